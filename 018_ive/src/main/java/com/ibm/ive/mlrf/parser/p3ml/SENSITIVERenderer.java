package com.ibm.ive.mlrf.parser.p3ml;

import com.ibm.ive.mlrf.SystemManager;
import com.ibm.ive.mlrf.analyzer.IStatus;
import com.ibm.ive.mlrf.p3ml.widgets.SensitiveArea;
import com.ibm.ive.mlrf.widgets.IContainer;
import com.ibm.ive.pgl.Color;

import java.util.Vector;

import org.xml.sax.Attributes;

/**
 * TagVisitor class for <sensitive ...
 */
public class SENSITIVERenderer extends P3MLTagRenderer {
	// Programmer's API
	public SENSITIVERenderer() {
		super( "sensitive" );
	}	
	/**
	 * Lets subclasses reuse the sensitive-area rendering under another tag name.
	 */
	protected SENSITIVERenderer( String name ) { super( name ); }
    /**
     * Called by the parser at the start of the tag.
     *   NB. tagname name is fixed at installation time
     */
	public Object startElement(String tagName, Attributes atts, IStatus globalData) {
		P3mlDocumentStatus status = (P3mlDocumentStatus) globalData;
		IContainer container = status.getCurrentContainer();
		SensitiveArea token = new SensitiveArea();
		// Visibility is not read here, unlike other body tags.
		Vector styles = getCommonAttributesButVisible( atts, token, container, status );
		SystemManager system = status.getSystemManager();
		// The "_FOCUS" colour of the source file is the default, falling back to red when it is
		// undefined.
		Color focusColor = system.getColor( "_FOCUS", Color.red, container.getSourceFile() );
		getFocusColor( atts, token, status, focusColor, styles );
		renderSensitiveArea( atts, token, status, styles );
		// Only registered for keyboard focus when SensitiveArea accepts focus globally.
		if ( SensitiveArea.AcceptFocus )
			container.getInputEventManager().addFocusListener( token );
		return null;
	}
    protected void renderSensitiveArea( Attributes attributes, SensitiveArea token, P3mlDocumentStatus status, Vector styles ) {
		getHREF( attributes, token, styles );
		String ref = getStringAttribute( attributes, "mask", null, styles );
		// The mask is resolved against the document base, so relative paths follow the current
		// file.
		if ( ref != null ) token.setMask( status.getBase().newWith( ref ) );
		getSwitchType( attributes, token, status, styles );
		getAccessKey( attributes, token, styles );
    }
    /**
     * Called by the parser at the end of the tag.
     *   NB. tagname name is fixed at installation time
     */
	public void endElement(String tagName, IStatus globalData, Object localData) {}
	
	
}
