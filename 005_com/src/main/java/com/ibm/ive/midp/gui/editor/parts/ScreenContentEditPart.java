/*
 * Base for the inner part that holds a screen's content: any visual refresh is passed up to the
 * owning ScreenEditPart. After the children change, the owner's layout bounds are recomputed on
 * the UI thread.
 */
package com.ibm.ive.midp.gui.editor.parts;

import com.ibm.ive.j9.J9Plugin;

import org.eclipse.swt.widgets.Display;

public abstract class ScreenContentEditPart extends AbstractEditPart {

	protected void refreshMisunderstoodVisuals() {
		ScreenEditPart parent = (ScreenEditPart) getParent();
		parent.refresh();
	}

	protected void refreshUnderstoodVisuals() {
		ScreenEditPart parent = (ScreenEditPart) getParent();
		parent.refresh();
	}

	//FIXME: should really do this as abstract at some point
	protected void createEditPolicies() {		
	}
	
	protected void refreshChildren() {
		super.refreshChildren();
		try {
			Display.getDefault().syncExec(new Runnable(){
				public void run(){
					ScreenEditPart parent = (ScreenEditPart) getParent();
					parent.setLayoutConstraints();
				}
			});
		} catch (Exception e){
			J9Plugin.log(e);
		}
	}	
}
