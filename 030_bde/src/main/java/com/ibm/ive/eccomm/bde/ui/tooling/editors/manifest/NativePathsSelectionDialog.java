/*
 * A dialog for choosing native library files. It walks the resolved project of a bundle
 * recursively and offers every file that is not Java source, a class file or a dot-file, and that
 * is not already among the given paths. The files appear in a checkbox table with select-all and
 * deselect-all buttons and a live count of checked items. On OK, the checked files become the
 * dialog's result list. The label provider and button listener helpers are each given the dialog.
 */
package com.ibm.ive.eccomm.bde.ui.tooling.editors.manifest;

import com.ibm.ive.eccomm.bde.tooling.IResolvedBundle;
import com.ibm.ive.eccomm.bde.ui.tooling.CDSBundleToolUIMessages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.SelectionDialog;

/**
 * Chooses the native libraries of a native code clause: the files of the bundle's
 * project (not sources or class files) that the clause does not list yet.
 */
public class NativePathsSelectionDialog extends SelectionDialog {

	/**
	 * The bundle whose resolved project is searched; it may be null, which yields no candidates.
	 */
	IResolvedBundle fBundle;
	/**
	 * Full workspace paths already listed in the clause; these files are not offered again.
	 */
	IPath[] fCurrentPaths;
	CheckboxTableViewer fListViewer;
	Label fStatusLine;

	public NativePathsSelectionDialog(Shell parent, IResolvedBundle bundle, IPath[] currentPaths) {
		super(parent);
		fBundle = bundle;
		// A null list of current paths is treated as empty, so the walk can compare against it
		// without checks.
		fCurrentPaths = currentPaths == null ? new IPath[0] : currentPaths;
		setTitle(CDSBundleToolUIMessages.getString("NativePathsSelectionDialog.title")); //$NON-NLS-1$
		setMessage(CDSBundleToolUIMessages.getString("NativePathsSelectionDialog.message")); //$NON-NLS-1$
	}

	/**
	 * No bundle, or no resolved project, gives an empty candidate list rather than an error.
	 */
	Object[] getCandidateFiles() {
		List files = new ArrayList();
		if (fBundle != null && fBundle.getResolvedProject() != null)
			collectFiles(fBundle.getResolvedProject(), files);
		return files.toArray();
	}

	/**
	 * A depth-first walk that adds files in member order. Folders are descended into but never
	 * listed themselves.
	 */
	void collectFiles(IContainer container, List files) {
		try {
			// If listing this folder fails, the catch below leaves it out entirely. Failures in
			// subfolders are caught by their own recursive call, so the rest of the walk goes on.
			IResource[] members = container.members();
			for (int i = 0; i < members.length; i++) {
				if (members[i] instanceof IContainer) {
					collectFiles((IContainer) members[i], files);
				} else if (members[i] instanceof IFile) {
					String ext = members[i].getFileExtension();
					// Skips .java and .class files and any name starting with a dot, such as
					// .project.
					if ("java".equals(ext) || "class".equals(ext) || members[i].getName().startsWith(".")) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						continue;
					boolean listed = false;
					// Compares full workspace paths and stops at the first match. For example,
					// with current path /p/lib/a.so, that file is skipped but /p/lib/b.so is
					// added.
					for (int j = 0; j < fCurrentPaths.length && !listed; j++)
						listed = members[i].getFullPath().equals(fCurrentPaths[j]);
					if (!listed)
						files.add(members[i]);
				}
			}
		} catch (CoreException e) {
			// an unreadable folder adds nothing
		}
	}

	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		// Shows the message set in the constructor above the table.
		createMessageArea(composite);
		fListViewer = CheckboxTableViewer.newCheckList(composite, SWT.BORDER);
		GridData data = new GridData(GridData.FILL_BOTH);
		// Size hints in pixels for the table's preferred size; GridData.FILL_BOTH still lets it
		// grow with the dialog.
		data.heightHint = 250;
		data.widthHint = 400;
		fListViewer.getTable().setLayoutData(data);
		fListViewer.setContentProvider(new ArrayContentProvider());
		fListViewer.setLabelProvider(new NativePathsSelectionDialogClosure5(this));
		// The candidates are computed once, when the dialog area is built; later workspace changes
		// do not appear.
		fListViewer.setInput(getCandidateFiles());
		// Each check or uncheck refreshes the count in the status line.
		fListViewer.addCheckStateListener(new ICheckStateListener() {
			public void checkStateChanged(CheckStateChangedEvent event) {
				updateStatusLine();
			}
		});
		Composite buttons = new Composite(composite, SWT.NONE);
		buttons.setLayout(new GridLayout(2, true));
		Button selectAll = new Button(buttons, SWT.PUSH);
		selectAll.setText(CDSBundleToolUIMessages.getString("NativePathsSelectionDialog.Select_all")); //$NON-NLS-1$
		selectAll.addSelectionListener(new NativePathsSelectionDialogClosure2(this));
		Button deselectAll = new Button(buttons, SWT.PUSH);
		deselectAll.setText(CDSBundleToolUIMessages.getString("NativePathsSelectionDialog.Deselect_all")); //$NON-NLS-1$
		deselectAll.addSelectionListener(new NativePathsSelectionDialogClosure3(this));
		fStatusLine = new Label(composite, SWT.NONE);
		fStatusLine.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Sets the initial count, which is zero because nothing is checked yet.
		updateStatusLine();
		return composite;
	}

	void updateStatusLine() {
		// Skips the update before the label exists or after it has been disposed.
		if (fStatusLine != null && !fStatusLine.isDisposed())
			fStatusLine.setText(CDSBundleToolUIMessages.getFormattedString("NativePathsSelectionDialog.Selected", Integer.toString(fListViewer.getCheckedElements().length))); //$NON-NLS-1$
	}

	StructuredViewer getViewer() {
		return fListViewer;
	}

	protected void okPressed() {
		// The result is set before the superclass closes the dialog, while the table still exists;
		// the list holds the checked files as IFile objects.
		setResult(java.util.Arrays.asList(fListViewer.getCheckedElements()));
		super.okPressed();
	}
}
