/*
 * Carries an error id with an optional URI and message parameters for a reported problem. toString
 * builds a localized text by looking up the key "ErrorEvent_" plus the numeric id in PGLMsg.NLS
 * and filling in the parameters. Subclasses add more context.
 */
package com.ibm.ive.pgl.event;

import com.ibm.ive.pgl.internal.PGLMsg;

abstract public class ErrorEvent extends MLEvent
{

	private String[] parameters;
	private String uri;
	
	/**
	 * The constants below are the values given as the id argument, and toString maps each one to a
	 * message key. For example, MissingFileRsc (3) becomes the key "ErrorEvent_3".
	 */
	public static final int MissingBitmapRsc 		= 0;
	public static final int MissingPaletteRsc 		= 1;
	public static final int MissingFontRsc			= 2;
	public static final int MissingFileRsc			= 3;
	public static final int MissingColorRsc 		= 4;
	public static final int MissingStyleRsc 		= 5;
	public static final int MissingRBuilder 		= 6;
	public static final int ParsingAttributeErr		= 7;
	public static final int ParsingNotSupportedTag	= 8;
	public static final int ParsingMissingTag		= 9;
	public static final int FDFontNameExpected		= 10;
	public static final int FDFontNameUnknown		= 11;
	public static final int FDFontStyleExpected		= 12;
	public static final int FDFontStyleUnknown		= 13;
	public static final int FDPointSizeError		= 14;
	public static final int FDBaseClassMissing		= 15;
	public static final int ParserError				= 16;
	public static final int ParserFatalError		= 17;
	public static final int ParserWarning			= 18;
	public static final int ParsingNlsErr			= 19;
	public static final int UnsupportedFormat		= 20;
	public static final int TooSmallAreaForKeyboard	= 21;
	
	/**
	 * Leaves uri and parameters null, so getURI and getParameters return null and toString looks
	 * up its message with null parameters.
	 */
	public ErrorEvent(Object source, int id) 
	{
		super(source, id);
		parameters = null;
		uri = null;
	}
	
	public ErrorEvent(Object source, int id, String uri, String[] parameters) 
	{
		super(source, id);
		this.uri = uri;
		this.parameters = parameters;
	}
	
	/**
	 * Returns the stored array itself, so callers see the same array that the constructor
	 * received.
	 */
	public String [] getParameters()
	{
		return parameters;
	}
	
	public String toString() {
		return PGLMsg.NLS.getString("ErrorEvent_" + getID(), parameters);
	}
	
	public String getURI()
	{
		return uri;
	}
}
