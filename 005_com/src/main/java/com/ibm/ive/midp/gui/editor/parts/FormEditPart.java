/*
 * Edit part for a form displayable: the form's own model becomes a nested FormScreenEditPart. That
 * part's figure wraps the outer MIDletScreen, and its children are the form's items.
 */
package com.ibm.ive.midp.gui.editor.parts;

import com.ibm.ive.midp.gui.editor.policies.FormLayoutEditPolicy;
import com.ibm.ive.midp.gui.figure.FormScreenFigure;
import com.ibm.ive.midp.gui.figure.MIDletScreen;
import com.ibm.ive.midp.gui.model.FormModel;

import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;

public class FormEditPart extends ScreenEditPart {

	protected IFigure createFigure() {
		return new MIDletScreen ("Form");
	}

	protected EditPart createScreenChild (Object model) {
		EditPart part = new FormScreenEditPart(this);
		part.setModel (model);
		return part;			
	}

	protected void createEditPolicies() {
		super.createEditPolicies();
		// Uses the same role as the inherited ticker policy, so GEF replaces that policy with the
		// form layout policy.
		installEditPolicy(EditPolicy.LAYOUT_ROLE, new FormLayoutEditPolicy());
	}
	
	static class FormScreenEditPart extends ScreenContentEditPart {
		final FormEditPart formEditPart;
		FormScreenEditPart (FormEditPart formEditPart) {
			this.formEditPart = formEditPart;
		}
		
		/**
		 * The form's item list directly decides which child item parts exist and in what order.
		 */
		protected List getModelChildren() {
			FormModel model = (FormModel) getModel();
			return model.getItems();
		}
		
		protected void createEditPolicies() {
			installEditPolicy(EditPolicy.LAYOUT_ROLE, new FormLayoutEditPolicy());
		}
		
		protected IFigure createFigure() {
			
			return new FormScreenFigure((MIDletScreen)formEditPart.getFigure());
		}
	}
}
