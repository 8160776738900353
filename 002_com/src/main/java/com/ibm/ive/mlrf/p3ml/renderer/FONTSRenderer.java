/*
 * Handles a FONTS element by installing the font definitions named by its SRC attribute into the
 * file's local font resource manager. Child content is never rendered.
 */
package com.ibm.ive.mlrf.p3ml.renderer;

import com.ibm.ive.mlrf.widgets.DisplayableFile;
import com.ibm.ive.mlrf.widgets.IContainer;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class FONTSRenderer extends P3MLTagRenderer {
	/**
	 * Constructor.
	 */
	public FONTSRenderer() {
		super("FONTS");
	}
	
	protected void render(Node node, IContainer container, DocumentStatus status) {
		Element element = (Element) node;
		String ref = P3MLTagRenderer.getStringAttribute(element, "SRC", (String)null, (Vector)null);
		// SRC is read without styles; when it is absent nothing is installed.
		if (ref != null) {
			extractFontDefinitionsFrom(ref,container.getFile(), status);
		}
		parseNoChildren(node, container, status); //ignores everything else
	}

	protected void extractFontDefinitionsFrom(String ref, DisplayableFile dFile, DocumentStatus status) {
		// The reference is resolved against the document base, and the file's URI is passed along
		// with the local font manager.
		status.getSystemManager().installResourcesFrom(status.getBase().newWith(ref), dFile.getLocalFontResourceManager(),dFile.getURI());
	}
}
