package com.ibm.ive.egfx.tools.ui.font.viewer;

import com.ibm.ive.egfx.tools.ui.EgfxEditor;
import com.ibm.ive.egfx.tools.ui.EgfxViewer;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * Viewer/editor for converted fonts.
 */
public class FontEditor extends EgfxEditor
{

	public FontEditor() {
		super();
	}

	/**
	 * Creates the part controls and registers context help.
	 */
	public void createPartControl(Composite parent) {
		super.createPartControl(parent);
		WorkbenchHelp.setHelp(parent, "com.ibm.ive.egfx.tools.ui.FontEditor"); //$NON-NLS-1$
	}
	
	/**
	 * Each call builds a new FontViewer, so every editor gets its own viewer with its own
	 * preference listener.
	 */
	protected EgfxViewer getViewer() {
		return new FontViewer();
	}
	
}
