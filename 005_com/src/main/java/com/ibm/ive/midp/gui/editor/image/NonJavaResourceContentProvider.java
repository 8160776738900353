/*
 * Supplies a tree viewer with a Java project's source folders and packages, narrowed to those that
 * hold non-Java resources, and shows those resources as leaves. getElements starts at the input,
 * and getChildren steps down from project to package fragment root to package fragment; anything
 * else, such as a file, is a leaf. Roots backed by the project itself are flattened so their
 * packages appear directly under the project, and getParent applies the same skip when walking
 * upward. Java model failures yield empty child lists, while hasChildren answers true on failure.
 */
package com.ibm.ive.midp.gui.editor.image;

import com.ibm.ive.j9.J9Plugin;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.IParent;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.internal.core.JavaProject;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class NonJavaResourceContentProvider implements ITreeContentProvider {
    /**
     * Shared empty result for leaves and failures, so callers get an array rather than null.
     */
    protected static final Object[]	NO_CHILDREN= new Object[0];

    /**
     * The current input project.
     */
    protected JavaProject javaProject;
    
    /**
	 * @see ITreeContentProvider#getChildren
	 */
	public Object[] getChildren(Object element) {
		Object[] children= null;

		if (!exists(element)) {
		    children= NO_CHILDREN;
		}

		try {
			// Dispatches on element type, and each branch returns only the next level down.
			if (element instanceof IJavaProject) {
				children= getPackageFragmentRoots((IJavaProject)element);
			} else if (element instanceof IPackageFragmentRoot) {
				children= getPackageFragments((IPackageFragmentRoot)element);
			} else if (element instanceof IPackageFragment) {
				children= getPackageContents((IPackageFragment)element);
			}  else {
				// File resources
				children= NO_CHILDREN;
			}
		} catch (JavaModelException e) {
			// A failed Java model query yields no children instead of passing the exception to the
			// viewer.
			children= NO_CHILDREN;
		}
		return children;
	}
	 
	/**
	 * @see ITreeContentProvider#hasChildren
	 */
	public boolean hasChildren(Object element) {
		boolean hasChildren= false;

		try {
			// Return true conservatively. 
			if (element instanceof IJavaProject) {
				IJavaProject jp= (IJavaProject)element;
				if (jp.getProject().isOpen()){
					hasChildren= true;
				}
			} else if (element instanceof IPackageFragmentRoot) {
				if (((IPackageFragmentRoot) element).getChildren().length > 0) {
					hasChildren= true;
				}
			} else if (element instanceof IPackageFragment) {
				if (((IPackageFragment) element).getNonJavaResources().length > 0) {
					hasChildren= true;
				}
			}
		} catch (JavaModelException e) {
			// On failure the node stays expandable; expanding it then yields no children through
			// getChildren.
			hasChildren= true;
		}
		return hasChildren;
	}

	private Object[] getPackageContents(IPackageFragment fragment) throws JavaModelException {
		// Returns the files and folders in the package that are not Java compilation units or
		// class files.
		return fragment.getNonJavaResources();
	} 
	
	private Object[] getPackageFragments(IPackageFragmentRoot root) throws JavaModelException {
		IJavaElement[] fragments = root.getChildren();
		ArrayList modifiedFragments = new ArrayList(fragments.length);
		for (int i=0; i<fragments.length; i++){
			// Keeps only packages with at least one non-Java resource; for example, package a with
			// two images and package b with none leave only a.
			if (((IPackageFragment)fragments[i]).getNonJavaResources().length > 0){
				modifiedFragments.add(fragments[i]);
			} 
		}
		
		// Resources sitting directly in the root, outside any package, are appended after the kept
		// packages.
		Object[] nonJavaResources = root.getNonJavaResources();
		if (nonJavaResources == null){
			return modifiedFragments.toArray();
		}
		return concatenate(modifiedFragments.toArray(), nonJavaResources);
	}
	
	private Object[] getPackageFragmentRoots(IJavaProject project) throws JavaModelException {
		// A closed project has no accessible Java model, so it is shown with nothing below it.
		if(!(project.getProject().isOpen())) {
			return NO_CHILDREN;
		}
		IPackageFragmentRoot[] roots= project.getPackageFragmentRoots();
		List list= new ArrayList(roots.length);
		// filter out package fragments that correspond to projects and 
		// replace them with the package fragments directly
		for (int i= 0; i < roots.length; i++) {
			IPackageFragmentRoot root= roots[i];
			// A root whose underlying resource is the project itself is not shown; its packages
			// and loose resources are lifted to the project level instead.
			if (root.getUnderlyingResource() instanceof IProject) { 
				Object[] children= getPackageFragments(root);
				for (int k= 0; k < children.length; k++) {
					list.add(children[k]);
				}
			} else {
				// Any other root is kept only if it is a source folder with at least one package;
				// archive and binary roots are dropped.
				if (root.getKind() == IPackageFragmentRoot.K_SOURCE) {
					if (hasChildren(root)) {
						list.add(root);
					}
				}
			}
		}
		return list.toArray();
	}
	
	/**
	 * @see ITreeContentProvider#getParent
	 */
	public Object getParent(Object element) {
		Object parent= null;
		if (element instanceof IFile) {
			IResource jParent= ((IResource) element).getParent();
			// The file's parent folder is mapped back to its Java element, normally a package or a
			// root.
			parent= JavaCore.create(jParent);
		} else if (element instanceof IPackageFragment) {
		    IJavaElement jParent= (IPackageFragmentRoot)((IPackageFragment)element).getParent();
			try {
				// Matches the flattening in getPackageFragmentRoots: a package under a
				// project-level root reports the project as its parent.
				if (jParent.getUnderlyingResource() instanceof IProject) {
					// package to parent is root->project->workspace so
					// set grand parent as the actual parent
			        jParent=jParent.getParent();
				} 
				parent= jParent;
			} catch (JavaModelException e) {
                // On failure the error is logged and null is returned as the parent.
                J9Plugin.log(e);
			} 
		}
		return parent;
	}
    
	/**
	 * @see IStructuredContentProvider#getElements
	 */
	public Object[] getElements(Object inputElement) {
		return getChildren(inputElement);
	}
    
	/**
	 * @see IContentProvider#dispose
	 */
	public void dispose() {
	    this.javaProject = null;
	}
    
	/**
	 * @see IContentProvider#inputChanged
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		javaProject = (JavaProject) newInput;
	}

	protected boolean exists(Object element) {
	    boolean exists = false;
	    if (element != null) {
	        // An object that is both a resource and a Java element gets the Java element's answer,
	        // because that check runs second.
	        if (element instanceof IResource) {
		        exists = ((IResource)element).exists();
	        }
	        if (element instanceof IJavaElement) {
		        exists = ((IJavaElement)element).exists();
	        }
	    }
	    return exists;
	}

    /**
     * Returns a new array holding all of first followed by all of second; for example, lengths 2
     * and 3 give a length of 5, with second starting at index 2.
     */
    protected static Object[] concatenate(Object[] first, Object[] second) {
        int firstLength = first.length;
        int secondLength = second.length;
        Object[] result = new Object[firstLength + secondLength];
        System.arraycopy(first, 0, result, 0, firstLength);
        System.arraycopy(second, 0, result, firstLength, secondLength);
        return result;
    }

}
