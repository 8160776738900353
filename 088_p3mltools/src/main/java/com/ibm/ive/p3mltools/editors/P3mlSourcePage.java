/*
 * Source page of P3mlEditor. It replaces the inherited save action with a P3mlSaveAction bound to
 * the outer editor, and it passes close requests and input changes on to that editor, so both
 * pages stay on the same file.
 */
package com.ibm.ive.p3mltools.editors;

import com.ibm.ive.p3mltools.P3mlToolsMessages;
import com.ibm.ive.p3mltools.editors.xml.XMLEditor;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.ui.IEditorInput;

public class P3mlSourcePage extends XMLEditor {

	P3mlEditor editor;
	
	P3mlSourcePage(P3mlEditor editor)
	{
		super();
		this.editor = editor;
	}

	protected void createActions() {
		super.createActions();
		P3mlSaveAction action = new P3mlSaveAction(
									P3mlToolsMessages.getResourceBundle(),
									"P3mlSourcePage.Save.",
									this);
		action.setHelpContextId("org.eclipse.ui.save_action_context"); //$NON-NLS-1$
		action.setEditor(editor);
		setAction("save", action); //$NON-NLS-1$
	}

	public void close(boolean save)
	 {
		 editor.close(save);
	 }

	/* (non-Javadoc)
	 * @see com.ibm.ive.p3mltools.editors.xml.XMLEditor#doSetInput(org.eclipse.ui.IEditorInput)
	 */
	public void doSetInput(IEditorInput input) throws CoreException {
		super.doSetInput(input);
		// Skipped while no outer editor is set.
		if (editor != null)
			editor.resetInput(input);
	}
}
