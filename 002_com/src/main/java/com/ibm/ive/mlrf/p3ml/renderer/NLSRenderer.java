/*
 * Reads the SRC attribute of an NLS element and passes it to the document status with setNls; when
 * SRC is absent, the status is left unchanged.
 */
package com.ibm.ive.mlrf.p3ml.renderer;

import com.ibm.ive.mlrf.widgets.AbstractDocumentStatus;
import com.ibm.ive.mlrf.widgets.IContainer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class NLSRenderer extends P3MLTagRenderer {

	public NLSRenderer() {
		super("NLS");
	}

	protected void render(Node domnode, IContainer container, DocumentStatus status) {
		Element node = (Element) domnode;
	
		String name = getStringAttribute(node, "SRC", null, (java.util.Vector) null);
		if(name != null) status.setNls(name);

		parseNoChildren(domnode, container, status);
	}
}
