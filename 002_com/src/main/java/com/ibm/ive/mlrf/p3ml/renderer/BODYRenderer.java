/*
 * Renders a BODY element into the displayable file's current page, creating a PageOfTokens when
 * the file has none yet. Styles for the element are looked up first, then background, size, id,
 * disabled and visible states, font and colors are read, with page colors defaulting to the
 * document status's colors.
 */
package com.ibm.ive.mlrf.p3ml.renderer;

import com.ibm.ive.mlrf.p3ml.widgets.PageOfTokens;
import com.ibm.ive.mlrf.widgets.DisplayableFile;
import com.ibm.ive.mlrf.widgets.IContainer;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class BODYRenderer extends P3MLTagRenderer {
	/**
	 * Default margins to apply in a page.
	 */
	public static final int LeftMargin = 1;
	public static final int RightMargin = 1;
	public static final int TopMargin = 1;
	public static final int BottomMargin = 1;
	
	/**
	* Constructor.
	*/
	public BODYRenderer() {
		super("BODY");
	}

	protected void render(Node node, IContainer container, DocumentStatus status) {
		DisplayableFile fileRendering = (DisplayableFile) container;
		PageOfTokens token = (PageOfTokens) fileRendering.getCurrentPage();
		// Reuses a page already set on the file, so attributes apply to that existing page.
		if (token == null) {				
			fileRendering.setCurrentPage(token = new PageOfTokens());					
		}
		Element element = (Element) node;
		Vector styles = getStylesFor(element, status);
		getBgColor(element, token, status, status.getBGColor(), styles);
		getBackground(element, token, status, styles);
		getWHDimension(element, token, styles, status);
		getID(element,token,token);
		getDisabled(element,token,styles);
		getVisible(element,token,styles);
		getFontName(element,token,styles);
		getFgColor(element, token, status, status.getFGColor(), styles); 
	    // The ONLOAD and ONUNLOAD strings are stored on the file, not the page, and are null when
	    // absent.
	    fileRendering.setOnLoad(P3MLTagRenderer.getStringAttribute(element, "ONLOAD", null, styles));
	    fileRendering.setOnUnload(P3MLTagRenderer.getStringAttribute(element, "ONUNLOAD", null, styles));
		// Child elements are added to the page's token wrapper, not to the file container.
		parseChildren(node, token.getTokensWrapper(), status);
	}
}
