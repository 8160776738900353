/*
 * Displays an alert as a screen whose content is a single part drawing the alert's text, its
 * timeout and an optional image. The outer part builds the screen frame, and createScreenChild
 * makes the inner part. The inner part draws into that frame's figure and uses the figure's image
 * container as the place for the image child.
 */
package com.ibm.ive.midp.gui.editor.parts;

import com.ibm.ive.midp.gui.GuiPlugin;
import com.ibm.ive.midp.gui.editor.policies.ImageContainerLayoutEditPolicy;
import com.ibm.ive.midp.gui.figure.AlertScreenFigure;
import com.ibm.ive.midp.gui.figure.MIDletScreen;
import com.ibm.ive.midp.gui.model.AlertModel;
import com.ibm.ive.midp.gui.model.ImageModel;

import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;

public class AlertEditPart extends ScreenEditPart {
    protected IFigure createFigure() {
        return new MIDletScreen("Alert");
    }
    
    protected EditPart createScreenChild(Object model) {
        EditPart child = new AlertScreenEditPart(this);
        child.setModel(model);
        return child;
    }

    /**
     * Keeps the outer part so the content figure can be built inside the outer part's screen
     * figure.
     */
    static class AlertScreenEditPart extends ScreenContentEditPart {

        final AlertEditPart alertEditPart;
    
        AlertScreenEditPart(AlertEditPart alertEditPart) {
            this.alertEditPart = alertEditPart;
        }
    
        protected IFigure createFigure() {
            return new AlertScreenFigure((MIDletScreen) alertEditPart.getFigure());
        }
    
        protected void createEditPolicies() {
            installEditPolicy(EditPolicy.LAYOUT_ROLE, new ImageContainerLayoutEditPolicy());
        }
        
        protected void addChildVisual(EditPart child, int index) {
            if (child instanceof ImageEditPart) {
                ImageEditPart image = (ImageEditPart) child;
                // The image fills the whole container; it takes a copy so later changes to the
                // image bounds do not move the container.
                image.getFigure().setBounds(getContentPane().getBounds().getCopy());
            }
            super.addChildVisual(child, index);
        }
        
        protected List getModelChildren() {
            // Zero or one child: the alert's image model when it has one.
            List child = new ArrayList(1);
            ImageModel model = ((AlertModel)getModel()).getImageModel();
            if (model != null) {
                child.add(model);
            }
            return child;
        }
        
        protected void refreshUnderstoodVisuals() {
            AlertModel model = (AlertModel) getModel();
            int timeout = model.getTimeout();
            String timeoutString = GuiPlugin.getResourceString("val.alert.timeout");
            // Integer.MIN_VALUE marks an unset timeout, which is shown with the default-timeout
            // text instead of a number.
            if (timeout != Integer.MIN_VALUE) {
                StringBuffer buffer = new StringBuffer();
                MessageFormat df = GuiPlugin.getMessageFormat("val.alert.timeout_format");
                // The first argument is formatted with the locale's number format, so a timeout of
                // 5000 is grouped the way that locale defines.
                df.setFormat(0, NumberFormat.getInstance());
                df.format(new Object[] { new Long(timeout) }, buffer, null);
                timeoutString = timeoutString + buffer.toString();
            } else {
                timeoutString = timeoutString + GuiPlugin.getResourceString("val.alert.default_timeout");
            }
            ((AlertScreenFigure)figure).setTimeout(timeoutString);
            ((AlertScreenFigure)figure).setString(model.getString());
            super.refreshUnderstoodVisuals();
        }
        
        public IFigure getContentPane() {
            return ((AlertScreenFigure) figure).getImageContainer();
        }
    }
}
