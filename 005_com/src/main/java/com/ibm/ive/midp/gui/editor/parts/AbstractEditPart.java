/*
 * Base for the editor's graphical parts, which observe their model and redraw when it changes.
 * activate registers the part as a property-change listener on its model and deactivate removes
 * it; both are guarded, so repeated calls do nothing. A change named "children" rebuilds the child
 * parts. Any other change refreshes the visuals on the UI thread, switching between understood and
 * misunderstood drawing with edit policies on or off to match.
 */
package com.ibm.ive.midp.gui.editor.parts;

import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.midp.gui.model.AbstractModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.help.HelpContextProvider;
import org.eclipse.help.IContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.views.properties.IPropertySource;

public abstract class AbstractEditPart extends
		AbstractGraphicalEditPart implements PropertyChangeListener {

	private HelpContextProvider contextProvider;

	public void propertyChange(PropertyChangeEvent arg0) {
		// A change to the child list needs child parts added or removed; every other property
		// affects only this part's drawing.
		if (arg0.getPropertyName().equals("children")) //$NON-NLS-1$
			refreshChildren();
		else
			refreshVisuals();
	}
 
	/**
	 * Walks up the parent chain through AbstractEditPart ancestors until it finds a
	 * MIDletEditPart; returns null if it reaches a parent of any other type first.
	 */
	protected MIDletEditPart findMIDletEditPart() {
		MIDletEditPart midlet = null;
		EditPart parent = getParent();
		if (parent instanceof MIDletEditPart) {
			midlet = (MIDletEditPart)parent; 
		} else if (parent instanceof AbstractEditPart) {
			midlet = ((AbstractEditPart)parent).findMIDletEditPart();
		}
		return midlet;
	}

    public final void refreshVisuals() {
        try {
            // syncExec runs the refresh on the UI thread and waits for it, so model events raised
            // on other threads can still update figures.
            Display.getDefault().syncExec(new Runnable() {
                public void run() {
                    // A model that is not understood loses its edit policies, so it cannot be
                    // edited, and the subclass's fallback drawing is used.
                    if (((AbstractModel) getModel()).isUnderstood()) {
                        activateEditPolicies();
                        refreshUnderstoodVisuals(); 
                    } else {
                        deactivateEditPolicies();
                        refreshMisunderstoodVisuals();
                    }
                }
            });
        } catch (Exception e) {
            J9Plugin.log(e);
        }
    }
	protected abstract void refreshMisunderstoodVisuals();
	protected abstract void refreshUnderstoodVisuals();
	
	/**
	 * Override this to listen for semantical events
	 * but don't forget to forward the call to the
	 * superclass.
	 */
	public void activate() {
		if(!isActive()) {
			super.activate();
			((AbstractModel)getModel()).addPropertyChangeListener(this);
		}
	}
	
	/**
	 * Override this to see more detail on the event
	 * and forward this call to the superclass.
	 */
	public void deactivate() {
		if(isActive()) {
			super.deactivate();
			((AbstractModel)getModel()).removePropertyChangeListener(this);
		}
	}
	
	public IContext getHelpContext() {
		return contextProvider == null ? null : contextProvider.getHelpContext();
	}
	
	public void setHelpContextProvider(HelpContextProvider contextProvider) {
		this.contextProvider = contextProvider;
	}
	
	public HelpContextProvider getHelpContextProvider() {
		return contextProvider;
	}

	/**
	 * The property sheet shows and edits the selected part's model (an IPropertySource).
	 */
	public Object getAdapter(Class key) {
		// Returning the model lets the property sheet edit it directly, so every model must
		// implement IPropertySource.
		if (key == IPropertySource.class)
			return getModel();
		return super.getAdapter(key);
	}

}
