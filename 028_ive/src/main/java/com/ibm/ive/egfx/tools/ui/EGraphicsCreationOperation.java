package com.ibm.ive.egfx.tools.ui;

import com.ibm.ive.pgl.swt.efrm.EgfxException;

import java.io.InputStream;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

/**
 * The base of the operations creating embedded images and fonts in a workspace folder: the
 * destination folder, the files written there (asking before one is replaced), the status
 * collecting the failures.
 */
public abstract class EGraphicsCreationOperation extends WorkspaceModifyOperation {

	protected IPath destination;
	protected Shell shell;
	protected IProgressMonitor monitor;
	protected MultiStatus status = new MultiStatus(GraphicsUIPlugin.PLUGIN_ID, 0, "", null); //$NON-NLS-1$

	public EGraphicsCreationOperation(IPath destination, Shell shell) {
		this.destination = destination;
		this.shell = shell;
	}

	/**
	 * The failures of the operation (OK when there were none).
	 */
	public IStatus getStatus() {
		return status;
	}

	/**
	 * Creates the destination folder (and its parents) when missing; null, with an error in the
	 * status, when it can't be.
	 */
	protected IContainer createDestination() {
		IWorkspaceRoot root = GraphicsUIPlugin.getWorkspace().getRoot();
		if (destination.segmentCount() == 1)
			return root.getProject(destination.segment(0));
		IContainer container = root.getProject(destination.segment(0));
		try {
			for (int i = 1; i < destination.segmentCount(); i++) {
				IFolder folder = container.getFolder(new org.eclipse.core.runtime.Path(destination.segment(i)));
				if (!folder.exists())
					folder.create(true, true, monitor);
				container = folder;
			}
			return container;
		} catch (CoreException e) {
			// Failure is recorded in the status instead of thrown; callers must check for null.
			status.add(new Status(IStatus.ERROR, GraphicsUIPlugin.PLUGIN_ID, 2001, e.getMessage(), e));
			return null;
		}
	}

	/**
	 * Whether the file can be written: it does not exist, or the user agrees to replace it.
	 */
	protected boolean ensureTargetDoesNotExist(final IFile file) {
		if (!file.exists())
			return true;
		final boolean[] replace = new boolean[1];
		// Without a shell to ask, an existing file is never replaced.
		if (shell == null || shell.isDisposed())
			return false;
		// Ask on the UI thread; the array carries the answer out of the runnable.
		shell.getDisplay().syncExec(new Runnable() {
			public void run() {
				replace[0] = MessageDialog.openQuestion(shell, EmbeddedGraphicsToolsMessages.getString("EGraphicsCreationOperation.replace.title"), //$NON-NLS-1$
						EmbeddedGraphicsToolsMessages.getFormattedString("EGraphicsCreationOperation.replace.question", file.getFullPath().toString())); //$NON-NLS-1$
			}
		});
		// Reaching here means the user has answered; true only for yes.
		return replace[0];
	}

	/**
	 * Writes the contents into the file (replacing it when it exists).
	 */
	protected void createFile(IFile file, IProgressMonitor progress, InputStream contents) {
		try {
			if (file.exists())
				file.setContents(contents, IResource.FORCE | IResource.KEEP_HISTORY, progress);
			else
				file.create(contents, true, progress);
		} catch (CoreException e) {
			// Only the message survives in the EgfxException.
			throw new EgfxException(e.getMessage());
		}
	}
}
