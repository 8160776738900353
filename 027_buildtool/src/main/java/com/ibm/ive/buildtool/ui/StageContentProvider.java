/*
 * Lists the build stages of one Category as flat leaves. inputChanged captures the Category,
 * getElements reads its stages, and the tree methods report no children or parents, so nothing
 * expands.
 */
package com.ibm.ive.buildtool.ui;

import com.ibm.ive.buildtool.internal.Category;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class StageContentProvider implements IStructuredContentProvider, ITreeContentProvider {
	private Category fCatagory;
	public StageContentProvider() {
		super();
	}

	/*
	 * @see IContentProvider#dispose()
	 */
	public void dispose() {
		fCatagory = null;
	}

	/*
	 * @see IContentProvider#inputChanged(Viewer, Object, Object)
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// Any input that is not a Category, including null or the plain Object that CategoryView
		// starts with, clears the stored category so the viewer shows nothing.
		if (newInput instanceof Category) {
			fCatagory = (Category)newInput;
		}
		else {
			fCatagory = null;
		}
	}

	/*
	 * @see IStructuredContentProvider#getElements(Object)
	 */
	public Object[] getElements(Object inputElement) {
		// Ignores inputElement and relies on inputChanged having run first, which JFace does when
		// setInput is called.
		Object[] elements = (Object[])null;
		if (fCatagory != null)
			elements = fCatagory.getBuildStages();
		else
			elements = new Object[0];
		return elements;
	}
	/*
	 * @see ITreeContentProvider#getChildren(Object)
	 */
	public Object[] getChildren(Object parentElement) {
		return new Object[0];
	}
	/*
	 * @see ITreeContentProvider#getParent(Object)
	 */
	public Object getParent(Object element) {
		return null;
	}
	/*
	 * @see ITreeContentProvider#hasChildren(Object)
	 */
	public boolean hasChildren(Object element) {
		return false;
	}

}
