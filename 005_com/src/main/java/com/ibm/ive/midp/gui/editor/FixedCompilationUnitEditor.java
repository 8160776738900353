/*
 * Java source editor embedded in a MIDletEditor. It keeps the parent so it counts itself active
 * whenever the parent is the workbench's active part, and it exposes the source viewer's text
 * widget.
 */
package com.ibm.ive.midp.gui.editor;

import org.eclipse.jdt.internal.ui.javaeditor.CompilationUnitEditor;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.ui.IPartService;
import org.eclipse.ui.IWorkbenchWindow;

public class FixedCompilationUnitEditor extends CompilationUnitEditor {

	protected MIDletEditor fMIDletEditor;

	public FixedCompilationUnitEditor(MIDletEditor parent) {
		super();
		fMIDletEditor = parent;
	}

	public StyledText getTextWidget() {
		return getSourceViewer().getTextWidget();
	}

	

	
	

protected boolean isActivePart() {
		boolean parentResult = super.isActivePart();
		if (parentResult)
			return true;
		
		// When the inherited check fails, the window's part service is asked whether the parent
		// editor currently holds activation.
		IWorkbenchWindow window = getSite().getWorkbenchWindow();
		IPartService service = window.getPartService();
		// check if the parent editor is the active part
		if (service.getActivePart() == fMIDletEditor)
			return true;
		return false;
	}

protected void setStatusLineErrorMessage(String message) {
	// Error messages are dropped when no status line manager is available.
	if (getStatusLineManager() != null)
		super.setStatusLineErrorMessage(message);
}

}
