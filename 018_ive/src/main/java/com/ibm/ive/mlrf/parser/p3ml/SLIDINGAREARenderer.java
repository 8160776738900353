/*
 * Builds a SlidingArea widget for each slidingarea tag from its attributes and styles, then makes
 * it the current container so nested tags are placed inside it. startElement returns the previous
 * container as local data, and endElement restores it, which keeps nesting correct as long as the
 * two calls are paired. parseRange splits the range attribute into a minimum and a maximum.
 */
package com.ibm.ive.mlrf.parser.p3ml;

import com.ibm.ive.mlrf.analyzer.IStatus;
import com.ibm.ive.mlrf.p3ml.widgets.SlidingArea;
import com.ibm.ive.mlrf.widgets.IContainer;

import java.util.Vector;

import org.xml.sax.Attributes;

/**
 * TagVisitor class for <slidingarea ...
 */
public class SLIDINGAREARenderer extends P3MLTagRenderer {
	// Programmer's API
	public SLIDINGAREARenderer() {
		super( "slidingarea" );
	}		
    /**
     * Called by the parser at the start of the tag.
     *   NB. tagname name is fixed at installation time
     */
	public Object startElement(String tagName, Attributes atts, IStatus globalData) {
		P3mlDocumentStatus status = (P3mlDocumentStatus) globalData;
		IContainer container = status.getCurrentContainer();
		SlidingArea token = new SlidingArea();
		Vector styles = getCommonAttributes( atts, token, container, status );
		getBorder( atts, token, status, styles );
		getSwitchType( atts, token, status, styles );
		getBgColor( atts, token, status, null, styles );
		getBackground( atts, token, status, styles );
		getFgColor( atts, token, status, null, styles );
		token.setVMotion( getBooleanAttribute( atts, "vmotion", false, false, styles ) );
		token.setHMotion( getBooleanAttribute( atts, "hmotion", false, false, styles ) );
		getHREF( atts, token, styles );
		// When range is absent, the token keeps whatever bounds it already has.
		String range = getStringAttribute( atts, "range", null, null, styles );
		if ( range != null ) {
			int[] minmax = parseRange( range, atts, "range", status );
			token.setRangeMin( minmax[0] );
			token.setRangeMax( minmax[1] );
		}
		// The container returned below comes back as localData in endElement.
		status.setCurrentContainer( token );
		return container;
	}
    /**
     * Called by the parser at the end of the tag.
     *   NB. tagname name is fixed at installation time
     */
	public void endElement(String tagName, IStatus globalData, Object localData) {
		P3mlDocumentStatus status = (P3mlDocumentStatus) globalData;
		IContainer container = (IContainer) localData;
		status.setCurrentContainer( container );
	}
	/**
	 * A single number n gives {0, n}, and "a-b" gives {a, b}. An unparsable part is reported
	 * through parsingAttributeError and taken as 0, and reversed bounds are swapped. So "10-3"
	 * gives {3, 10}, and "-5" splits at index 0, reports the empty minimum and gives {0, 5}.
	 */
	int[] parseRange( String range, Attributes attributes, String attName, P3mlDocumentStatus status ) {
		int index = range.indexOf( '-' );
		int min = 0;
		int max = 0;
		if ( index == -1 ) {
			min = 0;
			try { max = Integer.parseInt( range ); } catch( NumberFormatException nfe ) { status.parsingAttributeError( getTagName(), attName, range ); max = 0; }
		} else {
			try { min = Integer.parseInt( range.substring( 0, index ) ); } catch( NumberFormatException nfe ) { status.parsingAttributeError( getTagName(), attName, range.substring( 0, index ) ); min = 0; }
			try { max = Integer.parseInt( range.substring( index + 1 ) ); } catch( NumberFormatException nfe ) { status.parsingAttributeError( getTagName(), attName, range.substring( index + 1 ) ); max = 0; }
		}
		if ( min > max ) {
			int temp = min;
			min = max;
			max = temp;
		} 
		return new int[] { min, max };
	}
}
