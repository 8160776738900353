/*
 * Resolves the kind "ive", whose only root name is "current", to one VM install directory that is
 * fixed when the resolver is constructed.
 */
package com.ibm.ive.j9.util.paths;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.jdt.launching.JavaRuntime;

/**
 * Resolve the active VM path when kind is 'ive'
 */
public class VmPathResolver extends AbstractPathResolver {
	
	private IPath fVMInstallPath;
	
	public VmPathResolver(IPath vmPath) {
		fVMInstallPath= vmPath;
		// With no path given, the default VM install of the workspace is used; its path is taken
		// once here, so a later change of the default VM is not seen.
		if (fVMInstallPath == null) {
			IVMInstall vm= JavaRuntime.getDefaultVMInstall();
			fVMInstallPath= new Path(vm.getInstallLocation().getAbsolutePath());			
		}		
	}

	protected Collection getRootNamesImpl() {
		Collection result = new ArrayList(1);
		result.add("current");
		return result;
	}

	protected String getKind() {
		return "ive";
	}

	protected IPath resolveImpl(String rootName) {
		return fVMInstallPath;
	}

}
