/*
 * Menu action that passes its checked state to the palette viewer's hex toggle when run; its view
 * must be a PaletteViewer for the cast to succeed.
 */
package com.ibm.ive.egfx.tools.ui.palette.viewer;

import com.ibm.ive.egfx.tools.ui.EgfxViewer;
import com.ibm.ive.egfx.tools.ui.IPreferenceConstants;

public class ToggleHexValuesAction extends EgfxToggleAction {

	public ToggleHexValuesAction(EgfxViewer viewPart, boolean initialValue) {
		super(viewPart, initialValue, IPreferenceConstants.PREF_SHOW_PALETTE_RGBS_HEX_LABEL, "com.ibm.ive.egfx.tools.ui.ToggleHexValuesAction");
	}

	public void run() {
		((PaletteViewer) super.view).toggleHexValues(isChecked());
	}
}
