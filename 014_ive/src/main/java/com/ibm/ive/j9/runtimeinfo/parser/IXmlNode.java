package com.ibm.ive.j9.runtimeinfo.parser;

import org.eclipse.core.runtime.IPath;

/**
 * A parsed XML element together with the path of the file it came from.
 */
public interface IXmlNode {

	public String getName();
	
	public String getAttribute(String name) throws ParseError;

	public String getOptionalAttribute(String name, String defaultValue);
	
	public IXmlNode[] getElements();
	
	/**
	 * Return the collection of child elements by type.  
	 * @param minCount the minimum number of required elements.  If this count is not met, an error is thrown.
	 * @param maxCount the maximum number of allowed elements.  If more elements are found an error is thrown.
	 */
	public IXmlNode[] getElements(String name, int minCount, int maxCount)  throws ParseError;
	
	/**
	 * Path of the XML file this node was read from, used when reporting errors.
	 */
	public IPath getPath();

}
