/*
 * Edit part for a string item: it copies the model text onto a StringItemFigure, and then the item
 * base sets the label and repaints.
 */
package com.ibm.ive.midp.gui.editor.parts;

import com.ibm.ive.midp.gui.figure.StringItemFigure;
import com.ibm.ive.midp.gui.model.StringItemModel;

import org.eclipse.draw2d.IFigure;

public class StringItemEditPart extends ItemEditPart{
	
	protected IFigure createFigure() { return new StringItemFigure();	}
	
	
	protected void refreshUnderstoodVisuals() {
		StringItemModel model = (StringItemModel) getModel();
		StringItemFigure figure = (StringItemFigure) getFigure();
		
		figure.setText(model.getText());
		super.refreshUnderstoodVisuals();
	}
	
}
