/*
 * Edit part that only displays the model's message in a NotAMIDletFigure; it installs no edit
 * policies, so it offers no editing.
 */
package com.ibm.ive.midp.gui.editor.parts;

import com.ibm.ive.midp.gui.figure.NotAMIDletFigure;
import com.ibm.ive.midp.gui.model.NotAMIDletModel;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;

public class NotAMIDletEditPart extends AbstractGraphicalEditPart {

	protected IFigure createFigure() {
		return new NotAMIDletFigure(((NotAMIDletModel)getModel()).getMessage());
	}

	protected void createEditPolicies() {
	}

}
