package com.ibm.ive.mlrf.parser.p3ml;

import com.ibm.ive.mlrf.analyzer.IStatus;
import com.ibm.ive.mlrf.p3ml.widgets.DeckOfCardsToken;
import com.ibm.ive.mlrf.widgets.IContainer;

import java.util.Vector;

import org.xml.sax.Attributes;

/**
 * Renders the p3ml "deckofcards" tag: a container showing one of its cards, the one
 * named by its state attribute.
 */
public class DECKOFCARDSRenderer extends P3MLTagRenderer {
	public DECKOFCARDSRenderer() {
		super("deckofcards");
	}

	public Object startElement(String tagName, Attributes atts, IStatus globalData) {
		P3mlDocumentStatus status = (P3mlDocumentStatus) globalData;
		IContainer container = status.getCurrentContainer();
		DeckOfCardsToken token = new DeckOfCardsToken();
		Vector styles = getCommonAttributes(atts, token, container, status);
		getBorder(atts, token, status, styles);
		getBgColor(atts, token, status, null, styles);
		getBackground(atts, token, status, styles);
		getFgColor(atts, token, status, null, styles);
		// The state is set before the cards are added, so the shown card is found as they come.
		token._setStateID(getStringAttribute(atts, "state", null, styles));
		status.setCurrentContainer(token);
		return container;
	}

	public void endElement(String tagName, IStatus globalData, Object localData) {
		((P3mlDocumentStatus) globalData).setCurrentContainer((IContainer) localData);
	}
}
