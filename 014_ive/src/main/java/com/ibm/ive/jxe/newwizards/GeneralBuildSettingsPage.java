package com.ibm.ive.jxe.newwizards;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.j9.forms.wsdd.LaunchableControl;
import com.ibm.ive.j9.launchconfig.ILaunchable;
import com.ibm.ive.wsdd.forms.core.IFormModifyListener;
import com.ibm.ive.wsdd.forms.core.IValueProvider;

/**
 * The first page of a device build wizard: the application of the project to build and the smart
 * linker's remove unused / obfuscate choices. The page is complete once an application is chosen.
 */
public class GeneralBuildSettingsPage extends WizardPage {

	private LaunchableControl fLaunchable;
	private Button fRemoveUnused;
	private Button fObfuscate;

	public GeneralBuildSettingsPage(String pageName, String title, IProject project) {
		super(pageName, title, null);
		// The control offers the launchables of the two kinds listed.
		fLaunchable= new LaunchableControl(1L, new String[] {"javamain", "midp"}); //$NON-NLS-1$ //$NON-NLS-2$
		fLaunchable.setLabel(J9Plugin.getString("GenericJarWizard.Application_2")); //$NON-NLS-1$
		fLaunchable.setProjectInput(project);
		fLaunchable.addModifyListener(new IFormModifyListener() {
			public void modifyEvent(IValueProvider control, boolean changed) {
				// Every change of the choice recomputes completion, so clearing the application
				// makes the page incomplete again.
				setPageComplete(getLaunchable() != null);
			}
		});
	}

	public void createControl(Composite parent) {
		Composite composite= new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(3, false));
		fLaunchable.createControl(composite);
		fRemoveUnused= new Button(composite, SWT.CHECK);
		fRemoveUnused.setText(J9Plugin.getString("GenericJarWizard.Remove_unused_4")); //$NON-NLS-1$
		fRemoveUnused.setSelection(true);
		fObfuscate= new Button(composite, SWT.CHECK);
		fObfuscate.setText(J9Plugin.getString("GenericJarWizard.Obfuscate_5")); //$NON-NLS-1$
		setControl(composite);
	}

	/**
	 * The listener hears every change of the chosen application.
	 */
	public void addLaunchableModifyListener(IFormModifyListener listener) {
		fLaunchable.addModifyListener(listener);
	}

	public ILaunchable getLaunchable() {
		return fLaunchable.getLaunchable();
	}

	public boolean getRemoveUnused() {
		// This is only valid after createControl, because the buttons don't exist before then.
		return fRemoveUnused.getSelection();
	}

	public boolean getObfuscate() {
		// This is only valid after createControl, because the buttons don't exist before then.
		return fObfuscate.getSelection();
	}
}
