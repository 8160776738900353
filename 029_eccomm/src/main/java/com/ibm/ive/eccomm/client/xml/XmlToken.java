/*
 * Plain token record filled by the scanner: tokenType holds one of the constants below, tokenValue
 * the text, and elidedWhiteSpace the whitespace skipped before it, which the parser restores.
 */
package com.ibm.ive.eccomm.client.xml;

public class XmlToken 
{
	// Token types.
	public static final byte ASSIGN = 25;
	public static final byte CDATA = 26;
	public static final byte ENDOFDOCUMENT = 27;
	public static final byte NAME = 20;								
	public static final byte TAG_END = 22;
	public static final byte TAG_EMPTY = 24;
	public static final byte TAG_START = 21;
	public static final byte TAG_END_START = 23;
	public static final byte TEXT = 28;

	public byte tokenType;
	public String tokenValue;
	public String elidedWhiteSpace;
}
