package com.ibm.ive.midp;

import com.ibm.ive.j9.runtimeinfo.RuntimeInfoFactory;
import com.ibm.ive.jxe.buildfile.ProjectPackagerFactory;

import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.internal.launching.j9.J9VMInstall;
import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.jdt.launching.j9.J9Launching;

/**
 * Static helpers only; the private constructor keeps the class from being instantiated.
 */
public final class MidpVersionFinder implements MidpVersionConstants {

	private MidpVersionFinder() {
	}

	/**
	 * Finds the MIDP version of the project the resource belongs to.
	 * 
	 * @param resource
	 *            IResource The resource to check for the MIDP version
	 * @return The MIDP version either MIDP10 or MIDP20.
	 */
	public static int getVersion(IResource resource) {
		if (resource == null) {
			throw new IllegalArgumentException();
		}
		return getVersion(resource.getProject());
	}

	/**
	 * Returns the MIDP version of the project.
	 * 
	 * @param project
	 *            the project to check for the MIDP version
	 * @return the MIDP version either MIDP10 or MIDP20.
	 */
	public static int getVersion(IProject project) {
		if (project == null) {
			throw new IllegalArgumentException();
		}
		// A project defaults to MIDP 1.0 unless one of the MIDP 2.0 class libraries is found on
		// its classpath.
		int version = MIDP10;
		IJavaProject javaProject = JavaCore.create(project);

		// Either library name is enough to mark MIDP 2.0; the two checks are independent, so their
		// order does not matter.
		if (ProjectPackagerFactory.jclOnClassPath(javaProject, "jclMidpNG")) { //$NON-NLS-1$
			version = MIDP20;
		}

		if (ProjectPackagerFactory.jclOnClassPath(javaProject, "midp20")) { //$NON-NLS-1$
			version = MIDP20;
		}

		return version;
	}

	/**
	 * @return true if one of the installed VMs has a MIDP20 implementation
	 */
	public static boolean midp20Exists() {
		boolean midp20Exists = false;
		// Stops at the first J9 install that has a MIDP 2.0 implementation; with no installs this
		// returns false.
		IVMInstall installs[] = J9Launching.getJ9VMInstalls();
		for (int i = 0; i < installs.length; i++) {
			midp20Exists = midp20Exists(installs[i]);
			if (midp20Exists) {
				break;
			}
		}
		return midp20Exists;
	}
	
	/**
	 * @return true if the implementation of the the given VM has a MIDP20 implementation
	 */
    public static boolean midp20Exists(IVMInstall vm) {
    	// Non-J9 installs, or a version lookup that throws CoreException, are treated as 2.2 or
    	// later and use the newer library name.
    	boolean isPre22VM = false;
    	if (vm instanceof J9VMInstall){
    		try {
    			J9VMInstall tmpVM = (J9VMInstall)vm;
				isPre22VM = tmpVM.isPre22J9Version();
			} catch (CoreException e) {
				// will ignore this
			}
    	}
	    List impls= null;
        // Older VMs register MIDP 2.0 as "jclMidpNG" and newer ones as "midp20"; the same names
        // are checked in getVersion.
        if (isPre22VM) {
        	impls = RuntimeInfoFactory.getRuntimeInfo().getImplementations("jclMidpNG"); //$NON-NLS-1$
        } else {
        	impls = RuntimeInfoFactory.getRuntimeInfo().getImplementations("midp20"); //$NON-NLS-1$
        }
        // A null or empty implementation list both mean no MIDP 2.0 support.
        if (impls!=null&&(!impls.isEmpty())) {
            return true;
        }
        return false;
    }
    
	/**
	 * @return true if the implementation of the the given VM has a MIDP10 implementation
	 */
    public static boolean midp10Exists(IVMInstall vm) {
    	boolean isPre22VM = false;
    	if (vm instanceof J9VMInstall){
    		try {
    			J9VMInstall tmpVM = (J9VMInstall)vm;
				isPre22VM = tmpVM.isPre22J9Version();
			} catch (CoreException e) {
				// will ignore this
			}
    	}
	    List impls= null;
        // Same version split as midp20Exists, with "jclMidp" for older VMs and "midp10" for newer
        // ones.
        if (isPre22VM) {
        	impls = RuntimeInfoFactory.getRuntimeInfo().getImplementations("jclMidp"); //$NON-NLS-1$
        } else {
        	impls = RuntimeInfoFactory.getRuntimeInfo().getImplementations("midp10"); //$NON-NLS-1$
        }
        if (impls!=null&&(!impls.isEmpty())) {
            return true;
        }
        return false;
    }
}
