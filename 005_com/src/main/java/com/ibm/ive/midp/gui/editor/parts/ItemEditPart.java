/*
 * Common base for item edit parts: subclasses set their own figure fields and then call this
 * refresh. It applies the model's label and repaints last, after all item fields are in place.
 */
package com.ibm.ive.midp.gui.editor.parts;

import com.ibm.ive.midp.gui.editor.policies.ItemEditPolicy;
import com.ibm.ive.midp.gui.figure.ItemFigure;
import com.ibm.ive.midp.gui.model.ItemModel;

import java.beans.PropertyChangeListener;

import org.eclipse.gef.EditPolicy;

//All Items have a label.
public abstract class ItemEditPart extends AbstractEditPart implements PropertyChangeListener {

	protected void refreshUnderstoodVisuals() {
		ItemModel model = (ItemModel) getModel();
		ItemFigure figure = (ItemFigure) getFigure();
		
		figure.setLabel(model.getLabel());
		
		figure.repaint();
	}

	protected void createEditPolicies() {
		installEditPolicy(EditPolicy.COMPONENT_ROLE, new ItemEditPolicy());
	}

	protected void refreshMisunderstoodVisuals() {
		// TODO Refresh a not understood image
	}
}
