/*
 * Names one target in an Ant build file and can run it through AntRunner. Equality and hashing use
 * the file and target name, and the description is used only for display. getAdapter answers the
 * workbench adapter request with a nested adapter that builds labels and images from the Ant
 * file's own adapter. It passes every other request on to the file.
 */
package com.ibm.ive.j9.launchconfig;

import org.eclipse.ant.core.AntRunner;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.model.IWorkbenchAdapter;

public class AntTarget implements IAdaptable {
	public IFile fAntFile;
	public String fTargetName;	
	public String fDescription;
	
	public static final String ANT_LOGGER_CLASS = "org.eclipse.ui.externaltools.internal.ant.logger.AntProcessBuildLogger"; //$NON-NLS-1$

	public AntTarget(IFile antFile, String targetName, String description) {
		fAntFile = antFile;
		fTargetName = targetName;
		fDescription = description;
	}

	/**
	 * Equal when the files are equal and the target names are equal or both null; fAntFile is
	 * dereferenced, so it must not be null.
	 */
	public boolean equals(Object o) {
		if (o instanceof AntTarget) {
			AntTarget other = (AntTarget)o;
			if (!fAntFile.equals(other.fAntFile))
				return false;
			if ((fTargetName != null && fTargetName.equals(other.fTargetName)) || fTargetName == other.fTargetName)
				return true;
		}
		return false;
	}
	
	public int hashCode() {
		// Equal targets share file and name, so OR-ing the two hashes keeps hashCode consistent
		// with equals; a null name adds 0.
		return ((fTargetName == null ? 0 : fTargetName.hashCode()) | fAntFile.hashCode());
	}
	
	/**
	 * Holds the workbench adapter interface, loaded by name on first use and reused afterwards.
	 */
	private static Class cachedWorkbenchAdapterClass;
	
	private static class AntTargetWorkbenchAdapter implements IWorkbenchAdapter {
		static Class cachedWorkbenchAdapterClass;
		public Object[] getChildren(Object o) {
			return null;

		}
		public ImageDescriptor getImageDescriptor(Object o) {
			IWorkbenchAdapter adapter = getAntFileAdapter(o);
			return adapter.getImageDescriptor(getAntFile(o));
		}
		public String getLabel(Object o) {
			IWorkbenchAdapter adapter = getAntFileAdapter(o);
			// For description "Build jar" on a file labelled "build.xml", this gives: Target
			// "Build jar" in build.xml.
			return new StringBuffer("Target \"").append(getTargetDescription(o)).append("\" in ") //$NON-NLS-1$ //$NON-NLS-2$
					.append(adapter.getLabel(getAntFile(o))).toString();
		}
		public Object getParent(Object o) {
			return null;
		}
		
		private static IWorkbenchAdapter getAntFileAdapter(Object o) {
			IAdaptable antFile = getAntFile(o);
			Class c = cachedWorkbenchAdapterClass;
			if (c == null) {
				try {
					c = Class.forName("org.eclipse.ui.model.IWorkbenchAdapter"); //$NON-NLS-1$
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				cachedWorkbenchAdapterClass = c;
			}
			return (IWorkbenchAdapter)antFile.getAdapter(c);
		}
		private static String getTargetDescription(Object o) {
			AntTarget target = (AntTarget)o;
			// A null or empty description falls back to the target name, which may itself be null.
			if (target.fDescription != null && target.fDescription.length() != 0)
				return target.fDescription;
			return target.fTargetName;
		}
		private static IAdaptable getAntFile(Object o) {
			return ((AntTarget)o).fAntFile;
		}
	};

	public Object getAdapter(Class adapter) {
		Class c = cachedWorkbenchAdapterClass;
		if (c == null) {
			try {
				c = Class.forName("org.eclipse.ui.model.IWorkbenchAdapter"); //$NON-NLS-1$
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			cachedWorkbenchAdapterClass = c;
		}
		// A new adapter is created on each request; all other adapter types are passed on to the
		// Ant file.
		if (adapter == c)
			return new AntTargetWorkbenchAdapter();
		return fAntFile.getAdapter(adapter);
	}
	
	/**
	 * Runs the given ant file with the given target.
	 *
	 * @param monitor a progress monitor, or <code>null</code> if progress
	 *    reporting is not desired
	 * @exception CoreException if this method fails.
	 */
	public void run(IProgressMonitor monitor) throws CoreException {
		
		AntRunner runner = new AntRunner();

		// The file's local location becomes an OS path, and only this one target is run.
		runner.setBuildFileLocation(fAntFile.getLocation().toOSString());
		runner.setExecutionTargets(new String[] {fTargetName});
		runner.run(monitor);
		
	}

}
