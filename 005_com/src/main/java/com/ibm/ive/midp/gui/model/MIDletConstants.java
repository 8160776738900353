/*
 * Collects the class, package and method names that the GUI models use when reading and generating
 * MIDP source, for example in getClassName, getFQClassName and getRequiredImports of the list,
 * text box and string item models. Each lcdui type has a simple name and a qualified name formed
 * by joining the package, a dot and the simple name, so S_LIST_FQCLASS is
 * "javax.microedition.lcdui.List". As interface fields, all are implicitly public static final
 * compile-time constants.
 */
package com.ibm.ive.midp.gui.model;

public interface MIDletConstants {

	/**
	 * The //$NON-NLS-1$ tags tell Eclipse's string externalization check that these literals are
	 * not user-visible text to translate.
	 */
	public static final String MARKER = "com.ibm.ive.midp.gui.marker"; //$NON-NLS-1$
	public static final String MARKER_IDENTIFIER = "identifier"; 

	//midlet
	public static final String S_MIDLET_PACKAGE = "javax.microedition.midlet"; //$NON-NLS-1$
	public static final String S_MIDLET_CLASS = "MIDlet"; //$NON-NLS-1$
	public static final String S_MIDLET_FQCLASS = S_MIDLET_PACKAGE + "." + S_MIDLET_CLASS;	//$NON-NLS-1$
	
	//lcdui
	public static final String S_LCDUI_PACKAGE = "javax.microedition.lcdui"; //$NON-NLS-1$

	//alert
	public static final String S_ALERT_CLASS = "Alert"; //$NON-NLS-1$
	public static final String S_ALERT_FQCLASS = S_LCDUI_PACKAGE +"."+S_ALERT_CLASS; //$NON-NLS-1$
	
	//canvas
	public static final String S_CANVAS_CLASS = "Canvas"; //$NON-NLS-1$
	public static final String S_CANVAS_FQCLASS = S_LCDUI_PACKAGE +"."+S_CANVAS_CLASS; //$NON-NLS-1$
	
	//form
	public static final String S_FORM_CLASS = "Form"; //$NON-NLS-1$
	public static final String S_FORM_FQCLASS = S_LCDUI_PACKAGE +"."+S_FORM_CLASS; //$NON-NLS-1$
	
	//list
	public static final String S_LIST_CLASS = "List"; //$NON-NLS-1$
	public static final String S_LIST_FQCLASS = S_LCDUI_PACKAGE +"."+S_LIST_CLASS; //$NON-NLS-1$
	
	//textbox
	public static final String S_TEXTBOX_CLASS = "TextBox"; //$NON-NLS-1$
	public static final String S_TEXTBOX_FQCLASS = S_LCDUI_PACKAGE +"."+S_TEXTBOX_CLASS; //$NON-NLS-1$
	
	//choicegroup
	public static final String S_CHOICEGROUP_CLASS = "ChoiceGroup"; //$NON-NLS-1$
	public static final String S_CHOICEGROUP_FQCLASS = S_LCDUI_PACKAGE +"."+S_CHOICEGROUP_CLASS; //$NON-NLS-1$
	
	//datefield
	public static final String S_DATEFIELD_CLASS = "DateField"; //$NON-NLS-1$
	public static final String S_DATEFIELD_FQCLASS = S_LCDUI_PACKAGE + "." + S_DATEFIELD_CLASS; //$NON-NLS-1$
	
	//gauge
	public static final String S_GAUGE_CLASS = "Gauge"; //$NON-NLS-1$
	public static final String S_GAUGE_FQCLASS = S_LCDUI_PACKAGE + "." + S_GAUGE_CLASS; //$NON-NLS-1$
	
	//imageitem
	public static final String S_IMAGEITEM_CLASS = "ImageItem"; //$NON-NLS-1$
	public static final String S_IMAGEITEM_FQCLASS = S_LCDUI_PACKAGE + "." + S_IMAGEITEM_CLASS; //$NON-NLS-1$
	
	//stringitem
	public static final String S_STRINGITEM_CLASS = "StringItem"; //$NON-NLS-1$
	public static final String S_STRINGITEM_FQCLASS = S_LCDUI_PACKAGE + "." + S_STRINGITEM_CLASS; //$NON-NLS-1$
	
	//customitem
	public static final String S_CUSTOMITEM_CLASS = "CustomItem"; //$NON-NLS-1$
	public static final String S_CUSTOMITEM_FQCLASS = S_LCDUI_PACKAGE + "." + S_CUSTOMITEM_CLASS; //$NON-NLS-1$
	
	//textfield
	public static final String S_TEXTFIELD_CLASS = "TextField"; //$NON-NLS-1$
	public static final String S_TEXTFIELD_FQCLASS = S_LCDUI_PACKAGE +"."+S_TEXTFIELD_CLASS; //$NON-NLS-1$
	
	//image
	public static final String S_IMAGE_CLASS = "Image"; //$NON-NLS-1$
	public static final String S_IMAGE_FQCLASS = S_LCDUI_PACKAGE +"."+S_IMAGE_CLASS; //$NON-NLS-1$
	
	//choice
	public static final String S_CHOICE_CLASS = "Choice"; //$NON-NLS-1$
	public static final String S_CHOICE_FQCLASS = S_LCDUI_PACKAGE +"."+S_CHOICE_CLASS; //$NON-NLS-1$
	
	//ticker
	public static final String S_TICKER_CLASS = "Ticker"; //$NON-NLS-1$
	public static final String S_TICKER_FQCLASS = S_LCDUI_PACKAGE +"."+ S_TICKER_CLASS; //$NON-NLS-1$

	// displayable
	public static final String S_DISPLAYABLE_CLASS = "Displayable"; //$NON-NLS-1$
	public static final String S_DISPLAYABLE_FQCLASS = S_LCDUI_PACKAGE +"."+ S_DISPLAYABLE_CLASS; //$NON-NLS-1$
	
	/**
	 * Only the simple name of Display is declared; unlike the lcdui types above, it has no
	 * qualified-name counterpart.
	 */
	public static final String S_DISPLAY_CLASS = "Display"; //$NON-NLS-1$
	/**
	 * These last three are bare method-name strings rather than class names: the prefix "get" and
	 * the names setCurrent and getDisplay.
	 */
	public static final String S_METHOD_PREFIX = "get"; //$NON-NLS-1$
	public static final String S_SET_CURRENT = "setCurrent"; //$NON-NLS-1$
	public static final String S_GET_DISPLAY = "getDisplay"; //$NON-NLS-1$
}
