/*
 * Contract for reading a parsed metadata document into unlinked library data.
 */
package com.ibm.ive.j9.runtimeinfo.parser;

public interface ILibReader {
	void loadFile(IXmlNode theDoc, UnlinkedLibraryData collector, IParseErrorListener listener);
	
	boolean supportsFormat(IXmlNode theDoc);
}
