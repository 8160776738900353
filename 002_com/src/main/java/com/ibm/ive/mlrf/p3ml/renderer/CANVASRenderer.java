/*
 * Renders a CANVAS element as a CanvasToken that keeps the element itself and receives key events.
 */
package com.ibm.ive.mlrf.p3ml.renderer;

import com.ibm.ive.mlrf.p3ml.widgets.CanvasToken;
import com.ibm.ive.mlrf.widgets.IContainer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Renderer of CANVAS element.
 * 
 */
public class CANVASRenderer extends PageTagRenderer {

	/**
	 * Constructor.
	 */
	public CANVASRenderer() {
		super("CANVAS");
	}
	
	/**
	 * {@inheritDoc}
	 */	
	protected void render(Node node, IContainer container, DocumentStatus status) {
		Element element = (Element)node;
		CanvasToken token = new CanvasToken();
		token.setTag(element);
		getCommonAttributes(element, token, container, status);
		// Only an enabled canvas is registered as a key listener, so a disabled one gets no key
		// input.
		if (! token.getDisabled()) {
			container.getInputEventManager().addKeyListener(token);
		}
		parseNoChildren(node, container, status);
	}	
}
