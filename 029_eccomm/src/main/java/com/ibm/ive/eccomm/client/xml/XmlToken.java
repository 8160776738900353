package com.ibm.ive.eccomm.client.xml;

/**
 * One scanner token, where elidedWhiteSpace holds the whitespace that came before it so the text
 * can be rebuilt.
 */
class XmlToken 
{
	// Token types.
	static final byte ASSIGN = 25;
	static final byte CDATA = 26;
	static final byte ENDOFDOCUMENT = 27;
	static final byte NAME = 20;								
	static final byte TAG_END = 22;
	static final byte TAG_EMPTY = 24;
	static final byte TAG_START = 21;
	static final byte TAG_END_START = 23;
	static final byte TEXT = 28;

	byte tokenType;
	String tokenValue;
	String elidedWhiteSpace;
}
