/*
 * Supplies tree content for a viewer whose input is an IClient, leaving the actual elements to
 * subclasses, since the base methods return null, false or no parent. It registers itself as
 * client, operation and framework listener on each new input and unregisters from the old one.
 * While an operation runs, refresh requests are held back and merged into one refresh when the
 * operation ends. Every refresh is posted to the viewer's display thread.
 */
package com.ibm.ive.eccomm.bde.ui.client;

import com.ibm.ive.eccomm.bde.client.ClientListener;
import com.ibm.ive.eccomm.bde.client.FrameworkListener;
import com.ibm.ive.eccomm.bde.client.IClient;
import com.ibm.ive.eccomm.bde.client.IClientBundle;
import com.ibm.ive.eccomm.bde.client.OperationListener;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;

public abstract class ClientContentProvider
	implements ITreeContentProvider, ClientListener, OperationListener, FrameworkListener {

		
	/**
	 * Set by inputChanged; refresh dereferences it, so no refresh may happen before an input is
	 * set.
	 */
	protected Viewer viewer;
	protected TreeViewer treeViewer;
	/**
	 * Current input; null until inputChanged delivers a client, and null again if the input is
	 * cleared.
	 */
	protected IClient console;
	/**
	 * True between operationStarted and operationEnded; while true, refreshView only records a
	 * request.
	 */
	private boolean busy = false;
	/**
	 * Records that at least one refresh was asked for while busy; several requests collapse into
	 * this single flag.
	 */
	private boolean queuedRefresh = false;
		
	public ClientContentProvider() {
		super();
	}
	/**
	 * @see IContentProvider#dispose()
	 */
	public void dispose() {
		// Only the current input is still registered, because inputChanged already unregistered
		// any earlier one.
		if (console != null) {
			console.removeClientListener(this);
			console.removeOperationListener(this);		
			console.removeFrameworkListener(this);		
		}
	}
	/**
	 * @see ITreeContentProvider#isDeleted(Object)
	 */
	public boolean isDeleted(Object element) {
		return false;
	}
	/**
	 * @see IContentProvider#inputChanged(Viewer, Object, Object)
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		this.viewer = viewer;
		if (viewer instanceof TreeViewer)
			treeViewer = (TreeViewer) viewer;
		// The new input must be an IClient or null, otherwise this cast throws ClassCastException.
		console = (IClient) newInput;
		// Unregistering from the old client keeps a replaced input from still triggering refreshes
		// of this viewer.
		if (oldInput != null) {
			((IClient) oldInput).removeClientListener(this);
			((IClient) oldInput).removeOperationListener(this);				
			((IClient) oldInput).removeFrameworkListener(this);		
		}
		if (console != null) {
			console.addClientListener(this);
			console.addOperationListener(this);
			console.addFrameworkListener(this);
		}
	}
	/**
	 * @see ClientListener#bundleListChanged(IClientBundle, int)
	 */
	public void bundleListChanged(IClientBundle bundle, int eventType) {
	}
	/**
	 * @see ITreeContentProvider#getParent(Object)
	 */
	public Object getParent(Object element) {
		return null;
	}

	/**
	 * @see ClientListener#serviceListChanged()
	 */
	public void serviceListChanged() {
	}
	
	protected void refreshView() {
		// Example: frameworkStateChanged during an operation only sets queuedRefresh;
		// operationEnded then performs the one refresh.
		if (busy) {
			queuedRefresh = true;
		} else {
			refresh();
		}
	}

	/**
	 * @see com.ibm.ive.eccomm.bde.client.OperationListener#operationStarted(String)
	 */
	public void operationStarted(String message) {
		busy = true;
	}

	/**
	 * @see com.ibm.ive.eccomm.bde.client.OperationListener#operationEnded()
	 */
	public void operationEnded() {
		busy = false;
		// With no request during the operation, ending it refreshes nothing.
		if (queuedRefresh) {
			refresh();		
		}
	}

	private void refresh() {
		// The viewer refresh runs later on the display's UI thread, so the caller returns at once.
		viewer.getControl().getDisplay().asyncExec(new Runnable() {
			public void run() {
				viewer.refresh();
			}
		});
		// Cleared after posting, so a queued request is consumed by this refresh whichever path
		// called it.
		queuedRefresh = false;
	}

	/**
	 * @see ITreeContentProvider#getChildren(Object)
	 */
	public Object[] getChildren(Object parentElement) {
		// Base tree is empty; subclasses override the content methods to supply elements.
		return null;
	}

	/**
	 * @see ITreeContentProvider#hasChildren(Object)
	 */
	public boolean hasChildren(Object element) {
		return false;
	}
	
	/**
	 * @see FrameworkListener#frameworkStateChanged(boolean)
	 */
	public void frameworkStateChanged(boolean connected) {
		refreshView();
	}

	/**
	 * @see IStructuredContentProvider#getElements(Object)
	 */
	public Object[] getElements(Object inputElement) {
		return null;
	}
}
