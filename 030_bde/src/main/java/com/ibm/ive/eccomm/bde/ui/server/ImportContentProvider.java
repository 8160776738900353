/*
 * Supplies the tree for the import wizard. The input is a Vector of ITarget, and each target
 * expands into its bundles. A file-system target lists the .jar, .jxe and .wab files in its
 * directory. A bundle server lists its bundle names, and each bundle name lists its versions from
 * the server. Server failures are shown in an error dialog and yield no children, and the viewer
 * saved in inputChanged supplies the shell for those dialogs.
 */
package com.ibm.ive.eccomm.bde.ui.server;

import com.ibm.ive.eccomm.bde.base.BundleException;
import com.ibm.ive.eccomm.bde.base.ITarget;
import com.ibm.ive.eccomm.bde.base.internal.FileSystemTarget;
import com.ibm.ive.eccomm.bde.server.IBundleListProvider;
import com.ibm.ive.eccomm.bde.server.IBundleName;
import com.ibm.ive.eccomm.bde.server.IBundleServer;
import com.ibm.ive.eccomm.bde.server.IBundleServerElement;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Vector;

import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Children are fetched only when the viewer asks for them, so a server is contacted when its node
 * is expanded, not when the input is set.
 */
class ImportContentProvider implements ITreeContentProvider {
	protected Viewer viewer;
/** returns from the file system or server elements depending on the type of the input object
 * @see ITreeContentProvider#getChildren(Object)
 */
public Object[] getChildren(Object parentElement) {
	if (parentElement instanceof FileSystemTarget) {
		FileSystemTarget target = (FileSystemTarget)parentElement;
		File path = target.getPath().toFile();
		// The suffix test is case-insensitive, so both "app.JAR" and "app.jar" are accepted;
		// subdirectories and other files are left out.
		File[] bundles = path.listFiles(new FilenameFilter() {
			public boolean accept(File  dir,  String  name) { 
				if (name.toLowerCase().endsWith(".jar")) //$NON-NLS-1$
					return true;

				if (name.toLowerCase().endsWith(".jxe")) //$NON-NLS-1$
					return true;

				if (name.toLowerCase().endsWith(".wab")) //$NON-NLS-1$
					return true;

				return false;
			}
		});
		return bundles;
	} else if (parentElement instanceof IBundleServer) {
		IBundleServer server = (IBundleServer)parentElement;
		try {
			return server.listBundleNames();
		} catch (BundleException exp) {
			// On a listing failure the node gets no children after the dialog closes, and the tree
			// goes on working.
			ErrorDialog.openError(viewer.getControl().getShell(), BundleServerView.SERVER_ERROR_TITLE, CDSServerMessages.getFormattedString("ImportWizardPage.Could_Not_Retrieve_Bundle_Names", server.toString()), exp.getStatus()); //$NON-NLS-1$
			return new Object [0];
		}
	} else if (parentElement instanceof IBundleName) {
		IBundleName bundleName = (IBundleName)parentElement;
		// These should be sorted still!!
		try {
			return bundleName.getBundles();
		} catch (BundleException exp) {
			ErrorDialog.openError(viewer.getControl().getShell(), BundleServerView.SERVER_ERROR_TITLE, CDSServerMessages.getFormattedString("ImportWizardPage.Could_Not_Retrieve_Bundle_Versions", new String [] {bundleName.getName(), bundleName.getBundleServer().toString()}), exp.getStatus()); //$NON-NLS-1$
			return new Object [0];
		}
	} else 
		return new Object [0];
}
public void dispose() {
}
/**
 * @see ITreeContentProvider#getElements(Object)
 */
public Object[] getElements(Object inputElement) {
	// The input must be a Vector whose elements are all ITarget.
	Vector elements = (Vector)inputElement;
	return (ITarget [])elements.toArray(new ITarget [0]);
}
/**
 * @see ITreeContentProvider#getParent(Object)
 */
public Object getParent(Object element) {
	// Returning null means the viewer cannot find a parent from a child, so elements can only be
	// reached by expanding from the top.
	return null;
}
/**
 * @see ITreeContentProvider#hasChildren(Object)
 */
public boolean hasChildren(Object element) {
	// These three types report children without querying the server or disk, so a node can show an
	// expander and then open to an empty list.
	if (element instanceof FileSystemTarget)
		return true;
	else if (element instanceof IBundleServer)
		return true;
	else if (element instanceof IBundleName)
		return true;
	else
		return false;
}
/**
 * Saving the viewer here is what allows getChildren to find a shell for its error dialogs; the
 * viewer calls this when its input is set.
 */
public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	this.viewer = viewer;
}
}
