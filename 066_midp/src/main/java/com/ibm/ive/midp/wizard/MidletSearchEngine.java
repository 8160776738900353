/*
 * Collects every non-abstract subclass, direct or indirect, of javax.microedition.midlet.MIDlet
 * that is visible from a resource's project.
 */
package com.ibm.ive.midp.wizard;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.Flags;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.ITypeHierarchy;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;

public class MidletSearchEngine 
{
	
	public static List searchSubtypes(IResource scope, IProgressMonitor monitor) throws JavaModelException, CoreException
	{
		List typesFound = new ArrayList();
		IProject project = scope.getProject();
		// The project must carry the Java nature, because its nature object is used as the Java
		// project.
		IJavaProject javaProject = (IJavaProject) project.getNature(JavaCore.NATURE_ID);

		IType midletType = javaProject.findType("javax.microedition.midlet.MIDlet"); //$NON-NLS-1$
		// If MIDlet is not on the project's class path, the list comes back empty.
		if (midletType != null) {
			ITypeHierarchy hierarchy = midletType.newTypeHierarchy(javaProject, monitor);
			IType[] types = hierarchy.getAllSubtypes(midletType);
			for (int idx=0; idx<types.length; idx++) {
				IType thisType = types[idx];
				// Abstract subclasses are dropped because they cannot be instantiated as a MIDlet.
				if (!Flags.isAbstract(thisType.getFlags())) {
					typesFound.add(thisType);
				}
			}
			return typesFound;
		}
		
		return typesFound;
	}
	
}
