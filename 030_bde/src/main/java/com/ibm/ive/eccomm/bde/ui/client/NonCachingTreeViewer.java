package com.ibm.ive.eccomm.bde.ui.client;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Composite;

/**
 * A tree viewer of a client view page that asks its content provider again for
 * every expanded element on refresh (the client's bundles and services change
 * under it).
 */
public class NonCachingTreeViewer extends TreeViewer {

	public NonCachingTreeViewer(Composite parent, int style) {
		super(parent, style);
	}

	public void refresh() {
		// The expanded elements are saved before the refresh and set again after it, so open
		// branches stay open while their children are fetched anew.
		Object[] expanded = getExpandedElements();
		super.refresh();
		setExpandedElements(expanded);
	}
}
