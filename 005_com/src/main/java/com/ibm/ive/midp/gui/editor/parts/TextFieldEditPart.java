/*
 * Shows a text field item in the editor. Each visual refresh copies the model's string onto a
 * TextFieldFigure, adds a localized constraints caption, and then runs the inherited refresh.
 */
package com.ibm.ive.midp.gui.editor.parts;

import com.ibm.ive.midp.gui.GuiPlugin;
import com.ibm.ive.midp.gui.figure.TextFieldFigure;
import com.ibm.ive.midp.gui.model.TextFieldModel;

import org.eclipse.draw2d.IFigure;

/**
 * This class represents the edit part for TextFieldFigure
 */
public class TextFieldEditPart extends ItemEditPart {

	/**
	 * @see org.eclipse.gef.EditPart#createFigure()
	 */
	protected IFigure createFigure() {
		return new TextFieldFigure();
	}

	protected void refreshUnderstoodVisuals() {
		TextFieldModel model = (TextFieldModel)getModel();
		TextFieldFigure figure = (TextFieldFigure) getFigure();
		figure.setString(model.getString());
		// The caption is the resource label, then " : ", then the model's constraints value.
		figure.setConstraints(GuiPlugin.getResourceString("val.text.constraints.label") + " : " + model.getConstraints()); //$NON-NLS-1$ //$NON-NLS-2$
		super.refreshUnderstoodVisuals();
	}

}
