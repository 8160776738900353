/*
 * Editor that plugs an ImageViewer into the shared editor base through getViewer, and attaches a
 * context help id to its control after the base builds it.
 */
package com.ibm.ive.egfx.tools.ui.image.viewer;

import com.ibm.ive.egfx.tools.ui.EgfxEditor;
import com.ibm.ive.egfx.tools.ui.EgfxViewer;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.help.WorkbenchHelp;

public class ImageEditor extends EgfxEditor {
	
	public void createPartControl(Composite parent) {
		super.createPartControl(parent);
		WorkbenchHelp.setHelp(parent, "com.ibm.ive.egfx.tools.ui.ImageEditor");
	}

	protected EgfxViewer getViewer() {
		return new ImageViewer();
	}
}
