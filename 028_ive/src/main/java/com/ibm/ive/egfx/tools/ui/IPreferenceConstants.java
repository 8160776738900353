/*
 * Holds the localized labels and messages shared by the preference pages and viewer actions. Each
 * value comes from EmbeddedGraphicsToolsMessages.getString, so none of them is a compile-time
 * constant. Reading any one of them initializes the interface and looks up every key at that
 * moment. If a key is absent from the bundle, the text shows as the key between exclamation marks
 * rather than failing. If the bundle itself can't be loaded, initializing the messages class
 * fails, and so does the first use of any of these values.
 */
package com.ibm.ive.egfx.tools.ui;

/**
 * Labels and messages of the graphics tools' preference pages and viewer actions (from the
 * EmbeddedGraphicsToolsMessages bundle, keys IPreferenceConstants.<name>).
 */
public interface IPreferenceConstants {
	/**
	 * GraphicsUIPlugin.getMasterPalette appends the palette location straight after this text. Its
	 * bundle entry must therefore read as a lead-in to a workspace path.
	 */
	public static final String ERROR_RESOURCE_DOES_NOT_EXIST = EmbeddedGraphicsToolsMessages.getString("IPreferenceConstants.ERROR_RESOURCE_DOES_NOT_EXIST"); //$NON-NLS-1$
	public static final String ERROR_SPECIFY_RESOURCE = EmbeddedGraphicsToolsMessages.getString("IPreferenceConstants.ERROR_SPECIFY_RESOURCE"); //$NON-NLS-1$
	public static final String MESSAGE_MASTER_PALETTE_UNAVAILABLE = EmbeddedGraphicsToolsMessages.getString("IPreferenceConstants.MESSAGE_MASTER_PALETTE_UNAVAILABLE"); //$NON-NLS-1$
	public static final String MESSAGE_NO_FILTER_FILES = EmbeddedGraphicsToolsMessages.getString("IPreferenceConstants.MESSAGE_NO_FILTER_FILES"); //$NON-NLS-1$
	/**
	 * The plural and singular variants here are separate keys, and each one needs its own bundle
	 * entry.
	 */
	public static final String PREF_IGNORE_TRANSPARENCY_IMAGES_LABEL = EmbeddedGraphicsToolsMessages.getString("IPreferenceConstants.PREF_IGNORE_TRANSPARENCY_IMAGES_LABEL"); //$NON-NLS-1$
	public static final String PREF_IGNORE_TRANSPARENCY_IMAGE_LABEL = EmbeddedGraphicsToolsMessages.getString("IPreferenceConstants.PREF_IGNORE_TRANSPARENCY_IMAGE_LABEL"); //$NON-NLS-1$
	public static final String PREF_MASTER_PALETTE_TITLE = EmbeddedGraphicsToolsMessages.getString("IPreferenceConstants.PREF_MASTER_PALETTE_TITLE"); //$NON-NLS-1$
	public static final String PREF_RESOURCE_FILTER_LABEL = EmbeddedGraphicsToolsMessages.getString("IPreferenceConstants.PREF_RESOURCE_FILTER_LABEL"); //$NON-NLS-1$
	public static final String PREF_RESOURCE_SELECTION_DIALOG_TITLE = EmbeddedGraphicsToolsMessages.getString("IPreferenceConstants.PREF_RESOURCE_SELECTION_DIALOG_TITLE"); //$NON-NLS-1$
	public static final String PREF_SELECT_DEFAULT_LABEL = EmbeddedGraphicsToolsMessages.getString("IPreferenceConstants.PREF_SELECT_DEFAULT_LABEL"); //$NON-NLS-1$
	public static final String PREF_SELECT_PALETTE_LABEL = EmbeddedGraphicsToolsMessages.getString("IPreferenceConstants.PREF_SELECT_PALETTE_LABEL"); //$NON-NLS-1$
	public static final String PREF_SELECT_RESOURCE_BUTTON_LABEL = EmbeddedGraphicsToolsMessages.getString("IPreferenceConstants.PREF_SELECT_RESOURCE_BUTTON_LABEL"); //$NON-NLS-1$
	public static final String PREF_SELECT_RESOURCE_LABEL = EmbeddedGraphicsToolsMessages.getString("IPreferenceConstants.PREF_SELECT_RESOURCE_LABEL"); //$NON-NLS-1$
	public static final String PREF_SHOW_FONT_GRID_LABEL = EmbeddedGraphicsToolsMessages.getString("IPreferenceConstants.PREF_SHOW_FONT_GRID_LABEL"); //$NON-NLS-1$
	/**
	 * This is the text of the hover-help check box made by ToggleHoverHelpAction.
	 */
	public static final String PREF_SHOW_HOVER_TEXT_LABEL = EmbeddedGraphicsToolsMessages.getString("IPreferenceConstants.PREF_SHOW_HOVER_TEXT_LABEL"); //$NON-NLS-1$
	public static final String PREF_SHOW_PALETTE_RGBS_HEX_LABEL = EmbeddedGraphicsToolsMessages.getString("IPreferenceConstants.PREF_SHOW_PALETTE_RGBS_HEX_LABEL"); //$NON-NLS-1$
	/**
	 * This key is separate from the singular form below, so a change to one entry does not carry
	 * over to the other.
	 */
	public static final String PREF_VIEW_IMAGES_WITH_PALETTE_LABEL = EmbeddedGraphicsToolsMessages.getString("IPreferenceConstants.PREF_VIEW_IMAGES_WITH_PALETTE_LABEL"); //$NON-NLS-1$
	public static final String PREF_VIEW_IMAGE_WITH_PALETTE_LABEL = EmbeddedGraphicsToolsMessages.getString("IPreferenceConstants.PREF_VIEW_IMAGE_WITH_PALETTE_LABEL"); //$NON-NLS-1$
	public static final String PREF_VIEW_PALETTE_BUTTON_LABEL = EmbeddedGraphicsToolsMessages.getString("IPreferenceConstants.PREF_VIEW_PALETTE_BUTTON_LABEL"); //$NON-NLS-1$
}
