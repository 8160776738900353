/*
 * Renders an IMG element as a LabeledImageToken: the image and optional mask come from SRC and
 * MASK resolved against the document base, and an optional LABEL is drawn with its own alignment,
 * offset, font and colors.
 */
package com.ibm.ive.mlrf.p3ml.renderer;

import com.ibm.ive.mlrf.p3ml.widgets.LabeledImageToken;
import com.ibm.ive.mlrf.widgets.IContainer;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class IMGRenderer extends PageTagRenderer {
	/**
	* Constructor.
	*/
	public IMGRenderer() {
		super("IMG");
	}
	
	protected void render(Node node, IContainer container, DocumentStatus status) {
		Element element = (Element)node;
		LabeledImageToken token = new LabeledImageToken();
		// Uses the variant that leaves out the disabled attribute.
		Vector styles = getCommonAttributesButDisabled(element,token, container, status);
		getLabelVHAlignment(element, token, "MIDDLE", "CENTER",styles);
		getLabelXYOffset(element, token, 0, 0, styles,status);
		String ref = P3MLTagRenderer.getStringAttribute(element,"SRC",(String)null,styles);
		if (ref != null) {
	 		// The reload mode is passed on so a reloaded document can load the image again.
	 		token.setURI(status.getBase().newWith(ref), status.getReloadMode());
		}
		ref = P3MLTagRenderer.getStringAttribute(element,"MASK",(String)null,styles);
		if (ref != null) {
			token.setMask(status.getBase().newWith(ref));
		}				
		// LABEL goes through the NLS lookup and stays null when absent.
		token.setLabel(P3MLTagRenderer.getNlsStringAttribute(element, "LABEL", (String)null, status, styles));
		getFontName(element,token,styles);
		getFgColor(element, token, status, null,styles);	
		getBgColor(element, token, status, null,styles);	
		parseNoChildren(node, container, status);
	}
	
}
