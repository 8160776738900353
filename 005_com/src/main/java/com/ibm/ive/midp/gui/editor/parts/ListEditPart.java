/*
 * Edit part for a list displayable, built like the form part: the list's model goes to a nested
 * ListScreenEditPart. That part's figure wraps the outer MIDletScreen, and its children are the
 * list's items.
 */
package com.ibm.ive.midp.gui.editor.parts;

import com.ibm.ive.midp.gui.GuiPlugin;
import com.ibm.ive.midp.gui.editor.policies.ChoiceEditPolicy;
import com.ibm.ive.midp.gui.figure.ListScreenFigure;
import com.ibm.ive.midp.gui.figure.MIDletScreen;
import com.ibm.ive.midp.gui.model.ListModel;

import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;

public class ListEditPart extends ScreenEditPart {

	protected IFigure createFigure() {
		return new MIDletScreen ("List");
	}

	protected EditPart createScreenChild (Object model) {
		EditPart part = new ListScreenEditPart(this);
		part.setModel (model);
		return part;			
	}

	protected void createEditPolicies() {
		super.createEditPolicies();
		// Shares the layout role with the inherited ticker policy, so it replaces that policy.
		installEditPolicy(EditPolicy.LAYOUT_ROLE, new ChoiceEditPolicy());
	}

	static class ListScreenEditPart extends ScreenContentEditPart {
		final ListEditPart listEditPart;
		ListScreenEditPart (ListEditPart listEditPart) {
			this.listEditPart = listEditPart;
		}

		protected void refreshUnderstoodVisuals() {
			ListModel model = (ListModel) getModel();
			// Builds the localized type label, a space-colon-space separator and the list type
			// value.
			String typeLabel = GuiPlugin.getResourceString("val.list.type.label") + " : " + model.getType();
			((ListScreenFigure)figure).setType(typeLabel);
			// The inherited refresh then refreshes the outer list part as a whole.
			super.refreshUnderstoodVisuals();
		}
		
		protected IFigure createFigure() {
			return new ListScreenFigure((MIDletScreen)listEditPart.getFigure());
		}

		protected List getModelChildren() {
			ListModel model = (ListModel) getModel();
			return model.getItems();
		}
		
		protected void createEditPolicies() {
			installEditPolicy(EditPolicy.LAYOUT_ROLE, new ChoiceEditPolicy());
		}
	}
}
