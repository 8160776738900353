/*
 * Supplies the plugin's four GIF images from one shared static ImageRegistry. Descriptors are
 * built at class load from the plugin install URL plus icons/full/ and the file name. The first
 * get call fills the registry, and later calls reuse the same images under the same string keys.
 */
package com.ibm.ive.nokia.deviceconfig.ui;

import com.ibm.ive.nokia.NokiaPlugin;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.runtime.Plugin;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;

public class NokiaImageManager {

	 private static ImageRegistry fImageRegistry;
	 /**
	  * Resolved once at class load, and every image URL is built relative to this install
	  * location.
	  */
	 private final static URL BASE_URL = NokiaPlugin.getPlugin()
				.getDescriptor().getInstallURL();
	 private final static String PATH="icons/full/";
	 
	 public final static String NOKIA_LOGO="logo.gif";
	 public final static String NOKIA_LOGO_SHORT="logo_SHORT.gif";
	 public final static String NOKIA_LOGO_COMBINED="logo_COMBINED.gif";
	 public final static String NOKIA_COLORS="nokia_colors.gif";
	 	
	 	
	 private static final ImageDescriptor DESC_NOKIA_LOGO= create(PATH,NOKIA_LOGO);
	 private static final ImageDescriptor DESC_NOKIA_LOGO_SHORT= create(PATH,NOKIA_LOGO_SHORT);
	 private static final ImageDescriptor DESC_NOKIA_LOGO_COMBINED= create(PATH,NOKIA_LOGO_COMBINED);
	 private static final ImageDescriptor DESC_NOKIA_COLORS= create(PATH,NOKIA_COLORS);	
		
		
	 /**
	  * Returns null for any key that is not one of the four registered names.
	  */
	 public static Image get(String key) {
	    	if (fImageRegistry == null) {
	    		initialize();
	    	}
	    	return fImageRegistry.get(key);
	    }
	    
	    private static void initialize() {
	    	fImageRegistry=new ImageRegistry();
	    	manage(NOKIA_LOGO, DESC_NOKIA_LOGO);	    	
	    	manage(NOKIA_LOGO_SHORT, DESC_NOKIA_LOGO_SHORT);
	    	manage(NOKIA_LOGO_COMBINED, DESC_NOKIA_LOGO_COMBINED);
	    	manage(NOKIA_COLORS, DESC_NOKIA_COLORS);	    	

	    }
	    
	    public static ImageDescriptor create(String prefix, String name) {
			return ImageDescriptor.createFromURL(makeImageURL(prefix, name));
		}

		/**
		 * For example, prefix icons/full/ and name logo.gif resolve against the install URL to its
		 * icons/full/logo.gif. A malformed URL yields null.
		 */
		private static URL makeImageURL(String prefix, String name) {
			String path = "" + prefix + name;
			URL url = null;
			try {
				url = new URL(BASE_URL, path);
			} 
			catch (MalformedURLException e) {
				// do nothing
			}	
			return url;
		}
	    
	    
	    
	    /**
	     * Needs fImageRegistry to exist, so it only works once initialize has run.
	     * createImage(false) gives null rather than a placeholder image when loading fails, and
	     * put rejects a key that is already registered.
	     */
	    public static Image manage(String key, ImageDescriptor desc) {
	    	Image image= desc.createImage(false);
	    	fImageRegistry.put(key, image);
	    	return image;
	    }	    


}
