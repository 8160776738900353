package com.ibm.ive.midp.gui;

/**
 * Constants for context-sensitive help IDs
 */
public interface IGuiPluginHelpIds {
	/**
	 * Every help ID is this prefix plus a page suffix, e.g. "com.ibm.ive.midp.vis_ed_pref_page".
	 */
	public static final String PREFIX = "com.ibm.ive.midp."; //$NON-NLS-1$
	public static final String IMAGE_PREF_PAGE = PREFIX + "vis_ed_image_pref_page"; //$NON-NLS-1$
	public static final String PREF_PAGE = PREFIX + "vis_ed_pref_page"; //$NON-NLS-1$
 }
