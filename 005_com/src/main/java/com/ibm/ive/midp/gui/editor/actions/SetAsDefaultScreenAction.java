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
 * Action handler for setting a displayable to be the defaulted initial 
 * displayable in the MIDlet.
 */
public class SetAsDefaultScreenAction extends SelectionAction {

	/** The action identifier. */
	public static final String ID = SetAsDefaultScreenAction.class.toString();

	/**
	 * Creates a new instance of <code>SetAsDefaultScreenAction</code>  with the given 
	 * editor part.
	 * 
	 * @param part the editor part
	 */
	public SetAsDefaultScreenAction(IWorkbenchPart part) {
		super(part);
	}

	/**
	 * Enabled when the current selection is an edit part of a displayable
	 * that has an identifier.
	 */
	protected boolean calculateEnabled() {
		boolean canBeSelected = false;
		try {
			if (((ISelectionService) getWorkbenchPart().getSite().getWorkbenchWindow().getActivePage()).getSelection() != null) {
				Object current = ((ISelectionService) getWorkbenchPart().getSite().getWorkbenchWindow().getActivePage()).getSelection();

				// Any null along the chain or an empty selection is caught below and leaves the
				// action disabled.
				if(current instanceof StructuredSelection){
					StructuredSelection selection = (StructuredSelection) current;

					EditPart selectedEditPart = (EditPart) selection.getFirstElement();
					if (selectedEditPart.getModel() instanceof DisplayableModel) {
						DisplayableModel displayable = (DisplayableModel)selectedEditPart.getModel();
						displayable.getMIDletModel();
						// Only displayables with a non-empty identifier can become the default.
						if (displayable != null && !"".equals(displayable.getIdentifier())){
							canBeSelected = true;
						}
					}
				}
			}	
		} catch (NullPointerException e){ }
		return canBeSelected;
	}

	protected void init() {
		super.init();
		setText(GuiPlugin.getResourceString("SetAsDefaultScreenAction.Set_as_default_1"));
		setDescription(GuiPlugin.getResourceString("SetAsDefaultScreenAction.Cause_the_currently_selected_Screen_to_be_displayed_in_the_startApp()_method._2"));
		setId(ID);
	}

	public void run() {
		// Relies on calculateEnabled having checked the selection; here a null or foreign
		// selection is not guarded.
		StructuredSelection selection = (StructuredSelection) ((ISelectionService) getWorkbenchPart().getSite().getWorkbenchWindow().getActivePage()).getSelection();
		EditPart selectedEditPart = (EditPart) selection.getFirstElement();
		AbstractModel model = (AbstractModel)selectedEditPart.getModel();
		if (model instanceof DisplayableModel) {
			DisplayableModel displayable = (DisplayableModel)model;
			// The MIDlet model records the displayable as the one shown first.
			displayable.getMIDletModel().setDefaultDisplayable(displayable);
		}
	}
}
