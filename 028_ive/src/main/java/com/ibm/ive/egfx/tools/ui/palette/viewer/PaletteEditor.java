package com.ibm.ive.egfx.tools.ui.palette.viewer;

import com.ibm.ive.egfx.tools.ui.EgfxEditor;
import com.ibm.ive.egfx.tools.ui.EgfxViewer;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * A <code>DrawingGrid</code> based editor for displaying the RGB
 * colors within an {@link org.eclipse.swt.graphics.ImageData ImageData}
 * {@link org.eclipse.swt.graphics.PaletteData PaletteData}.
 * <p>
 * Note: This editor is a concrete implementation of {@link EgfxEditor}
 * for displaying RGB colors as a grid of color blocks.
 *
 * @see com.ibm.ive.efgx.util.Util
 * @see com.ibm.ive.egfx.tools.ui.EgfxEditor
 */
public class PaletteEditor extends EgfxEditor {

	/**
	 * Registers the palette help context on the parent composite after the inherited controls are
	 * built.
	 */
	public void createPartControl(Composite parent) {
		super.createPartControl(parent);
		WorkbenchHelp.setHelp(parent, "com.ibm.ive.egfx.tools.ui.PaletteEditor");
	}

	/**
	 * Each call returns a fresh viewer, so callers should call it once per editor and keep the
	 * result.
	 */
	protected EgfxViewer getViewer() {
		return new PaletteViewer();
	}
}
