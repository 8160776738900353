/*
 * A device container whose library filter accepts only libraries that are not of the JCL category
 * type. Both constructors pass their arguments unchanged to DeviceContainer.
 */
package com.ibm.ive.j9.containers;

import com.ibm.ive.j9.runtimeinfo.ILibraryFilter;
import com.ibm.ive.j9.runtimeinfo.LibrarySpecification;
import com.ibm.ive.j9.runtimeinfo.PlatformSpecification;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.launching.IVMInstall;

public class WTLContainer extends DeviceContainer {

	public WTLContainer(IJavaProject project, IPath path) throws CoreException {
		super(project, path);
	}

	public WTLContainer(IJavaProject project, IPath path, IVMInstall vm, PlatformSpecification compliance) throws CoreException {
		super(project, path, vm, compliance);
	}

	public ILibraryFilter getLibraryFilter() {
		return new ILibraryFilter(){
			public boolean accept(LibrarySpecification libSpec) {
				// The J2ME category is not checked, so any non-JCL library passes. Because the
				// J2ME and WCE filters accept only JCL libraries, none of them shares an accepted
				// library with this one.
				if (!libSpec.isJclCategoryType()){
					return true;
				} else {
					return false;
				}
			}
		};
	}


}
