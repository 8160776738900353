/*
 * Wraps an EgfxViewer as a read-only editor. createPartControl asks the subclass for its viewer,
 * builds the viewer's controls, hands it the file or storage behind the editor input, and then
 * refreshes it. Focus and disposal are passed on to that viewer.
 */
package com.ibm.ive.egfx.tools.ui;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IStorageEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;

/**
 * The base of the image, font and palette editors: shows the editor's file in the EgfxViewer the
 * subclass gives (read only: nothing to save).
 */
public abstract class EgfxEditor extends EditorPart {

	protected EgfxViewer viewer;

	protected abstract EgfxViewer getViewer();

	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		setSite(site);
		setInput(input);
		setPartName(input.getName());
	}

	public void createPartControl(Composite parent) {
		// getViewer is called only here, so viewer stays null until the controls exist; setFocus
		// and dispose check for that.
		viewer = getViewer();
		viewer.createPartControl(parent);
		IEditorInput input = getEditorInput();
		Object file = null;
		if (input instanceof IFileEditorInput) {
			file = ((IFileEditorInput) input).getFile();
		} else if (input instanceof IStorageEditorInput) {
			// If getStorage fails, file stays null and the viewer is given null as its input.
			try {
				file = ((IStorageEditorInput) input).getStorage();
			} catch (CoreException e) {
				viewer.displayError(e.getMessage());
			}
		}
		viewer.setInput(file);
		viewer.refresh();
	}

	public void setFocus() {
		if (viewer != null)
			viewer.setFocus();
	}

	public void dispose() {
		if (viewer != null)
			viewer.dispose();
		super.dispose();
	}

	/**
	 * The editor never reports itself dirty and refuses Save As, so these have nothing to write.
	 */
	public void doSave(IProgressMonitor monitor) {
	}

	public void doSaveAs() {
	}

	public boolean isDirty() {
		return false;
	}

	public boolean isSaveAsAllowed() {
		return false;
	}
}
