package com.ibm.ive.j9.runtimeinfo.parser;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Each writer turns in-memory library data into one XML format; expectedExtensions lists the file
 * endings it writes.
 */
public interface ILibWriter {
	/**
	 * @return The name of the file's format, for display purposes to the user 
	 */
	String formatName();
	
	/**
	 * 
	 * @return the supported extension of files written by this file writer.
	 * The first element in the array is the default file extension.
	 */
	String[] expectedExtensions();

	/**
	 * 
	 * @param document the document to output to
	 * @param fileContents a data structure containing the contents of the file
	 * @param listener a listener where all errors/warnings will be reported
	 * 
	 * @return An element for the data structure
	 */
	Element generateXML(OutputFileContents fileContents, Document document, IOutputErrorListener listener);
}
