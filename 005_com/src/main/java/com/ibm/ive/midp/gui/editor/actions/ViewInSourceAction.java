/*
 * Jumps from a displayable selected in the graphical editor to its method in the source.
 * Enablement uses the same test as the other selection actions: the first selected edit part must
 * have a DisplayableModel with a non-empty identifier. run asks the split editor's MIDlet editor
 * to reveal the model's method. The held workbench part doubles as the editor part and can be
 * replaced through setEditorPart.
 */
package com.ibm.ive.midp.gui.editor.actions;

import com.ibm.ive.midp.gui.GuiPlugin;
import com.ibm.ive.midp.gui.editor.MIDletEditor;
import com.ibm.ive.midp.gui.editor.SplitPaneEditor;
import com.ibm.ive.midp.gui.model.AbstractModel;
import com.ibm.ive.midp.gui.model.DisplayableModel;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jface.util.Assert;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.ISelectionService;
import org.eclipse.ui.IWorkbenchPart;

public class ViewInSourceAction extends SelectionAction {
	/** The action identifier. */
	public static final String ID = ViewInSourceAction.class.toString();

	public ViewInSourceAction(IWorkbenchPart part) {
		super(part);
		// The one-argument constructor accepts only a MIDletEditor and fails the assertion
		// otherwise.
		Assert.isTrue(part instanceof MIDletEditor);
	}

	public ViewInSourceAction() {
		// Starts with no part, so setEditorPart must be called first; until then calculateEnabled
		// yields false through the caught NullPointerException.
		super(null);
	}

	protected boolean calculateEnabled() {
		boolean canBeSelected = false;
		try {
			// The selection is read from the active page of the editor part's window.
			if (((ISelectionService) getEditorPart().getSite().getWorkbenchWindow().getActivePage()).getSelection() != null) {
				Object currentSelection = ((ISelectionService) getEditorPart().getSite().getWorkbenchWindow().getActivePage()).getSelection();
				if (currentSelection instanceof StructuredSelection){
					StructuredSelection selection = (StructuredSelection) currentSelection;
					EditPart selectedEditPart = (EditPart) selection.getFirstElement();
					if (selectedEditPart.getModel() instanceof DisplayableModel) {
						DisplayableModel displayable = (DisplayableModel)selectedEditPart.getModel();
						displayable.getMIDletModel();
						if (displayable != null && !"".equals(displayable.getIdentifier())){
							canBeSelected = true;
						}
					}
				}
			}
		} catch (NullPointerException e){ }
		return canBeSelected;
	}

	public void run() {
		StructuredSelection selection = (StructuredSelection) ((ISelectionService) (getEditorPart().getSite()).getWorkbenchWindow().getActivePage()).getSelection();
		EditPart selectedEditPart = (EditPart) selection.getFirstElement();
		// The model's method is revealed through the split editor's MIDlet editor, so the current
		// part must be a SplitPaneEditor here.
		AbstractModel model = (AbstractModel)selectedEditPart.getModel();
		((SplitPaneEditor)getEditorPart()).getMIDletEditor().revealInEditor(model.getMethod());
	}

	protected void init() {
		super.init();
		setText(GuiPlugin.getResourceString("editor.action.view_in_source.label"));
		setToolTipText(GuiPlugin.getResourceString("editor.action.view_in_source.desc"));
		// The disabled and enabled icons come from the plugin's dtool16 and ctool16 image folders.
		setDisabledImageDescriptor(GuiPlugin.getDefault().getImageDescriptor("dtool16/view_in_src_edit.gif"));
		setImageDescriptor(GuiPlugin.getDefault().getImageDescriptor("ctool16/view_in_src_edit.gif"));
		setId(ID);
	}

	/**
	 * @see org.eclipse.gef.ui.actions.EditorPartAction#getEditorPart()
	 */
	public IEditorPart getEditorPart() {
		// The editor part is the superclass's workbench part cast to IEditorPart.
		return (IEditorPart) super.getWorkbenchPart();
	}

	/**
	 * Sets the <code>IEditorPart</code> associated with this action.
	 * 
	 * @param part the editor part
	 */
	public void setEditorPart(IEditorPart part) {
		// Replaces the part held by the superclass, which calculateEnabled and run then use.
		super.setWorkbenchPart(part);
	}
	
	
}
