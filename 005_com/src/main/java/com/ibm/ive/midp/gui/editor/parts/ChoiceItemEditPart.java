/*
 * Shows one choice entry as a label with an optional image, drawn in the figure's image container.
 * When an image child is added, the container is sized 40 by 40 and shown; when a child is
 * removed, it is collapsed and hidden. Each label refresh also refreshes the parent part so the
 * group redraws.
 */
package com.ibm.ive.midp.gui.editor.parts;

import com.ibm.ive.midp.gui.editor.policies.ChoiceItemEditPolicy;
import com.ibm.ive.midp.gui.editor.policies.ImageContainerLayoutEditPolicy;
import com.ibm.ive.midp.gui.figure.ChoiceItemFigure;
import com.ibm.ive.midp.gui.model.ChoiceItemModel;
import com.ibm.ive.midp.gui.model.ImageModel;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;

public class ChoiceItemEditPart extends AbstractEditPart {

    protected void createEditPolicies() {
        installEditPolicy("ComponentEditPolicy", new ChoiceItemEditPolicy());
        installEditPolicy(EditPolicy.LAYOUT_ROLE, new ImageContainerLayoutEditPolicy());
    }
    
    protected IFigure createFigure() {
        return new ChoiceItemFigure();
    }
    
    protected void refreshMisunderstoodVisuals() {
    }

    protected void refreshUnderstoodVisuals() {
        ChoiceItemFigure figure = (ChoiceItemFigure) getFigure();
        ChoiceItemModel model = (ChoiceItemModel) getModel();
        figure.setLabel(model.getLabel());            
        if (getParent() != null) {
            // The parent group is refreshed so that it shows the new label.
            getParent().refresh();
        }
    }
    
    protected void addChildVisual(EditPart child, int index) {
        if (child instanceof ImageEditPart) {
            // The container gets a fixed 40x40 size first, and the image bounds then copy it so
            // the image fills the box.
            getContentPane().setSize(40, 40);
            getContentPane().setVisible(true);
            ImageEditPart image = (ImageEditPart) child;
            image.getFigure().setBounds(getContentPane().getBounds().getCopy());
        }
        super.addChildVisual(child, index);        
    }
    
    protected void removeChildVisual(EditPart child) {
        // At most one image child exists, so removing any child empties the container; it is
        // shrunk to nothing and hidden.
        getContentPane().setSize(0, 0);
        getContentPane().setVisible(false);        
        super.removeChildVisual(child);
    }
    
    public IFigure getContentPane() {
        return ((ChoiceItemFigure) figure).getImageContainer();
    }
    
    protected List getModelChildren() {
        // Zero or one child: the item's image model when it has one.
        List child = new ArrayList(1);
        ImageModel model = ((ChoiceItemModel)getModel()).getImageModel();
        if (model != null) {
            child.add(model);
        }
        return child;
    }

}
