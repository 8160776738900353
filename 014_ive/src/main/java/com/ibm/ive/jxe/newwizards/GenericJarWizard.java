/*
 * Wizard with a single page that defines a generic jar build for the project of a build script
 * reference. The page lists the project's applications in a combo, fills the output name from the
 * chosen one, and is complete only when an application is chosen and the output name is not blank.
 * On finish the choices are packed into GenericJarSettings, together with the project's output
 * folder as the contents, and handed to the build manager, which creates the new build instance.
 */
package com.ibm.ive.jxe.newwizards;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

import com.ibm.ive.buildtool.instance.IBuildScriptReference;
import com.ibm.ive.j9.AbstractWSDDPlugin;
import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.j9.J9PluginImages;
import com.ibm.ive.j9.forms.wsdd.LaunchableSelector;
import com.ibm.ive.j9.launchconfig.ILaunchable;
import com.ibm.ive.j9.launchconfig.ISpecifiedElement;
import com.ibm.ive.j9.util.paths.PathList;
import com.ibm.ive.j9.util.paths.PathResolvers;
import com.ibm.ive.j9.util.paths.RelPath;
import com.ibm.ive.jxe.builder.GenericJarBuildManager;
import com.ibm.ive.jxe.builder.GenericJarSettings;
import com.ibm.ive.jxe.builder.J9BuildManager;

/**
 * The wizard of a new generic jar build: the application of the project it builds, the output
 * name and the smart linker's remove unused / obfuscate choices; the build manager writes the
 * build.
 */
public class GenericJarWizard extends Wizard {

	private GenericJarBuildManager fManager;
	private IBuildScriptReference fTargetScript;
	/**
	 * Kept in the same order as the combo items, so a combo index is also an index into this
	 * array.
	 */
	private ILaunchable[] fApplications;
	private Combo fApplicationCombo;
	private Text fOutputText;
	private Button fRemoveUnused;
	private Button fObfuscate;

	public GenericJarWizard(GenericJarBuildManager manager, IBuildScriptReference targetScript) {
		fManager= manager;
		fTargetScript= targetScript;
		setWindowTitle(J9Plugin.getString("GenericJarWizard.Generic_jar_build_1")); //$NON-NLS-1$
		setDefaultPageImageDescriptor(J9PluginImages.DESC_WIZBAN_BUILD_TARGET);
	}

	public void addPages() {
		addPage(new WizardPage("GenericJarPage", J9Plugin.getString("GenericJarWizard.Generic_jar_build_1"), null) { //$NON-NLS-1$ //$NON-NLS-2$
			public void createControl(Composite parent) {
				Composite composite= new Composite(parent, SWT.NONE);
				composite.setLayout(new GridLayout(2, false));
				NewWizardElementFactory.createLabel(composite, J9Plugin.getString("GenericJarWizard.Application_2")); //$NON-NLS-1$
				fApplicationCombo= new Combo(composite, SWT.READ_ONLY);
				fApplicationCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
				fApplications= LaunchableSelector.getApplications(fTargetScript.getProject(), false);
				for (int i= 0; i < fApplications.length; i++) {
					fApplicationCombo.add(fApplications[i].getElementName());
				}
				NewWizardElementFactory.createLabel(composite, J9Plugin.getString("GenericJarWizard.Output_name_3")); //$NON-NLS-1$
				fOutputText= NewWizardElementFactory.createText(composite);
				fRemoveUnused= new Button(composite, SWT.CHECK);
				fRemoveUnused.setText(J9Plugin.getString("GenericJarWizard.Remove_unused_4")); //$NON-NLS-1$
				fRemoveUnused.setSelection(true);
				fObfuscate= new Button(composite, SWT.CHECK);
				fObfuscate.setText(J9Plugin.getString("GenericJarWizard.Obfuscate_5")); //$NON-NLS-1$
				// A new choice replaces the output name with the one computed for that
				// application; that setText fires the modify listener below, which rechecks
				// whether the page is complete.
				fApplicationCombo.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						fOutputText.setText(J9BuildManager.computeBuildName(getApplication()));
					}
				});
				fOutputText.addModifyListener(new ModifyListener() {
					public void modifyText(ModifyEvent e) {
						setPageComplete(getApplication() != null && fOutputText.getText().trim().length() > 0);
					}
				});
				// The first application is preselected, and its output name is set directly
				// because a programmatic select fires no selection event. The setText still
				// reaches the modify listener, so the page's completion is checked at once; with
				// no applications the page stays incomplete and the wizard cannot finish.
				if (fApplications.length > 0) {
					fApplicationCombo.select(0);
					fOutputText.setText(J9BuildManager.computeBuildName(fApplications[0]));
				} else {
					setPageComplete(false);
				}
				setControl(composite);
			}
		});
	}

	private ILaunchable getApplication() {
		int index= fApplicationCombo.getSelectionIndex();
		// With nothing selected the index is -1, which gives null.
		return index == -1 ? null : fApplications[index];
	}

	public boolean performFinish() {
		GenericJarSettings settings= new GenericJarSettings(fRemoveUnused.getSelection(), fObfuscate.getSelection(), getApplication(), fOutputText.getText().trim());
		try {
			// the project's classes (its output folder, relative to the project) are what the build links
			PathList contents= settings.getContents();
			// The output location is a workspace path that starts with the project's name, e.g.
			// "/Demo/bin"; dropping its first segment leaves "bin", which RelPath then takes
			// relative to the project.
			contents.add(new RelPath(fTargetScript.getProject(), JavaCore.create(fTargetScript.getProject()).getOutputLocation().removeFirstSegments(1)));
			settings.setContents(contents.makeRelative(PathResolvers.getGlobalResolver()));
			fManager.createNewInstance(fTargetScript, settings);
			return true;
		} catch (CoreException e) {
			// Returning false keeps the wizard open after the error is shown, so the user can
			// change the settings and try again.
			AbstractWSDDPlugin.errorDialog(getWindowTitle(), e.getMessage(), e.getStatus(), getShell());
			return false;
		}
	}
}
