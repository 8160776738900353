/*
 * Collects the settings of a new jxe build for one project on a single page and passes them to the
 * build manager on finish. The constructor reads the project's build path once, keeping its
 * library and variable entries as the build's class path, together with the runtime info's
 * platforms. The page fills each combo from its list in the same order, so a combo's selection
 * index is also the index into its list. performFinish builds the settings from the widgets, adds
 * the project's output folder to the contents and makes both path lists relative.
 */
package com.ibm.ive.jxe.newwizards;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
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
import com.ibm.ive.j9.runtimeinfo.Classpath;
import com.ibm.ive.j9.runtimeinfo.InvalidClasspathEntryException;
import com.ibm.ive.j9.runtimeinfo.LibraryList;
import com.ibm.ive.j9.runtimeinfo.PlatformSpecification;
import com.ibm.ive.j9.runtimeinfo.RuntimeInfo;
import com.ibm.ive.j9.runtimeinfo.RuntimeInfoFactory;
import com.ibm.ive.j9.util.paths.JdtPaths;
import com.ibm.ive.j9.util.paths.PathList;
import com.ibm.ive.j9.util.paths.PathResolvers;
import com.ibm.ive.j9.util.paths.RelPath;
import com.ibm.ive.jxe.builder.J9BuildManager;
import com.ibm.ive.jxe.builder.JxeBuildManager;
import com.ibm.ive.jxe.builder.JxeSettings;

/**
 * The wizard of a new jxe build: the platform it is for, the application of the project it
 * builds, the output name and the smart linker's remove unused / obfuscate choices. The
 * libraries of the project's build path are the build's class path; the build manager writes
 * the build.
 */
public class JxeBuildWizard extends Wizard {

	private JxeBuildManager fManager;
	private IBuildScriptReference fTargetScript;
	private PathList fClasspath;
	private List fPlatforms;
	private ILaunchable[] fApplications;
	private Combo fPlatformCombo;
	private Combo fApplicationCombo;
	private Text fOutputText;
	private Button fRemoveUnused;
	private Button fObfuscate;

	public JxeBuildWizard(JxeBuildManager manager, IBuildScriptReference targetScript) throws CoreException, InvalidClasspathEntryException {
		fManager= manager;
		fTargetScript= targetScript;
		setWindowTitle(J9Plugin.getString("JxeBuildWizard.Jxe_build_1")); //$NON-NLS-1$
		setDefaultPageImageDescriptor(J9PluginImages.DESC_WIZBAN_BUILD_TARGET);
		IJavaProject project= JavaCore.create(targetScript.getProject());
		Classpath buildPath= Classpath.compute(project);
		// the device libraries of the build path must be known ones
		new LibraryList(buildPath);
		fClasspath= new PathList();
		// Only the library and variable entries of the expanded build path are kept. Source,
		// project and other kinds are left out, and an entry whose Java path is null is skipped.
		IClasspathEntry[] entries= buildPath.expandContainers(project).getBuildpath();
		for (int i= 0; i < entries.length; i++) {
			int kind= entries[i].getEntryKind();
			if (kind == IClasspathEntry.CPE_LIBRARY || kind == IClasspathEntry.CPE_VARIABLE) {
				RelPath path= JdtPaths.getJavaPath(entries[i]);
				if (path != null) {
					fClasspath.add(path);
				}
			}
		}
		RuntimeInfo info= RuntimeInfoFactory.getRuntimeInfo(project, null);
		// The copied list's order is the order of the platform combo's items, which getPlatform
		// relies on.
		fPlatforms= new ArrayList(info.getPlatforms());
	}

	public void addPages() {
		addPage(new WizardPage("JxeBuildPage", J9Plugin.getString("JxeBuildWizard.Jxe_build_1"), null) { //$NON-NLS-1$ //$NON-NLS-2$
			public void createControl(Composite parent) {
				Composite composite= new Composite(parent, SWT.NONE);
				composite.setLayout(new GridLayout(2, false));
				NewWizardElementFactory.createLabel(composite, J9Plugin.getString("JxeBuildWizard.Platform_2")); //$NON-NLS-1$
				fPlatformCombo= new Combo(composite, SWT.READ_ONLY);
				fPlatformCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
				for (int i= 0; i < fPlatforms.size(); i++) {
					fPlatformCombo.add(((PlatformSpecification) fPlatforms.get(i)).getPlatformName());
				}
				NewWizardElementFactory.createLabel(composite, J9Plugin.getString("GenericJarWizard.Application_2")); //$NON-NLS-1$
				fApplicationCombo= new Combo(composite, SWT.READ_ONLY);
				fApplicationCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
				// fApplications and the combo's items share one order, which getApplication relies
				// on.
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
				// The page is complete only with a platform, an application and an output name
				// that is not blank; because of trim, a name of spaces only counts as empty.
				ModifyListener check= new ModifyListener() {
					public void modifyText(ModifyEvent e) {
						setPageComplete(getPlatform() != null && getApplication() != null && fOutputText.getText().trim().length() > 0);
					}
				};
				// Choosing an application replaces the output name with one computed from it. The
				// setText call fires the output field's modify listener, so completeness is
				// checked again even though the application combo has no check listener of its
				// own.
				fApplicationCombo.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						fOutputText.setText(J9BuildManager.computeBuildName(getApplication()));
					}
				});
				fPlatformCombo.addModifyListener(check);
				fOutputText.addModifyListener(check);
				// Preselects the first platform, the first application and that application's
				// output name. With no applications the combo stays empty and the page stays
				// incomplete.
				if (!fPlatforms.isEmpty()) {
					fPlatformCombo.select(0);
				}
				if (fApplications.length > 0) {
					fApplicationCombo.select(0);
					fOutputText.setText(J9BuildManager.computeBuildName(fApplications[0]));
				}
				// Checked directly once, so the page has the right state before the user touches
				// any widget.
				setPageComplete(getPlatform() != null && getApplication() != null && fOutputText.getText().trim().length() > 0);
				setControl(composite);
			}
		});
	}

	private PlatformSpecification getPlatform() {
		int index= fPlatformCombo.getSelectionIndex();
		// An index of -1 means nothing is chosen and gives null.
		return index == -1 ? null : (PlatformSpecification) fPlatforms.get(index);
	}

	private ILaunchable getApplication() {
		int index= fApplicationCombo.getSelectionIndex();
		return index == -1 ? null : fApplications[index];
	}

	public boolean performFinish() {
		JxeSettings settings= new JxeSettings(fRemoveUnused.getSelection(), fObfuscate.getSelection(), getApplication(), fOutputText.getText().trim(), getPlatform());
		try {
			PathList contents= settings.getContents();
			// The output location is a workspace path that starts with the project's name.
			// Dropping that first segment makes it relative to the project, e.g. "/Demo/bin" gives
			// "bin", which is paired with the project and added to the contents.
			contents.add(new RelPath(fTargetScript.getProject(), JavaCore.create(fTargetScript.getProject()).getOutputLocation().removeFirstSegments(1)));
			settings.setContents(contents.makeRelative(PathResolvers.getGlobalResolver()));
			settings.setClasspath(fClasspath.makeRelative(PathResolvers.getGlobalResolver()));
			fManager.createNewInstance(fTargetScript, settings);
			return true;
		} catch (CoreException e) {
			// On failure the error is shown, and returning false keeps the wizard open so the user
			// can change the settings or cancel.
			AbstractWSDDPlugin.errorDialog(getWindowTitle(), e.getMessage(), e.getStatus(), getShell());
			return false;
		}
	}
}
