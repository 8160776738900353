package com.ibm.ive.mlrf.parser.p3ml;

import com.ibm.ive.mlrf.analyzer.IStatus;
import com.ibm.ive.mlrf.p3ml.widgets.PageOfTokens;
import com.ibm.ive.mlrf.widgets.DisplayableFile;
import com.ibm.ive.mlrf.widgets.IContainer;

import java.util.Vector;

import org.xml.sax.Attributes;

/**
 * Renders the p3ml "body" tag into the current page of the file: its attributes go
 * to the page, its children into the page's tokens.
 */
public class BODYRenderer extends P3MLTagRenderer {
	public BODYRenderer() {
		super(TagName.BODY);
	}

	public Object startElement(String tagName, Attributes atts, IStatus globalData) {
		P3mlDocumentStatus status = (P3mlDocumentStatus) globalData;
		DisplayableFile fileRendering = status.getFile();
		PageOfTokens token = (PageOfTokens) fileRendering.getCurrentPage();
		if (token == null) {
			fileRendering.setCurrentPage(token = new PageOfTokens());
		}
		Vector styles = getStylesFor(atts, status);
		// Without background or foreground colour the document's colours are used.
		getBgColor(atts, token, status, status.getBGColor(), styles);
		getBackground(atts, token, status, styles);
		getWHDimension(atts, token, styles, status);
		getID(atts, token, token);
		getDisabled(atts, token, styles);
		getVisible(atts, token, styles);
		getFontName(atts, token, styles);
		getFgColor(atts, token, status, status.getFGColor(), styles);
		fileRendering.setOnLoad(getStringAttribute(atts, "onload", null, styles));
		fileRendering.setOnUnload(getStringAttribute(atts, "onunload", null, styles));
		IContainer container = status.getCurrentContainer();
		// Children go into the page's token wrapper, not the page itself.
		status.setCurrentContainer(token.getTokensWrapper());
		return container;
	}

	public void endElement(String tagName, IStatus globalData, Object localData) {
		((P3mlDocumentStatus) globalData).setCurrentContainer((IContainer) localData);
	}
}
