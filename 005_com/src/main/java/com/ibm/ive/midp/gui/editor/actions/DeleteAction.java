/*
 * Removes the selected displayable through a GEF selection action. calculateEnabled reads the
 * active page's selection and treats its first element as an edit part. It enables the action only
 * when that part's model is a DisplayableModel with a non-empty identifier. run repeats the same
 * lookup and asks the displayable's MIDlet model to delete it.
 */
package com.ibm.ive.midp.gui.editor.actions;

import com.ibm.ive.midp.gui.GuiPlugin;
import com.ibm.ive.midp.gui.model.AbstractModel;
import com.ibm.ive.midp.gui.model.DisplayableModel;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.ISelectionService;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Action handler that deletes the selected displayable from its MIDlet
 */
public class DeleteAction extends SelectionAction {

	/** The action identifier. */
	public static final String ID = DeleteAction.class.toString();

	/**
	 * Creates a new instance of <code>DeleteAction</code>  with the given 
	 * editor part.
	 * 
	 * @param part the editor part
	 */
	public DeleteAction(IWorkbenchPart part) {
		super(part);
	}

	/**
	 * Enabled when the current selection is an edit part of a displayable
	 * that has an identifier.
	 */
	protected boolean calculateEnabled() {
		boolean canBeDeleted = false;
		// Any null along the chain (no window, page, selected element or model) raises a
		// NullPointerException, which is swallowed and leaves the result false.
		try {
			// The active page serves as the selection service, so this is the window-wide
			// selection, not only the part's own.
			if (((ISelectionService) getWorkbenchPart().getSite().getWorkbenchWindow().getActivePage()).getSelection() != null) {
				Object currentSelection = ((ISelectionService) getWorkbenchPart().getSite().getWorkbenchWindow().getActivePage()).getSelection();
				if(currentSelection instanceof StructuredSelection){
					StructuredSelection selection = (StructuredSelection) currentSelection;
					// Only the first selected element is considered.
					EditPart selectedEditPart = (EditPart) selection.getFirstElement();
					if (selectedEditPart.getModel() instanceof DisplayableModel) {
						DisplayableModel displayable = (DisplayableModel)selectedEditPart.getModel();
						displayable.getMIDletModel();
						// A displayable with an empty identifier keeps the action disabled.
						if (displayable != null && !"".equals(displayable.getIdentifier())){
							canBeDeleted = true;
						}
					}
				}
			}	
		} catch (NullPointerException e){ }
		return canBeDeleted;
	}

	protected void init() {
		super.init();
		// The same resource string serves as both label and description.
		setText(GuiPlugin.getResourceString("DeleteScreenAction.Delete"));
		setDescription(GuiPlugin.getResourceString("DeleteScreenAction.Delete"));
		setId(ID);
	}

	public void run() {
		// This relies on enablement having been checked: the selection is cast to
		// StructuredSelection and its first element to EditPart without tests.
		StructuredSelection selection = (StructuredSelection) ((ISelectionService) getWorkbenchPart().getSite().getWorkbenchWindow().getActivePage()).getSelection();
		EditPart selectedEditPart = (EditPart) selection.getFirstElement();
		AbstractModel model = (AbstractModel)selectedEditPart.getModel();
		if (model instanceof DisplayableModel) {
			DisplayableModel displayable = (DisplayableModel)model;
			// The deletion is delegated to the displayable's own MIDlet model.
			displayable.getMIDletModel().deleteDisplayable(displayable);
		}

	}
}
