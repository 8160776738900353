package com.ibm.ive.j9.runtimeinfo.ui;

import com.ibm.ive.j9.runtimeinfo.ILibraryCategory;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * LibraryCategoryContentProvider is an <code>ITreeContentProvider</code>
 * for <code>ILibraryCategories</code>
 * 
 */
public class LibraryCategoryContentProvider implements ITreeContentProvider {

	/** Use this <i>detailLevel</i> if only categories should be shown in the tree */
	public static final int SHOW_CATEGORIES = 0;
	/** Use this <i>detailLevel</i> if categories and specifications should be shown in the tree, 
	but not implementation details. */
	public static final int SHOW_SPECS = 1;
	/** Use this <i>detailLevel</i> if categories, specifications and implementation details
	 should be shown in the tree. */
	public static final int SHOW_IMPLS = 2;
	
	/**
	 * The default shows the full tree, so a provider that never calls setDetailLevel displays
	 * categories, specifications and implementation details.
	 */
	private int detailLevel = SHOW_IMPLS;
	
		
	/**
	 * Constructs a new LibraryCategoryContentProvider.
	 */
	public LibraryCategoryContentProvider() {
		super();
	}

	/**
	 * Sets the detail of the tree.  Valid values for <i>newDetailLevel</i>s
	 * are {@link #SHOW_CATEGORIES}, {@link #SHOW_SPECS} and {@link #SHOW_IMPLS}
	 */
	public void setDetailLevel(int newDetailLevel) {
		// The value is not checked; anything below SHOW_SPECS behaves like SHOW_CATEGORIES and
		// anything at or above SHOW_IMPLS behaves like SHOW_IMPLS.
		this.detailLevel = newDetailLevel;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#getChildren(java.lang.Object)
	 */
	public Object[] getChildren(Object parentElement) {
		// Every element handed to this provider must be an ILibraryCategory, or this cast throws
		// ClassCastException.
		ILibraryCategory cat = (ILibraryCategory) parentElement;
		// Check if we're supposed to be showing implementation details
		if (detailLevel < SHOW_IMPLS && cat.isSpecification())
			return new ILibraryCategory[]{};
		// Check which children we should show
		if (detailLevel < SHOW_SPECS) {
			// Only show children that are not specifications
			List result = new LinkedList();
			// Reached only at SHOW_CATEGORIES, where non-specification children are kept and
			// specifications are dropped along with everything beneath them.
			ILibraryCategory[] children = cat.getChildren();
			for (int idx = 0; idx < children.length; idx++) {
				if (!children[idx].isSpecification())
					result.add(children[idx]);
			}
			return result.toArray();
		} else {
			// Display all children
			return cat.getChildren();
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#getParent(java.lang.Object)
	 */
	public Object getParent(Object element) {
		// Parents are taken straight from the category, whatever the detail level, so a parent may
		// be an element the viewer never displayed.
		return ((ILibraryCategory)element).getParent();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#hasChildren(java.lang.Object)
	 */
	public boolean hasChildren(Object element) {
		// The answer follows the detail level because it reuses getChildren, which builds the
		// filtered array on every call.
		if (getChildren(element).length > 0)
			return true;
		return false;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
	 */
	public Object[] getElements(Object inputElement) {
		// The input element is treated as a category, and its filtered children become the tree's
		// roots.
		return getChildren(inputElement);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IContentProvider#dispose()
	 */
	public void dispose() {
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	/**
	 * Returns the detail level of the tree (see constants in {@link LibraryCategoryContentProvider} for valid return values)
	 */
	public int getDetailLevel() {
		return detailLevel;
	}

}
