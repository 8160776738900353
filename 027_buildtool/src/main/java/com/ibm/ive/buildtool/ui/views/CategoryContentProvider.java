package com.ibm.ive.buildtool.ui.views;

import com.ibm.ive.buildtool.internal.BuildToolManager;
import com.ibm.ive.buildtool.internal.Category;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class CategoryContentProvider implements IStructuredContentProvider, ITreeContentProvider {
	public static final int NONE = 0;
	public static final int FLAT = 1;
	public static final int STAGES = 2;
	private boolean fFlat = false;
	private boolean fStages = false;
/**
 * Flags are bit masks and may be combined; FLAT | STAGES gives 3, which sets both fields. NONE
 * leaves both false.
 */
public CategoryContentProvider(int flags) {
	if ((flags & FLAT) == FLAT)
		fFlat = true;
	if ((flags & STAGES) == STAGES)
		fStages = true;
}
/**
 * Gets the children of the specified object.
 * @param parentElement the parent object
 * @return Object[]
 */
public Object[] getChildren(Object parentElement) {
	Object[] children = null;
	
	if (parentElement instanceof BuildToolManager) {
		BuildToolManager manager = (BuildToolManager)parentElement;
		children = manager.getToplevelCategories();
	}
	else if (parentElement instanceof Category) {
		Category catagory = (Category)parentElement;
		children = catagory.getChildren();
		// With STAGES set, subcategories come first and build stages follow; for 2 children and 3
		// stages the result holds 5 entries with stages at indexes 2 to 4.
		if (fStages) {
			Object[] stages = catagory.getBuildStages();
			Object[] allChildren  = new Object[children.length + stages.length];
			System.arraycopy(children, 0, allChildren, 0, children.length);
			System.arraycopy(stages, 0, allChildren, children.length, stages.length);
			children = allChildren;
			
		}
	}
	else  {
		// Unknown elements yield an empty array rather than null.
		children = new Object[0];
	}
	return children;
}
/**
 * Gets the parent of the specified object.
 * @param element the object
 * @return the parent
 */
public Object getParent(Object element) {
	Object parent = null;
	if (element instanceof Category) 
		parent = ((Category)element).getParent();
	
	return parent;
}
/**
 * Returns whether the specified element has children.
 * @param element the element
 * @return whether the specified element has children
 */
public boolean hasChildren(Object element) {
	boolean hasChildren = false;

	if (element instanceof Category)
		hasChildren = ((Category)element).hasChildren();
	else if (element instanceof BuildToolManager)
		hasChildren = true;
	return hasChildren;
}
/**
 * @see IContentProvider
 */
public void dispose() {
}
/**
 * @see IContentProvider
 */
public void inputChanged(Viewer viewer, Object old, Object newInput) {
}
/**
 * @see IStructuredContentProvider
 */
public Object[] getElements(Object inputElement) {
	// The root elements are the children of the input, so the manager input lists its top-level
	// categories.
	return getChildren(inputElement);
}
}
