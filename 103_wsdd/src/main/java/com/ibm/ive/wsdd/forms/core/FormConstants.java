package com.ibm.ive.wsdd.forms.core;

import com.ibm.ive.wsdd.forms.FormsPlugin;

import org.eclipse.core.runtime.Plugin;

/**
 * The flags are distinct bits and may be combined with bitwise or, for example REQUIRED |
 * MUSTEXIST gives 3.
 */
public class FormConstants {
	/********** Labeling **********/
	
	/**
	 * No flags set. Default.
	 */
	public static final int NONE= 0;
	
	/**
	 * Is required. This flag must be set to provide required support.
	 */
	public static final int REQUIRED= 1;
	
	/**
	 * Must exist as a file, folder or project.
	 */
	public static final int MUSTEXIST= 2;
	
	/**
	 * Must not exist as a file, folder or project.
	 */
	public static final int MUSTNOTEXIST= 4;
	
	/**
	 * Resource should exist as a file, folder or project. It is a warning condition.
	 */
	public static final int SHOULDEXIST= 8;
	
	/**
	 * Should not exist as a file, folder or project. It is a warning condition.
	 */
	public static final int SHOULDNOTEXIST= 16;
	
	/**
	 * Path should exist.
	 */
	public static final int PATHSHOULDEXIST= 32;
	
	/**
	 * Resource is a file.
	 */
	public static final int RESOURCEFILE= 64;
	
	/**
	 * Resource is a folder.
	 */
	public static final int RESOURCEFOLDER= 128;
	
	/**
	 * Returns the string for the symbolic name from plugin.properties.
	 */
	public static String getResourceString(String key) {
		// Keys carry a leading percent sign, as in "%form.combo.error.required", so the descriptor
		// looks them up in plugin.properties.
		return FormsPlugin.getDefault().getDescriptor().getResourceString(key);
	}

}
