/*
 * Wraps a storage found among a package fragment's non-Java resources, so that it can be
 * identified by the fragment's handle and the entry name and rebuilt from them later. One
 * constructor takes the storage and fragment directly. The other re-creates the fragment from its
 * handle through JavaCore and looks the storage up by name. Content, path, name and read-only
 * queries pass through to the wrapped storage, while the project comes from the fragment's Java
 * project.
 */
package com.ibm.ive.eccomm.bde.tooling;

import com.ibm.ive.eccomm.bde.util.Assert;

import java.io.InputStream;

import org.eclipse.core.resources.IProject;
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
	
	
	/**
	 * Both arguments must be non-null. The project is taken from the fragment's Java project.
	 */
	public JarEntryWrapper(IStorage storage, IPackageFragment fragment) {
		Assert.isNotNull(storage);
		Assert.isNotNull(fragment);
		fFragment = fragment;
		fUnderlyingStorage = storage;
		fProject = fFragment.getJavaProject().getProject();
	}
	/**
	 * Restores a wrapper from a fragment handle and entry name; if the handle does not name a
	 * package fragment, the fragment and the other fields are left null.
	 */
	public JarEntryWrapper(String handleId, String name) {
		fFragment = restoreFragment(handleId);
		if (fFragment != null) {
			fUnderlyingStorage = restoreStorage(fFragment, name);
			fProject = fFragment.getJavaProject().getProject();
		}
	}
	/**
	 * Equal wrappers have equal storage, project and fragment. Each of this wrapper's fields must
	 * be non-null for the comparison.
	 */
	public boolean equals(Object object) {

		if (this == object)
			return true;

		if (object instanceof JarEntryWrapper) {
			JarEntryWrapper other = (JarEntryWrapper) object;
			return 
				fUnderlyingStorage.equals(other.fUnderlyingStorage) &&
				fProject.equals(other.fProject) &&
				fFragment.equals(other.fFragment);
		}
		return false;
	}
	/**
	 * Computes ((storage * 17) + project) * 17 + fragment over the same three fields that equals
	 * compares.
	 */
	public int hashCode() {
		 int code = fUnderlyingStorage.hashCode();
		 code = (code * 17) + fProject.hashCode();
		 code = (code * 17) + fFragment.hashCode();
		 return code;		 
	}
	
	/**
	 * Any result that is not a package fragment, including null, yields null.
	 */
	IPackageFragment restoreFragment(String handleId) {
		IJavaElement je = JavaCore.create(handleId);
		if(je instanceof IPackageFragment) {
			return ((IPackageFragment) je);
		}
		return null;
	}
	
	IStorage restoreStorage(IPackageFragment fragment, String name) {
		try {
			// Returns the first IStorage whose name equals the given name. If none matches, or the
			// Java model throws, it returns null.
			Object[] resources = fragment.getNonJavaResources();
			for(int i = 0; i < resources.length; i++) {
				if(resources[i] instanceof IStorage) {
					IStorage storage = (IStorage)resources[i];
					if(storage.getName().equals(name)) {
						return storage;
					}
				}
			}
		} catch(JavaModelException ex) {
		}
		return null;
	}
	
	public String getHandleIdentifier() {
		return fFragment.getHandleIdentifier();
	}
	public IPath getJarPath() {
		// Casts the fragment's parent to a package fragment root, whose path is the path of the
		// jar.
		return ((IPackageFragmentRoot)fFragment.getParent()).getPath();
	}
	public IProject getProject() {
		return fProject;
	}
	public InputStream getContents() throws CoreException {
		return fUnderlyingStorage.getContents();
	}
	public IPath getFullPath() {
		return fUnderlyingStorage.getFullPath();
	}
	public String getName() {
		return fUnderlyingStorage.getName();
	}
	public boolean isReadOnly() {
		return fUnderlyingStorage.isReadOnly();
	}
}
