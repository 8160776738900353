package com.ibm.ive.sax.dochandler;

import org.w3c.dom.Document;

/**
 * A DocumentFactoryInterface provides instances of <code>org.w3c.dom.Document </code>.
 * 
 */
public interface DocumentFactoryInterface {
	/**
	 * Returns an instance of <code>org.w3c.dom.Document </code>.
	 * @return an instance of <code>org.w3c.dom.Document </code>.
	 */
	public Document getNewDocument();
}
