/*
 * Shows a choice group as a figure with a type caption and its items as child parts inside the
 * figure's panel. When the child list changes, the group recomputes its height and passes its new
 * bounds to its parent as its layout constraint. It then makes the enclosing form lay out again.
 * Both steps run on the UI thread.
 */
package com.ibm.ive.midp.gui.editor.parts;

import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.midp.gui.GuiPlugin;
import com.ibm.ive.midp.gui.editor.policies.ChoiceEditPolicy;
import com.ibm.ive.midp.gui.figure.ChoiceGroupFigure;
import com.ibm.ive.midp.gui.figure.ResizingFigure;
import com.ibm.ive.midp.gui.model.ChoiceGroupModel;

import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.swt.widgets.Display;

public class ChoiceGroupEditPart extends ItemEditPart {

    protected IFigure createFigure() {
        return new ChoiceGroupFigure();
    }
    
    protected List getModelChildren() {
		return ((ChoiceGroupModel) getModel()).getItems();
    }
    
    protected void refreshUnderstoodVisuals() {
        // The caption is the localized label, a colon, and the model's type value.
        String typeString = GuiPlugin.getResourceString("val.choicegroup.type.label") + " : " + ((ChoiceGroupModel)getModel()).getType();
        ((ChoiceGroupFigure) figure).setType(typeString);
        super.refreshUnderstoodVisuals();
    }

	protected void createEditPolicies() {
        super.createEditPolicies();
		installEditPolicy(EditPolicy.LAYOUT_ROLE, new ChoiceEditPolicy());
	}
    
    public IFigure getContentPane() {
        IFigure figure = getFigure();
        if (figure instanceof ChoiceGroupFigure) {
            // Item children go into the group's inner panel rather than the whole figure.
            return ((ChoiceGroupFigure) figure).getPanel();
        }
        return super.getContentPane();
    }	
    
    protected void refreshChildren() {
        super.refreshChildren();
        try {
            // Runs on the UI thread and waits for it, since child refreshes can come from model
            // events on other threads.
            Display.getDefault().syncExec(new Runnable() {
                 public void run() {
                     setLayoutConstraints();
                     // the enclosing form must re-layout too
                     ((FormEditPart)ChoiceGroupEditPart.this.getParent().getParent()).setLayoutConstraints();
                 }
             });
         } catch (Exception e) {
            J9Plugin.log(e);
         }        
        
     }

    /**
     * The height is recalculated first so the copied bounds carry the new size; the parent's
     * layout then uses those bounds as this child's constraint.
     */
    private void setLayoutConstraints() {
        ((ResizingFigure)figure).recalculateHeight();
          Rectangle position = new Rectangle(figure.getBounds());
          // A part that is not yet attached has no parent layout to update.
          if (getParent() != null) {
              ((GraphicalEditPart)getParent()).setLayoutConstraint(
                this,
                figure,                
                position);            
          }
    }       
}
