/*
 * Supplies a tree of paths whose first segment is a JDT classpath variable name. The roots are the
 * variable names. The children of a node come from listing the directory it resolves to on disk,
 * and each child is named by the parent path plus the child's file name. For example, VAR/lib
 * resolves to VAR's location plus lib.
 */
package com.ibm.ive.j9.forms.eclipse;

import java.io.File;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class JdtVarPathContentProvider implements ITreeContentProvider {
	
	/**
	 * Shared result for nodes that cannot be resolved or listed.
	 */
	private static final Object[] EMPTY = new IPath[0];

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	/**
	 * Returns the paths of the files contained in the folder the given
	 * variable path resolves to.
	 */
	public Object[] getChildren(Object parentElement) {
		IPath inputPath = (IPath)parentElement;
		IPath localPath = resolvePath(inputPath);
		if (localPath == null) return EMPTY;
		File newFile = new File(localPath.toString());
		File[] children = newFile.listFiles();
		// listFiles returns null when the path is not a directory or cannot be read, so files and
		// unreadable folders get no children.
		if (children == null) return EMPTY;
		IPath[] result =  new IPath[children.length];
		for (int idx = 0; idx < result.length; idx++) {
			result[idx] = inputPath.append(children[idx].getName());
		}
		return result;
	}
	
	/**
	 * Replaces the first segment with the variable's location and keeps the remaining segments. An
	 * unknown variable gives null.
	 */
	private IPath resolvePath(IPath inputPath) {
			IPath variablePath = JavaCore.getClasspathVariable(inputPath.segment(0));
			if (variablePath == null) return null;
			return variablePath.append(inputPath.removeFirstSegments(1));		
		}


	public Object getParent(Object element) {
		IPath elem = (IPath)element;
		if (elem.segmentCount() <= 0) return null;
		return elem.removeLastSegments(1);
	}

	/**
	 * This lists the directory again on every call.
	 */
	public boolean hasChildren(Object element) {
		if  (getChildren(element).length > 0) return true;
		return false;
	}

	public Object[] getElements(Object inputElement) {
		String[] vars = JavaCore.getClasspathVariableNames();
		IPath[] rootPaths = new IPath[vars.length];
		for (int idx = 0; idx < vars.length; idx++) {
			rootPaths[idx] = new Path(vars[idx]);
		}
		return rootPaths;
	}

}
