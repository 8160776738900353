package com.ibm.ive.wsdd.util;

import java.util.Collection;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Content provider for a viewer whose input is a Collection (or an array): its elements are
 * the items.
 */
public class ListContentProvider implements IStructuredContentProvider {

	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof Collection) {
			// A new array on each call.
			return ((Collection) inputElement).toArray();
		}
		if (inputElement instanceof Object[]) {
			// The array is returned as is, not copied.
			return (Object[]) inputElement;
		}
		// Null or any other input gives no elements.
		return new Object[0];
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}
}
