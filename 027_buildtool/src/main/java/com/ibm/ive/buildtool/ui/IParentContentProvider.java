/*
 * Supplies a JFace tree viewer with an array of root elements and walks the hierarchy through the
 * IParent and IChild interfaces. Anything implementing IParent can expand, anything implementing
 * IChild can report its parent, and everything else is a leaf with no parent.
 */
package com.ibm.ive.buildtool.ui;

import com.ibm.ive.buildtool.internal.IChild;
import com.ibm.ive.buildtool.internal.IParent;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class IParentContentProvider implements ITreeContentProvider, IStructuredContentProvider {
	/**
	 * Holds the last input from inputChanged and is cleared on dispose; the tree methods work from
	 * the elements themselves, not from this field.
	 */
	private IParent[] fParent;
	/*
	 * @see ITreeContentProvider#getChildren(Object)
	 */
	public Object[] getChildren(Object parentElement) {
		if (parentElement instanceof IParent)
			return ((IParent)parentElement).getChildren();
		return new Object[0];
	}

	/*
	 * @see ITreeContentProvider#getParent(Object)
	 */
	public Object getParent(Object element) {
		if (element instanceof IChild)
			return ((IChild)element).getParent();
		return null;
	}

	/*
	 * @see ITreeContentProvider#hasChildren(Object)
	 */
	public boolean hasChildren(Object element) {
		if (element instanceof IParent)
			return ((IParent)element).hasChildren();
		return false;
	}

	/*
	 * @see IStructuredContentProvider#getElements(Object)
	 */
	public Object[] getElements(Object inputElement) {
		// The input must be an Object[], or this cast throws ClassCastException; each entry
		// becomes a root of the tree.
		return (Object[]) inputElement;
	}

	/*
	 * @see IContentProvider#dispose()
	 */
	public void dispose() {
		fParent = null;
	}

	/*
	 * @see IContentProvider#inputChanged(Viewer, Object, Object)
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		fParent = (IParent[])newInput;

	}

}
