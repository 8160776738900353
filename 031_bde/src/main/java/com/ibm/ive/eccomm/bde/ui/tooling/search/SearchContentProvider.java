/*
 * Supplies the check viewers' tree: the categories of a match input form the top level, each
 * category's entries sit below it, and parent links lead back from entry to category to input. Any
 * other element has no children.
 */
package com.ibm.ive.eccomm.bde.ui.tooling.search;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;

public class SearchContentProvider implements ITreeContentProvider {

	protected TreeViewer fViewer;
	
	protected static final Object[] NO_CHILDREN = new Object[0];

	public SearchContentProvider() {
		super();
	}

	/*
	 * @see IContentProvider#dispose()
	 */
	public void dispose() {
	}

	/*
	 * @see IContentProvider#inputChanged(Viewer, Object, Object)
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// Keeps the viewer from the latest input change; the cast requires a TreeViewer.
		fViewer = (TreeViewer) viewer;
	}

	/*
	 * @see IStructuredContentProvider#getElements(Object)
	 */
	public Object[] getElements(Object element) {
		if (element instanceof CDSMatchInput) {
			return ((CDSMatchInput) element).getCategories().toArray();
		}
		return NO_CHILDREN;
	}
	
	public Object[] getChildren(Object element) {
		if (element instanceof CDSMatchInput) {
			return ((CDSMatchInput)element).getCategories().toArray();
		}
		
		if (element instanceof CDSMatchCategory) {
			return ((CDSMatchCategory)element).getEntries().toArray();
		}
		return NO_CHILDREN;
	}

	/*
	 * @see ITreeContentProvider#getParent(Object)
	 */
	public Object getParent(Object element) {
		if (element instanceof CDSMatchEntry) {
			return ((CDSMatchEntry)element).getCategory();
		}
		if (element instanceof CDSMatchCategory) {
			return ((CDSMatchCategory)element).getInput();
		}
		return null;
	}

	/*
	 * @see ITreeContentProvider#hasChildren(Object)
	 */
	public boolean hasChildren(Object element) {
		Object[] children= getChildren(element);
		// Based on getChildren, so a category with no entries shows no expand arrow.
		return (children != null) && children.length > 0;
	}

}
