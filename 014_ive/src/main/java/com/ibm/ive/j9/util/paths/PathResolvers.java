package com.ibm.ive.j9.util.paths;

import java.util.Arrays;
import java.util.Collection;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.launching.IVMInstall;

/**
 * The resolvers the tools use: the global one knows the workspace projects ("project"), the
 * classpath variables ("var") and the plug-ins that contribute device libraries ("plugin");
 * the smart linker's also knows the device VM folder ("ive").
 */
public class PathResolvers {

	private static class VariableResolver extends AbstractPathResolver {
		protected String getKind() {
			return "var"; //$NON-NLS-1$
		}

		protected Collection getRootNamesImpl() {
			// The names are read on each call, so variables defined later are included.
			return Arrays.asList(JavaCore.getClasspathVariableNames());
		}

		protected IPath resolveImpl(String rootName) {
			// An undefined variable gives null, so the lookup moves on to the other resolvers.
			return JavaCore.getClasspathVariable(rootName);
		}
	}

	public static IPathResolver getGlobalResolver() {
		PathContext result= new PathContext();
		// For a root known to several of these, the last pushed one is used.
		result.pushResolver(new SmartlinkerPluginPathResolver());
		result.pushResolver(new VariableResolver());
		result.pushResolver(new ProjectResolver());
		return result;
	}

	/**
	 * The global roots and the device VM folder (null: the default VM's folder).
	 */
	public static IPathResolver getSmartlinkerPathResolver(IPath vmPath) {
		PathContext result= new PathContext();
		result.pushResolver(getGlobalResolver());
		// Pushed last, so the VM folder is used ahead of any global root of the same kind and
		// name.
		result.pushResolver(new VmPathResolver(vmPath));
		return result;
	}

	public static IPathResolver getSmartlinkerPathResolver(IVMInstall vm) {
		IPath vmPath= null;
		// A VM without an install location gives null, as if no VM were given.
		if (vm != null && vm.getInstallLocation() != null) {
			vmPath= new Path(vm.getInstallLocation().getAbsolutePath());
		}
		return getSmartlinkerPathResolver(vmPath);
	}
}
