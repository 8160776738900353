/*
 * Wraps a non-Java resource of a JDT package fragment, such as a file inside a JAR, together with
 * that fragment and its project. A wrapper is either built from the storage and fragment or
 * rebuilt from the fragment's handle identifier and the storage's name, the two values
 * getHandleIdentifier and getName return. The IStorage methods all forward to the wrapped storage.
 */
package com.ibm.ive.eccomm.bde.tooling;

import com.ibm.ive.eccomm.bde.util.Assert;

import java.io.InputStream;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IStorage;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;

public class JarEntryWrapper extends PlatformObject implements IJarEntryStorage {

	private IStorage fUnderlyingStorage;
	private IProject fProject;
	private IPackageFragment fFragment;	
	

	public JarEntryWrapper(IStorage aStorage, IPackageFragment aFragment) {
		Assert.isNotNull(aStorage);
		Assert.isNotNull(aFragment);
		fFragment = aFragment;
		fUnderlyingStorage = aStorage;
		fProject = fFragment.getJavaProject().getProject();
	}


	/**
	 * If the handle does not resolve to a package fragment all three fields stay null; if no
	 * resource has the given name only the storage stays null.
	 */
	public JarEntryWrapper(String aFragmentIdentifier, String aStorageName) {
		fFragment = restoreFragment(aFragmentIdentifier);
		if (fFragment != null) {
			fUnderlyingStorage = restoreStorage(fFragment, aStorageName);
			fProject = fFragment.getJavaProject().getProject();
		}
	}
	
	
	/*
	 * @see Object#equals(java.lang.Object)
	 */
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o instanceof JarEntryWrapper) {
			JarEntryWrapper other = (JarEntryWrapper) o;
			// Compares all three fields, the same ones hashCode mixes with the multiplier 17.
			return fUnderlyingStorage.equals(other.fUnderlyingStorage) && fProject.equals(other.fProject) && fFragment.equals(other.fFragment);
		}
		return false;
	}
	
	/*
	 * @see Object#hashCode()
	 */
	public int hashCode() {
		int hash = fUnderlyingStorage.hashCode();
		hash = hash * 17 + fProject.hashCode();
		hash = hash * 17 + fFragment.hashCode();
		return hash;
	}
	
	IPackageFragment restoreFragment(String aFragmentIdentifier) {
		IJavaElement je = JavaCore.create(aFragmentIdentifier);
		if (je instanceof IPackageFragment)
			return (IPackageFragment) je;
		return null;
	}
	
	/**
	 * Returns the first non-Java resource that is an IStorage with exactly this name, or null when
	 * none matches or the fragment's resources cannot be read.
	 */
	IStorage restoreStorage(IPackageFragment aFragment, String aStorageName) {
		try {
			Object[] resources = aFragment.getNonJavaResources();
			for (int i = 0; i < resources.length; i++) {
				if (resources[i] instanceof IStorage) {
					IStorage storage = (IStorage) resources[i];
					if (storage.getName().equals(aStorageName))
						return storage;
				}
			}
		} catch (JavaModelException e) {
		}
		return null;
	}
		
	
	public String getHandleIdentifier() {
		return fFragment.getHandleIdentifier();
	}

	public IPath getJarPath() {
		// A package fragment's parent in the JDT model is its package fragment root, so this is
		// the root's path, such as the JAR file's path.
		return ((IPackageFragmentRoot)fFragment.getParent()).getPath();
	}
	
	public IProject getProject() {
		return fProject;
	}
	
	
	/**
	 * @see IStorage#getContents()
	 */
	public InputStream getContents() throws CoreException {
		return fUnderlyingStorage.getContents();
	}

	/**
	 * @see IStorage#getFullPath()
	 */
	public IPath getFullPath() {
		return fUnderlyingStorage.getFullPath();
	}

	/**
	 * @see IStorage#getName()
	 */
	public String getName() {
		return fUnderlyingStorage.getName();
	}

	/**
	 * @see IStorage#isReadOnly()
	 */
	public boolean isReadOnly() {
		return fUnderlyingStorage.isReadOnly();
	}
}
