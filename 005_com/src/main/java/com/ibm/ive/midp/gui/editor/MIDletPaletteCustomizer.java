/*
 * Palette customizer whose save and revert-to-saved steps both do nothing.
 */
package com.ibm.ive.midp.gui.editor;

import org.eclipse.gef.ui.palette.PaletteCustomizer;

public class MIDletPaletteCustomizer extends PaletteCustomizer{

	public void revertToSaved(){}
	public void save(){}
}
