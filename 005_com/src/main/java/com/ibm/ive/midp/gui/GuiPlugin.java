package com.ibm.ive.midp.gui;

import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.j9.WsddPlugin;

import java.text.MessageFormat;
import java.util.Hashtable;

import org.eclipse.core.runtime.IPluginDescriptor;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageRegistry;

/**
 * The main plugin class to be used in the desktop.
 */
public class GuiPlugin extends WsddPlugin {
	
	public static final String PLUGIN_ID = "com.ibm.ive.midp.gui.GuiPlugin"; //$NON-NLS-1$
		
	public static final String UNEDITABLE_PROPERTY_IMAGE = "UPI"; //$NON-NLS-1$
	public static final String EDITABLE_PROPERTY_IMG = "EPI"; //$NON-NLS-1$
	 	
	//The shared instance.
	private static GuiPlugin plugin;
	private Hashtable messageFormats = new Hashtable();

	
	/**
	 * The constructor.
	 */
	public GuiPlugin(IPluginDescriptor descriptor) {
		super(descriptor);
		// Each construction replaces the shared instance, so getDefault() returns null until the
		// plugin has been constructed.
		plugin = this;			
	}

	/**
	 * Returns the shared instance.
	 */
	public static GuiPlugin getDefault() {
		return plugin;
	}
	
	/**
	 * Returns the string from the plugin's resource bundle.
	 */
	public static String getResourceString(String key) {
		return getDefault().getString(key);
	}
	
	/* Return a message format for the key */
	public static MessageFormat getMessageFormat(String key) {
		// Formats are cached by resource key, which relies on the shared instance already
		// existing.
		MessageFormat result = (MessageFormat) plugin.messageFormats.get(key);
		if (result == null) {
			final String resource = getResourceString(key);
			// A missing resource is neither cached nor replaced, so null is returned and the
			// lookup is repeated on the next call.
			if (resource != null) {
				try {
					result = new MessageFormat(resource);
				} catch (Exception e) {
					J9Plugin.log(e);
					result = new MessageFormat(getResourceString("plugin.badformat")); //$NON-NLS-1$
				}
				plugin.messageFormats.put(key, result);
			}
		}
		return result;
	}
	
	protected void initializeDefaultPreferences(IPreferenceStore store) {
		super.initializeDefaultPreferences(store);
		store.setDefault("switchToPerspective", true); //$NON-NLS-1$
		store.setDefault("defaultMIDPEditor", true); //$NON-NLS-1$
		store.setDefault("imageExtPreference", "png"); //$NON-NLS-1$ //$NON-NLS-2$
	}

		
	protected void initializeImageRegistry(ImageRegistry reg) {
		reg.put(EDITABLE_PROPERTY_IMG, getImage("obj16/editable_prop_pal.gif"));
		reg.put(UNEDITABLE_PROPERTY_IMAGE, getImage("obj16/uneditable_prop_pal.gif"));	
	}
	
}
