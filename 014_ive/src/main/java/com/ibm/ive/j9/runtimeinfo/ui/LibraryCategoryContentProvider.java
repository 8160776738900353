/*
 * Supplies the children of library categories to a JFace tree, filtered by a detail level that
 * hides either the children of specifications or the specifications themselves. getChildren does
 * all the filtering, and hasChildren and getElements reuse it, so every entry point follows the
 * same level.
 */
package com.ibm.ive.j9.runtimeinfo.ui;

import com.ibm.ive.j9.runtimeinfo.ILibraryCategory;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class LibraryCategoryContentProvider implements ITreeContentProvider {

	/**
	 * Show libraries only.
	 */
	public static final int SHOW_CATEGORIES=0;
	
	/**
	 * Show libraries and specifications.
	 */
	public static final int SHOW_SPECS=1;
	
	/**
	 * Show all.
	 */
	public static final int SHOW_IMPLS=2;
	
	/**
	 * The levels are ordered so that a lower value shows less; the filtering compares with < and
	 * depends on that order.
	 */
	private int detailLevel=LibraryCategoryContentProvider.SHOW_IMPLS;
	
	/**
	 * Constructor for LibraryCategoryContentProvider.
	 */
	public LibraryCategoryContentProvider() {
		super();
	}

	/**
	 * Changes the amount of detail to show.
	 */
	public void setDetailLevel(int newDetailLevel) {
		detailLevel = newDetailLevel;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#getChildren(java.lang.Object)
	 */
	public Object[] getChildren(Object parentElement) {
		ILibraryCategory cat = (ILibraryCategory)parentElement;
		// Below SHOW_IMPLS a specification becomes a leaf, so at SHOW_SPECS it shows without its
		// implementations.
		if (detailLevel<SHOW_IMPLS && cat.isSpecification())
			return new ILibraryCategory[0];

		// Only SHOW_CATEGORIES reaches this branch, which also drops specification children; e.g.
		// children A (a specification) and B give just B.
		if (detailLevel<SHOW_SPECS) {
			java.util.List result = new LinkedList();
			ILibraryCategory[] children = cat.getChildren();
			for(int idx=0;idx<children.length;idx++) {
				if (!children[idx].isSpecification()) {
					result.add(children[idx]);
				}
			}
			return result.toArray();
		}
		else {
			return cat.getChildren();
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#getParent(java.lang.Object)
	 */
	public Object getParent(Object element) {
		return ((ILibraryCategory)element).getParent();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#hasChildren(java.lang.Object)
	 */
	public boolean hasChildren(Object element) {
		// Builds the filtered array, so a specification reports no children below SHOW_IMPLS and
		// gets no expand arrow.
		if (getChildren(element).length>0) 
			return true;
		return false;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IContentProvider#dispose()
	 */
	public void dispose() {
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
	 */
	public Object[] getElements(Object inputElement) {
		// The input category itself is not shown; its filtered children form the top level.
		Object[] children = getChildren(inputElement);
		ILibraryCategory category = (ILibraryCategory) inputElement;
		return children;
	}

	/**
	 * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(Viewer, Object, Object)
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	/**
	 * Returns the detailLevel.
	 * @return int
	 */
	public int getDetailLevel() {
		return detailLevel;
	}

}
