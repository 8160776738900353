package com.ibm.ive.wince.dialogs;

import com.ibm.ive.j9.AbstractWSDDPlugin;
import com.ibm.ive.wince.WinCEPlugin;
import com.ibm.ive.wince.rapi.RapiConnection;
import com.ibm.ive.wince.rapi.RapiException;
import com.ibm.ive.wince.rapi.RapiFile;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Content provider for the RAPI file system tree.
 */
public class RapiContentProvider implements ITreeContentProvider {

	/**
	 * The top-level folders on the device
	 */
	private RapiFile[] roots;

	public RapiContentProvider() {
		getRootFolders();
	}

    /**
     * Roots are read once, when the provider is built, over a connection used only for this call.
     * On a RapiException an error dialog is shown and roots stays null, so getElements then
     * returns null.
     */
    private void getRootFolders() {
        RapiConnection rapi = new RapiConnection();
		try {
			rapi.initialize(1000);
	        roots = rapi.findFiles("\\*.*", 16384);
	        rapi.close();
		} catch (RapiException e) {
			rapiExceptionDialog(e);
        }
    }

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#getChildren(java.lang.Object)
	 */
	public Object[] getChildren(Object element) {
		// The element must be a RapiFile. Every expansion opens its own connection, and a failure
		// shows a dialog and yields no children.
		RapiFile parent = (RapiFile) element;
		RapiConnection rapi = new RapiConnection();
		try {
			rapi.initialize(5000);
			// For example, a parent named "\Windows" gives the pattern "\Windows\*.*".
			RapiFile[] result = rapi.findFiles(parent.getFullyDistinguishedFileName() + "\\*.*", 16384);
			for (int i = 0; i < result.length; i++) {
				// The parent link lets getParent walk back up from any child.
				result[i].setParent(parent);
			}
			rapi.close();
			return result;
		} catch (RapiException e) {
			rapiExceptionDialog(e);
			return new RapiFile[0];
		}
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#getParent(java.lang.Object)
	 */
	public Object getParent(Object element) {
		if (element instanceof RapiFile)
			return ((RapiFile) element).getParent();
		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#hasChildren(java.lang.Object)
	 */
	public boolean hasChildren(Object element) {
		if (element instanceof RapiFile)
			return ((RapiFile) element).isDirectory();
		// Elements that are not RapiFiles are always treated as expandable.
		return true;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
	 */
	public Object[] getElements(Object inputElement) {
		return roots;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IContentProvider#dispose()
	 */
	public void dispose() {
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	/**
	 * Finds the file represented by the given name.
	 * 
	 * @param fileName absolute path of the file to find, <br>e.g. "\Directory\SubDirectory\file.ext"
	 * @return the <code>RapiFile</code> corresponding to the given name, or <code>null</code> if the file could not be found
	 */
	public RapiFile findFile(String fileName) {
		RapiConnection rapi = new RapiConnection();
		try {
			rapi.initialize(5000);
			// The full name itself is the search pattern, and only the first match is returned.
			// The returned file has no parent set.
			RapiFile[] result = rapi.findFiles(fileName, 0);
			rapi.close();
			if (result.length > 0)
				return result[0];
		} catch (RapiException e) {
			rapiExceptionDialog(e);
		}
		return null;
	}
	
	private void rapiExceptionDialog(RapiException e) {
		// A single shared error dialog with no parent shell is used for every connection failure
		// in this provider.
		IStatus status = new Status(IStatus.ERROR, WinCEPlugin.getPlugin().getDescriptor().getUniqueIdentifier(), 0, e.toString(), e);
		AbstractWSDDPlugin.statusDialog(WinCEPlugin.getString("wince.PocketPC_Preferences_1"), 
			WinCEPlugin.getString("wince.Problem_finding_files_on_PocketPC.__Ensure_ActiveSync_is_connected_and_try_again._2"),
			status,
			null);
	}
}
