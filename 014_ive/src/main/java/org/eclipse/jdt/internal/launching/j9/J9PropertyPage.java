/*
 * Project property page that lists the installed device VMs in a read-only combo and selects the
 * project's current one. On OK it stores the chosen VM's name as the project's persistent
 * J9_VERSION_PROPERTY. The project comes from the constructor, or else is adapted from the page
 * element on first use.
 */
package org.eclipse.jdt.internal.launching.j9;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.jdt.launching.j9.J9Launching;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.dialogs.PropertyPage;

/**
 * Project property page choosing the device VM of the project (its J9_VERSION property).
 */
public class J9PropertyPage extends PropertyPage {

	private IProject fProject;
	private Combo fCombo;

	public J9PropertyPage() {
	}

	public J9PropertyPage(IProject project) {
		fProject= project;
	}

	/**
	 * Found once and kept; it is null if the element does not adapt to IProject.
	 */
	private IProject getProject() {
		if (fProject == null) {
			IAdaptable element= getElement();
			if (element != null) {
				fProject= (IProject) element.getAdapter(IProject.class);
			}
		}
		return fProject;
	}

	/**
	 * The project's setting (a device VM name or version), or null.
	 */
	public String getCurrentJ9() {
		return J9VMContentProvider.getProjectSetting(getProject());
	}

	/**
	 * Sets the project's device VM (a name or a version); null removes the setting.
	 */
	public void setCurrentJ9(String nameOrVersion) {
		try {
			// A CoreException is logged to the plug-in log and not shown to the user.
			getProject().setPersistentProperty(J9VMContentProvider.J9_VERSION_PROPERTY, nameOrVersion);
		} catch (CoreException e) {
			J9LaunchingPlugin.getDefault().getLog().log(e.getStatus());
		}
	}

	protected Control createContents(Composite parent) {
		Composite composite= new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));
		new Label(composite, SWT.NONE).setText(J9LauncherMessages.getString("J9PropertyPage.VM_1")); //$NON-NLS-1$
		fCombo= new Combo(composite, SWT.READ_ONLY);
		fCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		IVMInstall[] installs= J9Launching.getJ9VMInstalls();
		IVMInstall current= J9VMContentProvider.getVMInstallFromResource(getProject());
		for (int i= 0; i < installs.length; i++) {
			fCombo.add(installs[i].getName());
			// Compared by identity; if the current VM is not among the installs, nothing is
			// selected.
			if (installs[i] == current) {
				fCombo.select(i);
			}
		}
		return composite;
	}

	public boolean performOk() {
		// With nothing selected the setting is left as it is; true is returned in every case, so
		// the page accepts OK.
		if (fCombo != null && fCombo.getSelectionIndex() >= 0) {
			// The VM's name is stored, not a version.
			setCurrentJ9(fCombo.getItem(fCombo.getSelectionIndex()));
		}
		return true;
	}
}
