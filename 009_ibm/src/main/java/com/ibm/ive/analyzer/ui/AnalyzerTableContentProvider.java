package com.ibm.ive.analyzer.ui;

import com.ibm.ive.analyzer.IAnalyzerConstants;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Content of the analyzer's tables and table trees: flat (no children) unless a viewer overrides
 * getChildren and hasChildren; each viewer says what its input's rows are in getElements.
 */
public abstract class AnalyzerTableContentProvider implements IStructuredContentProvider, ITreeContentProvider {

	public Object[] getChildren(Object element) {
		// An empty array rather than null, so callers can iterate without a check.
		return IAnalyzerConstants.EMPTY_ARRAY;
	}

	public Object getParent(Object element) {
		// No element has a parent: every row is top level.
		return null;
	}

	public boolean hasChildren(Object element) {
		return false;
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}
}
