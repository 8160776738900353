package com.ibm.ive.midp.gui.editor.policies;

import com.ibm.ive.midp.gui.editor.parts.ScreenEditPart;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.editpolicies.NonResizableEditPolicy;

/**
 * A selection edit policy that turns off the advert of the enclosing
 * screen while the host is selected and turns it back on when the
 * selection is removed.
 */
public class ResizeEditPolicy extends NonResizableEditPolicy {

	protected void addSelectionHandles() {
		super.addSelectionHandles();
		EditPart parent = getHost();
		// Walks up the edit part chain to the nearest ScreenEditPart; only that first screen is
		// affected, and nothing happens when no ancestor is a screen.
		while ( parent != null ) {
			if ( parent instanceof ScreenEditPart ) {
				((ScreenEditPart)parent).deactivateAdvert();
				break;
			}
			parent = parent.getParent();
		}
	}
	
	protected void removeSelectionHandles() {
		super.removeSelectionHandles();
		EditPart parent = getHost();
		// Mirrors addSelectionHandles so that the same nearest screen gets its advert back when
		// the selection is removed.
		while ( parent != null ) {
			if ( parent instanceof ScreenEditPart ) {
				((ScreenEditPart)parent).activateAdvert();
				break;
			}
			parent = parent.getParent();
		}
	}
}
