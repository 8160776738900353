/*
 * Supplies the bundle tree: an `IClient` yields its bundles, an `IClientBundle` yields two folder
 * placeholders (registered services and services in use) built from its service details, and a
 * `Placeholder` yields its stored children. `bundleListChanged` turns bundle events into targeted
 * tree updates queued on the display thread, and falls back to `refreshView` when there is no
 * `treeViewer`. Service-list changes always refresh the whole view.
 */
package com.ibm.ive.eccomm.bde.ui.client;

import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.base.BundleException;
import com.ibm.ive.eccomm.bde.client.IBundleServiceDetails;
import com.ibm.ive.eccomm.bde.client.IClient;
import com.ibm.ive.eccomm.bde.client.IClientBundle;
import com.ibm.ive.eccomm.bde.client.IServiceReference;
import com.ibm.ive.eccomm.bde.ui.common.Placeholder;

import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.AbstractTreeViewer;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class BundleListContentProvider extends ClientContentProvider {
	
	/**
	 * A single shared empty array is returned for every leaf or failure case.
	 */
	private static Object[] NO_CHILDREN= new Object[] {};

	public Object[] getElements(Object inputElement) {
		return getChildren(inputElement);
	}
	
	public Object[] getChildren(Object parentElement) {
		if (parentElement instanceof IClient) {
			IClient client= (IClient) parentElement;
			return client.getBundles();
		} else if (parentElement instanceof IClientBundle) {
			// Shows a wait cursor while service details are fetched; the `finally` block disposes
			// it and resets the cursor on every exit, including the early return when the details
			// are null.
			Cursor cursor = new Cursor(viewer.getControl().getDisplay(), SWT.CURSOR_WAIT);
			viewer.getControl().setCursor(cursor);
			try {
				IBundleServiceDetails info= ((IClientBundle) parentElement).getServiceDetails();
				if (info == null)
					return NO_CHILDREN;
				ISharedImages images = CDSPlugin.getDefault().getWorkbench().getSharedImages();
				ImageDescriptor imageDesc= images.getImageDescriptor(ISharedImages.IMG_OBJ_FOLDER);
				String title= CDSClientMessages.getString("BundleListContentProvider.folder_registered_services"); //$NON-NLS-1$
				Placeholder p1= new Placeholder(title, imageDesc, info, info.getRegisteredServices());
				title= CDSClientMessages.getString("BundleListContentProvider.folder_services_in_use"); //$NON-NLS-1$
				Placeholder p2= new Placeholder(title, imageDesc, info, info.getServicesInUse());
				return new Object[] { p1, p2};
			} catch (BundleException e) {
				ErrorDialog.openError(viewer.getControl().getShell(), ClientView.CLIENT_ERROR_TITLE, CDSClientMessages.getString("BundlesExtension.error.retrieving_service_details_failed"), e.getStatus()); //$NON-NLS-1$
				return NO_CHILDREN;
			} finally {
				cursor.dispose();
				viewer.getControl().setCursor(null);
			}
		} else if (parentElement instanceof Placeholder) {
			return ((Placeholder) parentElement).getChildren();
		} 
		return NO_CHILDREN;
	}
	

	/**
	 * Reports true for everything except service references and empty placeholders, so a bundle
	 * shows an expand marker before its details are fetched; expanding it triggers `getChildren`.
	 */
	public boolean hasChildren(Object element) {
		if (element instanceof IServiceReference)
			return false;

		if (element instanceof Placeholder) {
			if (((Placeholder) element).getChildren().length == 0)
				return false;
		}		
		return true;
	}

	public void bundleListChanged(final IClientBundle bundle, final int eventType) {
		if (treeViewer != null) {
			// The update is queued onto the display thread, and the `run` body checks again,
			// because the control may have been disposed before it executes.
			treeViewer.getControl().getDisplay().asyncExec(new Runnable() {
				public void run() {
					if (treeViewer == null ||
						treeViewer.getControl() == null ||
						treeViewer.getControl().isDisposed())
						return;
	
					// Code 1 removes the bundle, 2 adds it under `console`, 3 collapses its
					// subtree and then refreshes it, and 4 updates its label with the property
					// "test"; other codes do nothing.
					switch (eventType) {
						case 1:
							((AbstractTreeViewer) treeViewer).remove(bundle);
							break;
						case 2:
							((AbstractTreeViewer) treeViewer).add(console, bundle);
							break;
						case 3:
							treeViewer.collapseToLevel(bundle, AbstractTreeViewer.ALL_LEVELS);
							((StructuredViewer) treeViewer).refresh(bundle);
							break;
						case 4:
							((StructuredViewer) treeViewer).update(bundle, new String[] {"test"} ); //$NON-NLS-1$
							break;
						default:
							break;
					}
				}

			});
		} else
			refreshView();
	}

	public void serviceListChanged() {
		refreshView();
	}

}
