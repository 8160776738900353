package com.ibm.ive.midp.gui.editor.parts;

import com.ibm.ive.midp.gui.editor.policies.ImageEditPolicy;
import com.ibm.ive.midp.gui.figure.ImageFigure;
import com.ibm.ive.midp.gui.model.ImageModel;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPolicy;

public class ImageEditPart extends AbstractEditPart {
	
	protected IFigure createFigure() {
		return new ImageFigure();
	}

	protected void createEditPolicies() {
		installEditPolicy(EditPolicy.COMPONENT_ROLE, new ImageEditPolicy());
	}	

	protected void refreshUnderstoodVisuals() {
		ImageModel model = (ImageModel) getModel();
		ImageFigure figure = (ImageFigure) getFigure();
		
		// Swapping the image can change the item's size, so the grandparent is refreshed to lay it
		// out again.
		figure.setFile (model.getImageFile().getFile());
		// Not while the parts are first built (the grandparent is not active yet): a refresh there,
		// nested in the grandparent's own refreshChildren, would add the items after this one twice.
		if (getParent().getParent().isActive()) {
			getParent().getParent().refresh();
		}
	}

	protected void refreshMisunderstoodVisuals() {
		//FIXME: create a misunderstood image
	}

	public void addNotify () {
		((ImageFigure) getFigure()).setImageCache(findMIDletEditPart().getImageCache());
		// Calls the standard addNotify; activation, and with it listener registration, follows from the parent.
		super.addNotify();
	}
}
