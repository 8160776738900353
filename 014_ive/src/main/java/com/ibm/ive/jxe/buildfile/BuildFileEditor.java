package com.ibm.ive.jxe.buildfile;

import com.ibm.ive.j9.J9Plugin;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;

/**
 * The editor of a project's build file: its build targets, added by the project's build target
 * wizard and performed from here. Targets are written to the file as they are added, so the
 * editor itself is never dirty.
 */
public class BuildFileEditor extends EditorPart {

	private BuildFile fBuildFile;
	private TargetEditor fTargetEditor;

	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		if (!(input instanceof IFileEditorInput)) {
			// Only workspace files can be edited.
			throw new PartInitException(J9Plugin.getString("BuildFileEditor.Not_a_file_1")); //$NON-NLS-1$
		}
		setSite(site);
		setInput(input);
		setPartName(input.getName());
		IFile file= ((IFileEditorInput) input).getFile();
		try {
			// The project's own build.xml comes from the manager, so the editor and the wizards
			// share the cached BuildFile. Any other file gets a BuildFile of its own.
			fBuildFile= ProjectBuildFileManager.getBuildFileResource(file.getProject()).equals(file)
				? ProjectBuildFileManager.getInstance().getNewBuildFile(file.getProject())
				: new BuildFile(file);
		} catch (CoreException e) {
			throw new PartInitException(e.getStatus());
		}
	}

	public void createPartControl(Composite parent) {
		parent.setLayout(new GridLayout(1, false));
		new Label(parent, SWT.NONE).setText(J9Plugin.getString("BuildFileEditor.Build_targets_2")); //$NON-NLS-1$
		fTargetEditor= new BuildTargetEditor(this, getEditorSite(), fBuildFile.getProject(), parent, fBuildFile);
	}

	public BuildFile getBuildFile() {
		return fBuildFile;
	}

	public void setFocus() {
		// setFocus can come before createPartControl, while there is no target editor yet.
		if (fTargetEditor != null)
			fTargetEditor.getControl().setFocus();
	}

	/**
	 * There is nothing to save here; each target is written when it is added.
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
