/*
 * Renders a DECKOFCARDS element as a DeckOfCardsToken with border, colors and background, then
 * parses the child elements into that token.
 */
package com.ibm.ive.mlrf.p3ml.renderer;

import com.ibm.ive.mlrf.p3ml.widgets.DeckOfCardsToken;
import com.ibm.ive.mlrf.widgets.IContainer;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DECKOFCARDSRenderer extends PageTagRenderer {
	/**
	* Constructor.
	*/
	public DECKOFCARDSRenderer() {
		super("DECKOFCARDS");
	}
	
	protected void render(Node node, IContainer container, DocumentStatus status) {
		Element element = (Element) node;
		DeckOfCardsToken token = new DeckOfCardsToken();
		Vector styles = getCommonAttributes(element, token, container, status);
		getBorder(element,token, status, styles);		
		getBgColor(element, token, status, null, styles);
		getBackground(element, token, status, styles);		
		getFgColor(element, token, status, null, styles);
		// The STATE id is read before the children are parsed, so it is already set while the
		// child elements are added.
		token._setStateID(P3MLTagRenderer.getStringAttribute(element,"STATE",null,styles));// set it now, so we can find it
		parseChildren(node, token, status);
	}	
}
