/*
 * Renders a FRAME element as a FrameToken whose content comes from the SRC attribute, resolved
 * against the document base.
 */
package com.ibm.ive.mlrf.p3ml.renderer;

import com.ibm.ive.mlrf.p3ml.widgets.FrameToken;
import com.ibm.ive.mlrf.widgets.IContainer;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class FRAMERenderer extends PageTagRenderer {
	/**
	* Constructor.
	*/
	public FRAMERenderer() {
		super("FRAME");
	}
	
	protected void render(Node node, IContainer container, DocumentStatus status) {
		Element element = (Element)node;
		FrameToken token = new FrameToken();
		Vector styles = getCommonAttributes(element, token, container, status);
		// The frame's namespace defaults to the P3ML renderer id when NAMESPACE is absent.
		token.setNameSpace(P3MLTagRenderer.getStringAttribute(element,"NAMESPACE",P3MLTagRenderer.getID(),styles));
		getBorder(element,token,status,styles);					
		String ref = P3MLTagRenderer.getStringAttribute(element,"SRC",(String)null,styles);						
		if (ref != null) {
			token.setSrc(status.getBase().newWith(ref));
		}
		// Only an enabled frame is registered for focus events.
		if (!token.getDisabled()){
			container.getInputEventManager().addFocusListener(token);
		}
		parseNoChildren(node, container, status);
	}
}
