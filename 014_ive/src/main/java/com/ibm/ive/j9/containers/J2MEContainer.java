/*
 * A device container whose library filter accepts only libraries that are both in the J2ME
 * category and of the JCL category type. Both constructors pass their arguments unchanged to
 * DeviceContainer.
 */
package com.ibm.ive.j9.containers;

import com.ibm.ive.j9.runtimeinfo.ILibraryFilter;
import com.ibm.ive.j9.runtimeinfo.LibrarySpecification;
import com.ibm.ive.j9.runtimeinfo.PlatformSpecification;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.launching.IVMInstall;

public class J2MEContainer extends DeviceContainer {

	public J2MEContainer(IJavaProject project, IPath path) throws CoreException {
		super(project, path);
	}

	public J2MEContainer(IJavaProject project, IPath path, IVMInstall vm, PlatformSpecification spec) throws CoreException {
		super(project, path, vm, spec);
	}


	public ILibraryFilter getLibraryFilter() {
		return new ILibraryFilter(){
				public boolean accept(LibrarySpecification libSpec) {
					// Both tests must hold, so a JCL library outside J2ME, or a J2ME library of
					// another type, gets false.
					if (libSpec.isJ2MECategory() && libSpec.isJclCategoryType()){
						return true;
					} else {
						return false;
					}
				}
			};
	}


}
