/*
 * Supplies a viewer's elements straight from its input: an Object[] input is returned as is, and
 * any other input, null included, yields one shared empty array.
 */
package com.ibm.ive.midp.gui.editor.image;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class ArrayContentProvider implements IStructuredContentProvider {
	protected static final Object[] NO_CHILDREN = new Object[0];
	
	public void dispose() {
	}

	public Object[] getElements(Object inputElement) {
		Object[] results = NO_CHILDREN;
		if (inputElement instanceof Object[]) {
			results = (Object[])inputElement;
		}
		return results;
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}
}
