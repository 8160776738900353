/*
 * Callback that receives each ParseError reported while library files are parsed.
 */
package com.ibm.ive.j9.runtimeinfo.parser;

public interface IParseErrorListener {
	
	public void log(ParseError e);

}
