/*
 * Holds the element names of P3ML markup as string constants. Each renderer passes its constant to
 * the superclass constructor, and that is how a renderer is matched to the element it handles.
 */
package com.ibm.ive.mlrf.parser.p3ml;

/**
 * This interface is a repository of what might be needed of the P3ML specifications.
 */
public interface TagName {

	// metatags
	public static final String P3ML = "p3ml";
	public static final String ACCESSKEY = "accesskey";
	public static final String AREA = "area";
	public static final String BODY = "body";
	public static final String BUTTON = "button";
	public static final String CANVAS = "canvas";
	public static final String DECKOFCARDS = "deckofcards";
	public static final String FONTS = "fonts";
	public static final String FRAME = "frame";
	public static final String HEAD = "head";
	public static final String IMG = "img";
	public static final String LABEL = "label";
	public static final String LI = "li";
	public static final String LIST = "list";
	public static final String NLS = "nls";
	public static final String PROPERTY = "property";
	public static final String SENSITIVE = "sensitive";
	public static final String SLIDINGAREA = "slidingarea";
	public static final String STYLES = "styles";
	public static final String SWITCH = "switch";
	public static final String TEXTFIELD = "textfield";
	public static final String TIMER = "timer";

	// abstract tagNames used internally for distribution of styles
	public static final String P3ML_STYLES = "p3ml-styles";
	public static final String AnyStyle = "#any-style";
}
