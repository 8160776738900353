package org.eclipse.jdt.internal.launching.j9;

import java.util.Vector;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.jdt.launching.j9.J9Launching;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * The device VM installs (as viewer content), and the device VM a project is set to: the
 * project property J9_VERSION holds the name or the version of its VM (J9PropertyPage sets
 * it); a project without it uses the default device VM.
 */
public class J9VMContentProvider implements IStructuredContentProvider {

	public static final QualifiedName J9_VERSION_PROPERTY= new QualifiedName(J9LaunchingPlugin.PLUGIN_ID, "J9_VERSION"); //$NON-NLS-1$

	public Object[] getElements(Object inputElement) {
		return J9Launching.getJ9VMInstalls();
	}

	/**
	 * The names of the device VM installs.
	 */
	public Vector getVMNames() {
		Vector result= new Vector();
		IVMInstall[] installs= J9Launching.getJ9VMInstalls();
		for (int i= 0; i < installs.length; i++) {
			result.add(installs[i].getName());
		}
		return result;
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	/**
	 * IJavaProject is not an IResource, so it is unwrapped on its own; anything else gives null.
	 */
	private static IProject projectOf(Object resource) {
		if (resource instanceof IJavaProject) {
			return ((IJavaProject) resource).getProject();
		}
		if (resource instanceof IResource) {
			return ((IResource) resource).getProject();
		}
		return null;
	}

	/**
	 * The value of the project's J9_VERSION property, or null.
	 */
	public static String getProjectSetting(Object resource) {
		IProject project= projectOf(resource);
		// A missing or closed project counts as having no setting, so callers fall back to the
		// default device VM.
		if (project == null || !project.isAccessible()) {
			return null;
		}
		try {
			return project.getPersistentProperty(J9_VERSION_PROPERTY);
		} catch (CoreException e) {
			return null;
		}
	}

	/**
	 * The device VM the resource's project is set to, else the default device VM.
	 */
	public static IVMInstall getVMInstallFromResource(Object resource) {
		// The setting is matched as a name first, then as a version; one matching neither falls
		// through to the default.
		String setting= getProjectSetting(resource);
		if (setting != null) {
			IVMInstall vm= getVMfromName(setting);
			if (vm != null) {
				return vm;
			}
			IVMInstall[] installs= J9Launching.getJ9VMInstalls();
			for (int i= 0; i < installs.length; i++) {
				// getVersion gives null for non-device installs or failed queries, so those never
				// match.
				if (setting.equals(getVersion(installs[i]))) {
					return installs[i];
				}
			}
		}
		// Null when the workspace has no device VM at all.
		return J9Launching.getDefaultJ9VMInstall();
	}

	public static String getVMInstallNameFromResource(Object resource) {
		IVMInstall vm= getVMInstallFromResource(resource);
		return vm == null ? null : vm.getName();
	}

	public static String getVMVersionFromResource(Object resource) {
		return getVersion(getVMInstallFromResource(resource));
	}

	public static String getDefaultVMVersion() {
		return getVersion(J9Launching.getDefaultJ9VMInstall());
	}

	/**
	 * The device VM of that name, or null.
	 */
	public static IVMInstall getVMfromName(String name) {
		IVMInstall[] installs= J9Launching.getJ9VMInstalls();
		for (int i= 0; i < installs.length; i++) {
			if (installs[i].getName().equals(name)) {
				return installs[i];
			}
		}
		return null;
	}

	public static String getVMVersionFromName(String name) {
		return getVersion(getVMfromName(name));
	}

	/**
	 * Null for a null or non-device install, or when asking the VM for its version fails.
	 */
	private static String getVersion(IVMInstall vm) {
		if (!(vm instanceof J9VMInstall)) {
			return null;
		}
		try {
			return ((J9VMInstall) vm).getJ9Version();
		} catch (CoreException e) {
			return null;
		}
	}
}
