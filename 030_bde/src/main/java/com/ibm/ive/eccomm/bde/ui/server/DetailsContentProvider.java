package com.ibm.ive.eccomm.bde.ui.server;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * The rows of the bundle details table: the server bundles it is given as input.
 */
public class DetailsContentProvider implements IStructuredContentProvider {

	public Object[] getElements(Object input) {
		// Only an array input gives rows; null or any other input gives an empty table.
		return input instanceof Object[] ? (Object[]) input : new Object[0];
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	public void dispose() {
	}
}
