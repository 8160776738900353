package com.ibm.ive.wsdd.util;

import org.eclipse.jface.viewers.ITreeContentProvider;

/**
 * Tree content provider over a flat list: the items of the input are the roots and have no
 * children.
 */
public class TreeListContentProvider extends ListContentProvider implements ITreeContentProvider {

	/**
	 * Every item is a leaf.
	 */
	public Object[] getChildren(Object parentElement) {
		return new Object[0];
	}

	public Object getParent(Object element) {
		// Items are roots, so none has a parent.
		return null;
	}

	public boolean hasChildren(Object element) {
		return false;
	}
}
