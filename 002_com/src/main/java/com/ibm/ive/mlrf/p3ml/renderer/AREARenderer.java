/*
 * Renders an AREA element as an AreaToken that groups other elements. Common attributes, border,
 * colors, background and font are read, with any styles returned by getCommonAttributes applying,
 * and the element's children are then parsed into the token itself rather than into the outer
 * container.
 */
package com.ibm.ive.mlrf.p3ml.renderer;

import com.ibm.ive.mlrf.p3ml.widgets.AreaToken;
import com.ibm.ive.mlrf.widgets.IContainer;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class AREARenderer extends PageTagRenderer {
	/**
	* Constructor.
	*/
	public AREARenderer() {
		super("AREA");
	}
	
	protected void render(Node node, IContainer container, DocumentStatus status) {
		AreaToken token = new AreaToken();
		Element element = (Element) node;
		Vector styles = getCommonAttributes(element, token, container, status);
		getBorder(element,token, status, styles);		
		getBgColor(element, token, status, null, styles);
		getBackground(element, token, status, styles);		
		getFgColor(element, token, status, null, styles);
		getFontName(element, token, styles);
		parseChildren(node, token, status);
	}	
}
