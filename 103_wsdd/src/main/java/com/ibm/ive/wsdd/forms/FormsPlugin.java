/*
 * Plugin class for the forms package. Its constructor stores the instance in a static field, which
 * the static logging, id and string helpers reach through getDefault, and loads an optional
 * resource bundle. Errors are logged to the plugin log as ERROR statuses. Strings fall back to
 * their key when missing, and images are read from the install's icons folder and cached by name
 * in the image registry.
 */
package com.ibm.ive.wsdd.forms;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPluginDescriptor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class FormsPlugin extends AbstractUIPlugin
{
	private static FormsPlugin plugin;

	private ResourceBundle resourceBundle;

	public FormsPlugin(IPluginDescriptor descriptor)
	{
		super(descriptor);
		// The static field is only set here, so getDefault and the helpers that use it return null
		// or fail until the platform has constructed the plugin.
		plugin = this;
		try
		{
			resourceBundle = ResourceBundle
					.getBundle("com.ibm.wsdd.forms.FormsPluginResources"); //$NON-NLS-1$
		}
		catch (MissingResourceException x)
		{
			// A missing bundle leaves the field null instead of failing plugin start-up.
			resourceBundle = null;
		}
	}
	
	public static void log(Throwable e)
	{
		// Wraps the throwable in an ERROR status with code 0, tagged with this plugin's id.
		log(new Status(IStatus.ERROR, getPluginId(), 0,"Internal Error", e)); //$NON-NLS-1$
	}

	public static String getPluginId()
	{
		return getDefault().getDescriptor().getUniqueIdentifier();
	}
	
	private static void log(IStatus status)
	{
		getDefault().getLog().log(status);
	}

	public static FormsPlugin getDefault()
	{
		return plugin;
	}

	public static IWorkspace getWorkspace()
	{
		return ResourcesPlugin.getWorkspace();
	}

	/**
	 * A key the bundle lacks comes back unchanged, so the caller still shows some text.
	 */
	public static String getResourceString(String key)
	{
		ResourceBundle bundle = FormsPlugin.getDefault().getResourceBundle();
		try
		{
			return bundle.getString(key);
		}
		catch (MissingResourceException e)
		{
			return key;
		}
	}

	/**
	 * Returns the plugin's resource bundle,
	 */
	public ResourceBundle getResourceBundle()
	{
		return resourceBundle;
	}
	
	/**
	 * Each name is loaded from disk at most once; after that the registry's copy is returned, and
	 * the registry keeps ownership of it.
	 */
	public Image getImage(String imageName)
	{
		ImageRegistry reg = getImageRegistry();
		Image result = reg.get(imageName);
		if (result != null)
			return result;
		result = getImageDescriptor(imageName).createImage();
		reg.put(imageName, result);
		return result;
	}
	
	public ImageDescriptor getImageDescriptor(String imageName)
	{
		ImageDescriptor desc;
		try
		{
			URL iconLocation;
			// Icon names are resolved relative to the plugin's install location, e.g. "add.gif"
			// becomes icons/add.gif under it.
			iconLocation = new URL(getDescriptor().getInstallURL(), "icons/" + imageName); //$NON-NLS-1$
			desc = ImageDescriptor.createFromURL(iconLocation);
		}
		catch (MalformedURLException e)
		{
			// A URL that cannot be built yields the platform's missing-image descriptor instead of
			// an exception.
			desc = ImageDescriptor.getMissingImageDescriptor();
		}
		return desc;
	}

}
