package com.ibm.ive.mlrf.parser.p3ml;

import com.ibm.ive.mlrf.SystemManager;
import com.ibm.ive.mlrf.analyzer.IStatus;
import com.ibm.ive.mlrf.analyzer.TagVisitor;
import com.ibm.ive.mlrf.p3ml.styles.StyleDefinitionFile;
import com.ibm.ive.mlrf.p3ml.styles.StyleDefinitionManager;
import com.ibm.ive.util.uri.URI;

import org.xml.sax.Attributes;

/**
 * TagVisitor class for <styles ...
 */
public class STYLESRenderer extends P3mlStylesTagRenderer {
	// Programmer's API
	public STYLESRenderer() {
		super( "styles" ); // is contained in the head
	}
    /**
     * Called by the parser at the start of the tag.
     *   NB. tagname name is fixed at installation time
     */
	public Object startElement(String tagName, Attributes atts, IStatus globalData) {
		// Without src the tag adds nothing; inline styles are handled by the #any-style subtag.
		String ref = getStringAttribute( atts, "src", null );
		if ( ref != null ) extractStyleDefinitionsFrom( ref, (P3mlDocumentStatus) globalData );
		return null;
	}
    /**
     * Called by the parser at the end of the tag.
     *   NB. tagname name is fixed at installation time
     */
	public void endElement(String tagName, IStatus globalData, Object localData) {}
    protected void extractStyleDefinitionsFrom( String ref, P3mlDocumentStatus status ) {
    	URI uri = status.getBase().newWith( ref );
    	SystemManager system = status.getSystemManager();
   		// Depends on the "P3SS" manager that P3mlDocumentStatus stores during construction.
   		StyleDefinitionManager loader = (StyleDefinitionManager) system.getUserData( "P3SS" );
   		StyleDefinitionFile file = loader.loadFrom( uri );
   		// A null result from the loader is ignored without any error from this method.
   		if ( file != null ) status.addStyleDefinitions( file );
	}
	/**
	 * Every child tag name is routed to the single #any-style visitor, whose tag name is changed
	 * in place, so the last name set wins.
	 */
	public TagVisitor getVisitorNamed( String tagName ) {
		AnyLocalStyleRenderer tr = (AnyLocalStyleRenderer) super.getVisitorNamed( "#any-style" );
		tr.setTagName( tagName );
		return tr;
	}
}
