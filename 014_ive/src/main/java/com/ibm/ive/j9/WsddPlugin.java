package com.ibm.ive.j9;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.IPluginDescriptor;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * The WsddPlugin is the source for getting Images and
 * Strings of the plugin. It can also be 
 * used in other modules of the project.
 */

public class WsddPlugin extends AbstractUIPlugin {

	/**
	 * Create a new instance of the WsddPlugin class
	 * 
	 * @param descriptor plugin descriptor
	 */
	public WsddPlugin(IPluginDescriptor descriptor){
		super(descriptor);
	}
	
	/**
	 * Get an image from the image registry based on the given name
	 * 
	 * @param imageName name of the image to be retrieved
	 */
	public Image getImage(String imageName){	
		
		// Images are cached by name in the plugin's registry, so each is created once.
		ImageRegistry reg = getImageRegistry();
		Image result = reg.get(imageName);
		if (result != null)
			return result;

		result = getImageDescriptor(imageName).createImage();
		// The registry takes the new image, so later calls get the same instance.
		reg.put(imageName, result);
		
		return result;
	}
	
	/**
	 * Get an image descriptor based on the given name of an image
	 * 
	 * @param imageName name of the image for which a descriptor
	 * 	is needed
	 */
	public ImageDescriptor getImageDescriptor(String imageName) {
		
		ImageDescriptor result;
		try {
		    URL installURL;
		    URL url=null;		
			installURL = this.getDescriptor().getInstallURL();
			
			// Image names are relative to the plugin's "icons/" folder.
			url = new URL(installURL, "icons/" + imageName); //$NON-NLS-1$
			result = ImageDescriptor.createFromURL(url);
		} catch (MalformedURLException e) {
			result = ImageDescriptor.getMissingImageDescriptor();
		}
		return result;
	}
	

	/**
	 * Get a value for the given key in the plugin's resource bundle, if
	 * the bundle exists and the key exists in the bundle.
	 * 
	 * @param key key for which a value is requested
	 * @return the requested string, or the key itself if it is missing
	 */
	public String getString(String key){		
		IPluginDescriptor desc = this.getDescriptor();

		// The key itself is returned when the bundle or the key is missing.
		String result = key;
		ResourceBundle res;
		try {
			res = desc.getResourceBundle();
			result = res.getString(key);
		} catch (MissingResourceException e) {
			result = key;
		}
		return result;
	}
	
}
