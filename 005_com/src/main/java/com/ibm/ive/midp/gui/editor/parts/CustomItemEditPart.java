/*
 * Shows a custom item with a custom item figure; all other behaviour comes from the item base
 * part.
 */
package com.ibm.ive.midp.gui.editor.parts;

import com.ibm.ive.midp.gui.figure.CustomItemFigure;

import org.eclipse.draw2d.IFigure;

public class CustomItemEditPart extends ItemEditPart {

	protected IFigure createFigure() {
		return new CustomItemFigure();
	}
}
