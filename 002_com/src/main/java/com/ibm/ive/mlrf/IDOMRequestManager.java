package com.ibm.ive.mlrf;

import com.ibm.ive.util.uri.URI;

import java.io.Reader;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Supplies parsed XML documents to SystemManager, which registers itself through setSystemManager.
 */
public interface IDOMRequestManager {

    /**
     * Return the DOM of an XML document given as a file.
     * Used primarily for external documents.
     * @param fileName SystemID of the XML document to analyze -- as a basemostURI
     * @param checkValidity True if checking the current validiy of the document
     * @param source The URI the request originates from
     */
    Document getDOM(URI fileName, boolean checkValidity, URI source);
    
    /**
     * Parses fileText directly, using fileName to identify the document.
     */
    Document getDOM(URI fileName, Reader fileText);
    
    /**
     * Return the DOM of an XML document read from the given input source.
     * @param inputSource The input source of the XML document to analyze
     */
    Document getDOM(InputSource inputSource);

    /**
     * Records a namespace so that later calls to wasVisitedYet can report it.
     */
    void addVisited(URI nameSpace);
    
    boolean wasVisitedYet(URI nameSpace, String fileName);
    
    void setSystemManager(SystemManager systemManager);
    
    void releaseResources();   
    
    /**
     * sets the character encoding (as per xml:encoding) for the retrieved DOM
     */
	public void setCharacterEncoding(String characterEncodingScheme); 
	
	
    /**
     * Returns the character encoding (as per xml:encoding) for the retrieved DOM
     */
	public String getCharacterEncoding(); 
	
}
