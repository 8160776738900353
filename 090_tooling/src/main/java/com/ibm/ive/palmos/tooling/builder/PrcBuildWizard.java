/*
 * Two-page JFace wizard that creates a PRC build. Page one gathers general build settings and the
 * launchable. Page two gathers Palm-specific values: application name, creator ID, icon and
 * keystore paths, high resolution, and debug info. A listener on page one fills page two's default
 * application name. performFinish merges both pages into a PrcSettings and passes it to
 * PrcBuildManager.createNewInstance.
 */
package com.ibm.ive.palmos.tooling.builder;

import com.ibm.ive.buildtool.instance.IBuildScriptReference;
import com.ibm.ive.j9.launchconfig.ILaunchable;
import com.ibm.ive.j9.launchconfig.ISpecifiedElement;
import com.ibm.ive.j9.runtimeinfo.PlatformSpecification;
import com.ibm.ive.j9.runtimeinfo.RuntimeInfoFactory;
import com.ibm.ive.j9.util.paths.IPathResolver;
import com.ibm.ive.j9.util.paths.PathList;
import com.ibm.ive.j9.util.paths.PathResolvers;
import com.ibm.ive.j9.util.paths.RelPath;
import com.ibm.ive.jxe.builder.J9BuildManager;
import com.ibm.ive.jxe.newwizards.GeneralBuildSettingsPage;
import com.ibm.ive.palmos.tooling.PalmOSToolingPlugin;
import com.ibm.ive.wsdd.forms.controls.ControlUtil;
import com.ibm.ive.wsdd.forms.core.IFormModifyListener;
import com.ibm.ive.wsdd.forms.core.IValueProvider;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.wizard.Wizard;

public class PrcBuildWizard extends Wizard {

	private GeneralBuildSettingsPage fSettingsPage;
	private PalmBuildSettingsPage fPalmSettings;
	private PrcBuildManager fManager;
	private IBuildScriptReference fTargetScript;
	private PlatformSpecification fPalmSpec;

	/**
	 * The pages are built here instead of in addPages so the listener linking them can be
	 * registered before either is shown.
	 */
	public PrcBuildWizard(PrcBuildManager manager, IBuildScriptReference targetScript) {
		fManager = manager;
		fTargetScript = targetScript;
		fPalmSpec = RuntimeInfoFactory.getRuntimeInfo().getPlatformSpecification(PalmOSToolingPlugin.getString("PalmOSTooling.PalmOS5_short_name")); //$NON-NLS-1$
		IProject project = targetScript.getProject();

		fSettingsPage = new GeneralBuildSettingsPage("page_one", PalmOSToolingPlugin.getString("PrcBuildWizard.Configure_the_build_3"), project); //$NON-NLS-1$ //$NON-NLS-2$
		
		fPalmSettings = new PalmBuildSettingsPage("page_two", PalmOSToolingPlugin.getString("PrcBuildWizard.Configure_the_Palm_application_5"), project); //$NON-NLS-1$ //$NON-NLS-2$	
		
		//The following provides a listener on the intial page that will update the 2nd page
		//with a default app name
		fSettingsPage.addLaunchableModifyListener(new IFormModifyListener() {
			// Runs whenever the launchable on page one changes. It copies the launchable's element
			// name to page two as the default application name, and does nothing when no
			// launchable is selected.
			public void modifyEvent(IValueProvider control, boolean changed) {
				ILaunchable launchable = fSettingsPage.getLaunchable();
				if (launchable != null) {
					fPalmSettings.setDefaultAppName(launchable.getElementName());
				}
			}
		});

		setDefaultPageImageDescriptor(PalmOSToolingPlugin.getImageDescriptor("full/wizban/palmlib_wizban.gif")); //$NON-NLS-1$
		setWindowTitle(PalmOSToolingPlugin.getString("PrcBuildWizard.New_PRC_file_8")); //$NON-NLS-1$
	}

	public void addPages() {
		super.addPages();
		// The order in which pages are added fixes the wizard order, with general settings first
		// and Palm settings second.
		addPage(fSettingsPage);
		addPage(fPalmSettings);
	}

	/**
	 * Returns false on a CoreException after logging it and showing the error. In JFace this keeps
	 * the wizard open instead of closing it.
	 */
	public boolean performFinish() {
		boolean result = true;
		try {
			IPathResolver globalResolver = PathResolvers.getGlobalResolver();
			// The build name is computed from the same launchable that is passed in, so the output
			// name follows the user's choice on page one.
			PrcSettings settings = new PrcSettings(fSettingsPage.getRemoveUnused(), fSettingsPage.getObfuscate(),
					fSettingsPage.getLaunchable(),
					J9BuildManager.computeBuildName(fSettingsPage.getLaunchable()));

			PathList contentPaths = settings.getContents();

			// removeFirstSegments(1) drops the project segment from the workspace-absolute output
			// location. For example, "/MyProj/bin" becomes "bin", relative to the project, so the
			// compiled classes join the build contents.
			contentPaths.add(new RelPath(fTargetScript.getProject(), JavaCore.create(fTargetScript.getProject()).getOutputLocation().removeFirstSegments(1)));
			settings.setApplicationName(fPalmSettings.getApplicationName());
			settings.setCreatorID(fPalmSettings.getCreatorId());
			settings.setLargeIconFilePath(fPalmSettings.getLargeIconPath());
			settings.setSmallIconFilePath(fPalmSettings.getSmallIconPath());
			settings.setKeystoreFilePath(fPalmSettings.getKeystorePath());
			settings.setHighResolution(fPalmSettings.getHighResolution());
			settings.setSaveDebugInfo(fPalmSettings.getSaveDebugInfo());

			// Content paths are made relative to the global resolver after every path has been
			// added, so the path added above is converted too.
			settings.setContents(contentPaths.makeRelative(globalResolver));

			fManager.createNewInstance(fTargetScript, settings);
		} catch (CoreException e) {
			result = false;
			PalmOSToolingPlugin.log(e);
			ControlUtil.displayError(getShell(), e);
		}
		return result;
	}

}
