/*
 * Edit part showing a date field item: it builds a DateFieldFigure and copies the model's label
 * and input mode onto it before the shared item refresh runs.
 */
package com.ibm.ive.midp.gui.editor.parts;

import com.ibm.ive.midp.gui.figure.DateFieldFigure;
import com.ibm.ive.midp.gui.model.DateFieldModel;

import org.eclipse.draw2d.IFigure;

public class DateFieldItemPart extends ItemEditPart {
	
	protected IFigure createFigure() {
		return new DateFieldFigure();
	}
	
	protected void refreshUnderstoodVisuals() {
		DateFieldModel model = (DateFieldModel) getModel();
		DateFieldFigure figure = (DateFieldFigure) getFigure();
		
		figure.setLabel(model.getLabel());
		figure.setFormat(model.getInputMode());
		
		super.refreshUnderstoodVisuals();
	}
	
}
