package com.ibm.ive.egfx.tools.ui;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * The ImageEditor is an extension of the EgfxEditor class.
 * 
 * @see EgfxEditor
 */
public class ImageEditor extends EgfxEditor {
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchPart#createPartControl
	 */
	public void createPartControl(Composite parent) {
		// Parent setup runs before the help id is attached to the composite.
		super.createPartControl(parent);
		// setup F1 Help
		WorkbenchHelp.setHelp(parent,"com.ibm.ive.egfx.tools.ui.ImageEditor");
	}	
	
	/*
	 * (non-Javadoc)
	 * @see EgfxEditor#getViewer
	 */
	protected EgfxViewer getViewer() {
	    // Each call creates a new viewer instance.
	    return new ImageViewer();
	}
}
