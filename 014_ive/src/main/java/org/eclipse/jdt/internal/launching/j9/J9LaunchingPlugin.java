package org.eclipse.jdt.internal.launching.j9;

import org.eclipse.core.runtime.IPluginDescriptor;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * The device VM launching plug-in: it holds the preference store whose changes (the project
 * and default device VM settings) its listeners follow.
 */
public class J9LaunchingPlugin extends AbstractUIPlugin {

	public static final String PLUGIN_ID= "org.eclipse.jdt.launching.j9"; //$NON-NLS-1$

	private static J9LaunchingPlugin plugin;

	public J9LaunchingPlugin(IPluginDescriptor descriptor) {
		super(descriptor);
		// Kept for getDefault, which is null until the plug-in has been created.
		plugin= this;
	}

	public static J9LaunchingPlugin getDefault() {
		return plugin;
	}

	public void addPreferenceStoreChangeListener(IPropertyChangeListener listener) {
		// Listeners are added to the plug-in's own preference store and hear each of its changes.
		getPreferenceStore().addPropertyChangeListener(listener);
	}

	public void removePreferenceStoreChangeListener(IPropertyChangeListener listener) {
		getPreferenceStore().removePropertyChangeListener(listener);
	}
}
