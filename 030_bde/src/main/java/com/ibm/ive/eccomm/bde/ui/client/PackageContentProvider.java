/*
 * Supplies a tree viewer with a client's exported packages at the top level and, under each
 * package, the bundles that import it. The package array is fetched from the client once and
 * cached until a bundle list change or framework state change clears the upToDate flag. While a
 * fetch runs a wait cursor is shown. If the fetch fails, an error dialog appears and the tree gets
 * no children.
 */
package com.ibm.ive.eccomm.bde.ui.client;

import com.ibm.ive.eccomm.bde.base.BundleException;
import com.ibm.ive.eccomm.bde.client.IClient;
import com.ibm.ive.eccomm.bde.client.IClientBundle;
import com.ibm.ive.eccomm.bde.client.IExportedPackage;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;

class PackageContentProvider extends ClientContentProvider {

	private IExportedPackage[] packages;
	private boolean upToDate = false;
	
	public Object[] getChildren(Object parent) {
		return getElements(parent);
	}

	/**
	 * A package can expand only when at least one bundle imports it, and bundles are always
	 * leaves; any other element, such as the client, reports that it has children.
	 */
	public boolean hasChildren(Object element) {
		if (element instanceof IExportedPackage) {
			if (((IExportedPackage)element).getImportingBundles().length == 0) {
				return false;
			} else {
				return true;
			}
		} else if (element instanceof IClientBundle) {
			return false;
		}
		return true;
	}

 
	public Object[] getElements(Object parent) {
		if (parent instanceof IClient) {
			// The cursor is disposed and reset in the finally block, so the wait cursor is freed
			// and cleared whether the fetch returns or throws.
			Cursor busyCursor = new Cursor(viewer.getControl().getDisplay(),SWT.CURSOR_WAIT);
	    	viewer.getControl().setCursor(busyCursor);

			try {
				return getPacakges((IClient)parent);
			} catch (BundleException e) {
				ErrorDialog.openError(viewer.getControl().getShell(), ClientView.CLIENT_ERROR_TITLE, CDSClientMessages.getString("PackagesExtension.error.retrieving_packages_failed"), e.getStatus()); //$NON-NLS-1$
				return new Object[0];
			} finally {
				busyCursor.dispose();
				viewer.getControl().setCursor(null);
			}
		} else if (parent instanceof IExportedPackage) {
			return ((IExportedPackage)parent).getImportingBundles();
		}
		return new Object[0];
	}

	public void bundleListChanged(IClientBundle bundle, int event) {
		// Clearing the flag before refreshView makes the refresh fetch the packages again instead
		// of reusing the cache.
		upToDate = false;
		refreshView();
	}
	
	/**
	 * The flag is set only after client.getPackages returns, so a failed fetch leaves it false and
	 * the next call retries.
	 */
	private IExportedPackage[] getPacakges(IClient client) throws BundleException {
		if (upToDate) {
			return packages;
		} else {
			packages = client.getPackages();
			upToDate = true;
			return packages;
		}
	}
	
	/**
	 * @see com.ibm.ive.eccomm.bde.client.FrameworkListener#frameworkStateChanged(boolean)
	 */
	public void frameworkStateChanged(boolean starting) {
		// Packages can change when the framework starts or stops, so the cache is invalidated
		// before the superclass handles the event.
		upToDate = false;
		super.frameworkStateChanged(starting);
	}
}
