package com.ibm.ive.mlrf.parser.p3ml;

import com.ibm.ive.mlrf.analyzer.IStatus;
import com.ibm.ive.mlrf.p3ml.widgets.CanvasToken;

import org.xml.sax.Attributes;

/**
 * TagVisitor class for <property ...
 */
public class PROPERTYRenderer extends P3MLTagRenderer {
	// Programmer's API
	public PROPERTYRenderer() {
		super( "property" );
	}
    /**
     * Called by the parser at the start of the tag.
     *   NB. tagname name is fixed at installation time
     */
	public Object startElement(String tagName, Attributes atts, IStatus globalData) {
		// A property outside a canvas is ignored silently.
		P3mlDocumentStatus status = (P3mlDocumentStatus) globalData;
		CanvasToken canvas = status.getCurrentCanvas();
		if ( canvas == null )
			return null;
		// Mandatory Attributes
		String pName = getStringAttribute( atts, "name", null );
		// Both name and value are required; if either is missing the tag is skipped without an
		// error.
		if ( pName == null ) return null;
		String pValue = getStringAttribute( atts, "value", null );
		if ( pValue == null ) return null;
		canvas.setProperty( pName, pValue );
		return null;
	}
    /**
     * Called by the parser at the end of the tag.
     *   NB. tagname name is fixed at installation time
     */
	public void endElement(String tagName, IStatus globalData, Object localData) {}
}
