package com.ibm.ive.midp.gui.editor;

import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.ui.IEditorPart;

/**
 * Edit domain that changes the focus when a mouse hover occurs.
 */

public class FocusChangeEditDomain extends DefaultEditDomain{

	public FocusChangeEditDomain(IEditorPart parentEditor) {
		super(parentEditor);
	}

	   /**
     * Sets the viewer's control active and then passes the mouse hover event on
     * to the superclass.
     * 
     * @param event
     *            the mouse moved
     * @param viewer
     *            the viewer source of the event
     */
    public void mouseHover(MouseEvent event, EditPartViewer viewer) {
      // Focus moves first, so the hovered viewer already has focus when the superclass handles the
      // hover.
      viewer.getControl().setFocus();
        super.mouseHover(event, viewer);
    }

	
	
}
