/*
 * Renders a SENSITIVE tag as a SensitiveArea. It applies the common attributes except VISIBLE, a
 * focus color, HREF, a MASK image and the switch type. Any child element is reported as an error.
 */
package com.ibm.ive.mlrf.p3ml.renderer;

import com.ibm.ive.mlrf.SystemManager;
import com.ibm.ive.mlrf.p3ml.widgets.SensitiveArea;
import com.ibm.ive.mlrf.widgets.IContainer;
import com.ibm.ive.pgl.Color;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SENSITIVERenderer extends PageTagRenderer {


	public SENSITIVERenderer() {
		super("SENSITIVE"); //$NON-NLS-1$
	}
	
	protected SENSITIVERenderer(String name) {
		super(name);
	}
	
	protected void render(Node node, IContainer container, DocumentStatus status) {
		SensitiveArea token = new SensitiveArea();
		Element tag = (Element)node;
		Vector styles = getCommonAttributesButVisible(tag, token, container, status);
		SystemManager system = status.getSystemManager();
		// The fallback focus color is the system color named "_FOCUS", with red passed as that
		// lookup's default.
		Color focusColor = system.getColor("_FOCUS", Color.red, container.getSourceFile());  //$NON-NLS-1$
		getFocusColor(tag, token, status, focusColor, styles);
		renderSensitiveArea(tag, token, status, styles);
		parseNoChildren(node, container, status);
	}

	protected void renderSensitiveArea(Element tag, SensitiveArea token, DocumentStatus status, Vector styles) {
		getHREF(tag, token, styles);
		String ref = getStringAttribute(tag, "MASK", null, styles);
		// MASK is resolved against the document base; unlike BACKGROUND, no reload mode is passed.
		if (ref != null) token.setMask(status.getBase().newWith(ref));
		getSwitchType(tag, token, styles);
	}

}
