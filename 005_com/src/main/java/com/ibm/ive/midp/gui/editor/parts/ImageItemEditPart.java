/*
 * Edit part for an image item: it shows the item's layout and alt text as labelled strings and
 * nests at most one image part inside the figure's image container.
 */
package com.ibm.ive.midp.gui.editor.parts;

import com.ibm.ive.midp.gui.GuiPlugin;
import com.ibm.ive.midp.gui.editor.policies.ImageContainerLayoutEditPolicy;
import com.ibm.ive.midp.gui.figure.ImageItemFigure;
import com.ibm.ive.midp.gui.model.ImageItemModel;
import com.ibm.ive.midp.gui.model.ImageModel;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;

public class ImageItemEditPart extends ItemEditPart {
	
	protected IFigure createFigure() {
		return new ImageItemFigure();
	}
	
	protected void refreshUnderstoodVisuals() {
		ImageItemModel model = (ImageItemModel) getModel();
		ImageItemFigure figure = (ImageItemFigure) this.figure;

		// Each line is the localized label, a space-colon-space separator and the model value, so
		// a layout value X appears as the label text followed by " : X".
		figure.setLayout(GuiPlugin.getResourceString("val.imageitem.layout.label") + " : " + model.getLayout());
		figure.setAltText(GuiPlugin.getResourceString("val.imageitem.alttext.label") + " : " + model.getAltText());
		
		super.refreshUnderstoodVisuals();
	}
	
	/**
	 * Child figures, here the image figure, are added to this container rather than to the item
	 * figure itself.
	 */
	public IFigure getContentPane () {
		ImageItemFigure figure = (ImageItemFigure) this.figure;
		return figure.getImageContainer();
	}
	
	protected List getModelChildren() {
		List list = new ArrayList(1);
		ImageItemModel model = (ImageItemModel) getModel();
		ImageModel imageModel = model.getImageModel();
		if (imageModel != null) list.add (imageModel);
		return list;
	}
	
	protected void createEditPolicies() {
		super.createEditPolicies();
		installEditPolicy(EditPolicy.LAYOUT_ROLE, new ImageContainerLayoutEditPolicy());
	}
	
	//Calling setBounds(Rectangle) will update the actual Bounds.
	protected void addChildVisual(EditPart childEditPart, int index) {
		if (childEditPart instanceof ImageEditPart) {
			ImageEditPart child = (ImageEditPart) childEditPart;
			// Sizes the image figure to the container before it is added; the copy keeps the
			// container's own rectangle from being shared with the child.
			child.getFigure().setBounds(getContentPane().getBounds().getCopy());
		}
		super.addChildVisual(childEditPart, index);
	}
}
