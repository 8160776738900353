/*
 * Root edit part of the MIDlet editor: an opaque freeform layer whose children are the MIDlet
 * model's displayables. It keeps in step with the model by listening to it while active. It also
 * owns one lazily built ImageCache, which image parts look up through it.
 */
package com.ibm.ive.midp.gui.editor.parts;

import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.midp.gui.editor.image.ImageCache;
import com.ibm.ive.midp.gui.editor.image.ScalingTransformer;
import com.ibm.ive.midp.gui.editor.policies.MIDletLayoutEditPolicy;
import com.ibm.ive.midp.gui.model.AbstractModel;
import com.ibm.ive.midp.gui.model.MIDletModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.FreeformLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.editpolicies.RootComponentEditPolicy;
import org.eclipse.swt.widgets.Display;

public class MIDletEditPart extends AbstractGraphicalEditPart implements PropertyChangeListener  {
	
	protected ImageCache imageCache = null;
	
	protected IFigure createFigure() {
		Figure f = new FreeformLayer();
		f.setLayoutManager(new FreeformLayout());
		f.setOpaque(true);
		return f;
	}

	protected void createEditPolicies() {
		installEditPolicy(EditPolicy.COMPONENT_ROLE, new RootComponentEditPolicy());
		installEditPolicy(EditPolicy.LAYOUT_ROLE, new MIDletLayoutEditPolicy());
	}

	protected List getModelChildren() {
		MIDletModel model = (MIDletModel)getModel();
		return model.getChildren();
	}

	/**
	 * Model events may come from any thread, so the refresh runs synchronously on the UI thread.
	 * Children are rebuilt only for a "children" event, while the visuals are refreshed on every
	 * event.
	 */
	public void propertyChange(final PropertyChangeEvent event){
		try {
			Display.getDefault().syncExec(new Runnable(){
public void run(){
				if(event.getPropertyName().equals("children")){ 
					refreshChildren ();
				}
				refreshVisuals();
			
			}});
		} catch (Exception e) {
			J9Plugin.log(e);
		}
	}
	
	public void activate () {
		// The guard keeps the listener from being added twice, and deactivate's guard keeps it
		// from being removed for a part that was never activated.
		if (!isActive()) {
			super.activate();
			((AbstractModel) getModel()).addPropertyChangeListener(this);
		}
	}
	
	public void deactivate () {
		if (isActive()) {
			super.deactivate();
			((AbstractModel) getModel()).removePropertyChangeListener(this);
		}
	}
	
	public ImageCache getImageCache() {
		if (imageCache == null) {
			// Display.getCurrent() is null off the UI thread, so the first call is expected to
			// come from that thread.
			imageCache = new ImageCache(Display.getCurrent());
			imageCache.setImageTransformer(new ScalingTransformer(40, 40));
		}
		return imageCache;
	}	
}
