/*
 * Accumulates XML text in one StringBuffer: startTag and endTag append bare tags, insertTag places
 * a value escaped by XmlParser.stringToPcdata between them, and toString returns the text so far.
 */
package com.ibm.ive.eccomm.bde.base;

import com.ibm.pvc.nanoxml.XmlParser;

public class XmlBuffer {
    
    private StringBuffer buffer = new StringBuffer();

    public void startTag( String tag ) {
        buffer.append( '<' );
        buffer.append( tag );
        buffer.append( '>' );
    }

    public void endTag( String tag ) {
        buffer.append( "</" );
        buffer.append( tag );
        buffer.append( '>' );
    }

    public void insertTag( String tag, String value  )
    {
        startTag( tag );
        buffer.append( XmlParser.stringToPcdata( value ));
        endTag( tag );
    }

    public String toString() {
        return buffer.toString();
    }
}
