package com.ibm.ive.j9.containers;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.ClasspathContainerInitializer;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.jdt.launching.IVMInstallChangedListener;
import org.eclipse.jdt.launching.PropertyChangeEvent;
import org.eclipse.jface.util.IPropertyChangeListener;

import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.j9.runtimeinfo.RuntimeInfoFactory;

/**
 * Follows the device VM settings (the launching plug-in's preferences and the VM installs): on
 * a change the device containers of every open Java project are resolved again, as their
 * contents depend on the VM.
 */
public class J9ChangeListener implements IPropertyChangeListener, IVMInstallChangedListener {

	/**
	 * Resolves the device containers (DeviceContainerHelper) on the project's classpath again.
	 */
	public static void forceContainerChanges(IJavaProject project) throws CoreException {
		// Only the raw entries are read, so containers are found by their declared path.
		IClasspathEntry[] entries= project.getRawClasspath();
		for (int i= 0; i < entries.length; i++) {
			if (DeviceContainerHelper.isWsddContainer(entries[i])) {
				String id= entries[i].getPath().segment(0);
				// The initializer registered for the container's id. If none is registered, the
				// entry is left as it is.
				ClasspathContainerInitializer initializer= JavaCore.getClasspathContainerInitializer(id);
				if (initializer != null) {
					// Initializing again replaces the project's container, so its contents are
					// worked out anew from the current VM settings.
					initializer.initialize(entries[i].getPath(), project);
				}
			}
		}
	}

	private void updateAll() {
		// the libraries of the device VMs are read again (RuntimeInfoFactory keeps them till reset)
		RuntimeInfoFactory.resetRuntimeInfo();
		IProject[] projects= ResourcesPlugin.getWorkspace().getRoot().getProjects();
		for (int i= 0; i < projects.length; i++) {
			try {
				// isOpen is checked first, because hasNature fails on a closed project. Projects
				// without the Java nature have no classpath to update.
				if (projects[i].isOpen() && projects[i].hasNature(JavaCore.NATURE_ID)) {
					forceContainerChanges(JavaCore.create(projects[i]));
				}
			} catch (CoreException e) {
				// A failure on one project is logged, and the remaining projects are still
				// updated.
				J9Plugin.log(e);
			}
		}
	}

	/**
	 * Any property change triggers a full update, whatever its key.
	 */
	public void propertyChange(org.eclipse.jface.util.PropertyChangeEvent event) {
		updateAll();
	}

	public void defaultVMInstallChanged(IVMInstall previous, IVMInstall current) {
		updateAll();
	}

	public void vmChanged(PropertyChangeEvent event) {
		updateAll();
	}

	public void vmAdded(IVMInstall vm) {
		updateAll();
	}

	public void vmRemoved(IVMInstall vm) {
		updateAll();
	}
}
