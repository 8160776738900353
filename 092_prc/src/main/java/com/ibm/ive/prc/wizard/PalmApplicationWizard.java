/*
 * Wizard that creates a Palm application project and chains the Palm build wizard after its own
 * page. performFinish first queues runnable actions on one executor. Project creation is queued
 * when the project is missing, followed by a buildfile update. When a class name is given, it also
 * queues Smartlinker option setting, the platform build's actions and the class creation. The
 * build targets are written into the buildfile before the queued actions run in a progress dialog.
 * On success, the created class's source file is selected and opened in an editor.
 */
package com.ibm.ive.prc.wizard;

import com.ibm.ive.j9.AbstractWSDDPlugin;
import com.ibm.ive.j9.ChainedBasicNewResourceWizard;
import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.j9.J9PluginImages;
import com.ibm.ive.j9.runtimeinfo.PlatformSpecification;
import com.ibm.ive.j9.runtimeinfo.RuntimeInfo;
import com.ibm.ive.j9.runtimeinfo.RuntimeInfoFactory;
import com.ibm.ive.jxe.EnvVarProvider;
import com.ibm.ive.jxe.SmartlinkerSupport;
import com.ibm.ive.jxe.buildfile.BuildFile;
import com.ibm.ive.jxe.buildfile.PlatformSpecificBuild;
import com.ibm.ive.jxe.buildfile.ProjectBuildFileManager;
import com.ibm.ive.jxe.buildfile.ProjectPackageInfo;
import com.ibm.ive.jxe.buildfile.RunnableAction;
import com.ibm.ive.jxe.buildfile.RunnableActionExecutor;
import com.ibm.ive.jxe.newwizards.BuildfileCreationAction;
import com.ibm.ive.jxe.newwizards.BuildfileUpdateAction;
import com.ibm.ive.jxe.newwizards.ProjectCreationAction;
import com.ibm.ive.jxe.options.OptionAccess;
import com.ibm.ive.prc.PrcPlugin;
import com.ibm.ive.prc.buildfile.PalmBuildWizard;
import com.ibm.ive.prc.buildfile.PalmPlatformSpecificBuild;

import java.text.MessageFormat;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IMember;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.IWorkingCopy;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.internal.ui.JavaPlugin;
import org.eclipse.jdt.launching.j9.J9Launching;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.wizards.newresource.BasicNewResourceWizard;
import org.w3c.dom.Element;

public class PalmApplicationWizard extends ChainedBasicNewResourceWizard {
	/**
	 * Class library name, used by the project selector and by project creation.
	 */
	public static final String JCL_NAME = "jclXtr"; //$NON-NLS-1$
	/**
	 * Extra library name passed to project creation.
	 */
	public static final String WTL_NAME = "palmos"; //$NON-NLS-1$
	public static final String LAUNCHER_ID ="com.ibm.ive.prc.launcher.PrcLauncher"; //$NON-NLS-1$
	private PalmApplicationPage fPalmApplicationPage;
	/**
	 * Palm build helper. Its wizard is chained after this one, and it is initialised in
	 * performFinish.
	 */
	private PalmPlatformSpecificBuild fPalmPlatformSpecificBuild;
	private PalmBuildWizard fPalmBuildWizard;
	private SelectionListener fAppSelectionListener;

	public void addPages() {
		setDefaultPageImageDescriptor(J9PluginImages.DESC_WIZBAN_ME_PROJ);

		fPalmApplicationPage= new PalmApplicationPage(getSelection());
		addPage(fPalmApplicationPage);
		
		fPalmPlatformSpecificBuild= new PalmPlatformSpecificBuild();
		// This application type is read back in addBuildTargetsToBuildfile when the build end
		// target is set.
		fPalmPlatformSpecificBuild.setApplicationType("javamain"); //$NON-NLS-1$
			
		// The build wizard's pages are added here, before chaining, so they exist when the user
		// moves on to them.
		fPalmBuildWizard= (PalmBuildWizard) fPalmPlatformSpecificBuild.getPlatformWizard();
		fPalmBuildWizard.addPages();
		
		chainWizards();
	}	
	
	private void chainWizards() {
		setNextWizard(fPalmBuildWizard);
		
		// While pages are being added, the container may be null or may not show a page yet. The
		// buttons are refreshed only when a page is showing, so Next reflects the chained wizard.
		IWizardContainer cont = getContainer();
		if (cont != null && cont.getCurrentPage() != null) {
			cont.updateButtons();				
		}
	}
	
	public boolean performFinish() {
		RunnableActionExecutor executor= new RunnableActionExecutor(PrcPlugin.getString("PalmApplicationWizard.Creating_Palm_Application_Project_setup_6")); //$NON-NLS-1$
		IProject p= fPalmApplicationPage.getProjectSelector().getProject();
		String className= fPalmApplicationPage.getClassName();
		
		// Project creation is queued only when the project does not exist yet.
		if (!p.exists()) {
			IRunnableWithProgress projectAction = new ProjectCreationAction(p.getName(), JCL_NAME, new String[] {WTL_NAME}, false, getShell());
			executor.addAction(new RunnableAction(projectAction, ProjectCreationAction.NAME, 10));
		}
		
		BuildFile buildFile= null;
		// If the buildfile can't be obtained, an error dialog is shown and the finish stops before
		// any queued action has run.
		try {
			buildFile= ProjectBuildFileManager.getInstance().getNewBuildFile(p);
		} catch (CoreException e) {
			String title= PrcPlugin.getString("PalmApplicationWizard.Buildfile_error_1"); //$NON-NLS-1$
			String msg= PrcPlugin.getString("PalmApplicationWizard.Can__t_access_project_buildfile_2"); //$NON-NLS-1$
			AbstractWSDDPlugin.errorDialog(msg, title, e.getStatus(), getShell());
			return false;
		}		
		
		IRunnableWithProgress buildfileAction = new BuildfileUpdateAction(p);
		executor.addAction(new RunnableAction(buildfileAction, BuildfileCreationAction.NAME, 5));
				
		// Without a class name, only the project and buildfile actions are run.
		if (className != null)	{
			RuntimeInfo info = RuntimeInfoFactory.getRuntimeInfo(J9Launching.getDefaultJ9VMInstall(), null);
			PlatformSpecification spec = getPlatformSpecification(info);
			// A missing platform specification stops the finish. getPlatformSpecification has
			// already warned the user and logged the message.
			if (spec == null) {
				return false;
			}
			// The package info carries the selected project, the palm68k specification and the
			// main class name.
			ProjectPackageInfo packInfo = createProjectPackageInfo(spec);
			OptionAccess oa= new OptionAccess(SmartlinkerSupport.getEnumValuesProvider(JavaCore.create(packInfo.getProject())), EnvVarProvider.getInstance(), false, null);
			// init must come before getActions and getTargets below, which use the option access,
			// buildfile and package info given here.
			fPalmPlatformSpecificBuild.init(oa, buildFile, packInfo);
			SetOptionsAction optionsAction= new SetOptionsAction(fPalmPlatformSpecificBuild, info, className, getShell());
			executor.addAction(new RunnableAction(optionsAction, PrcPlugin.getString("PalmApplicationWizard.Set_Smartlinker_options_7"), 1)); //$NON-NLS-1$
						
			executor.addActions(fPalmPlatformSpecificBuild.getActions());
			
			IRunnableWithProgress classAction = fPalmApplicationPage.getClassCreationAction();
			executor.addAction(new RunnableAction(classAction, PrcPlugin.getString("PalmApplicationWizard.Creating_PalmOS_application_class_8"),7)); //$NON-NLS-1$
						
			// Targets are written into the buildfile now, before the queued actions run in the
			// dialog below.
			addBuildTargetsToBuildfile(buildFile);
		}		
		boolean result= executor.runWithDialog(getShell());
		if (result) {
			IType type= fPalmApplicationPage.getCreatedType();
			// With no created type there is nothing to open, and the finish still reports success.
			if (type == null) {
				return result;
			}
			ICompilationUnit cu= type.getCompilationUnit();
			// A working copy is replaced by its original element, so that the underlying resource
			// is selected and opened.
			if (cu.isWorkingCopy()) {
				cu= (ICompilationUnit) cu.getOriginalElement();
			}
			try {
				selectAndReveal(cu.getUnderlyingResource());
				openResource(cu.getUnderlyingResource());	
			} catch (JavaModelException e) {
				PrcPlugin.log(e);
			}
		}
		
		return result;
	}
	
	/**
	 * Returns null when there is no runtime info or it has no palm68k specification. In that case
	 * the user is warned and the message is logged first.
	 */
	private PlatformSpecification getPlatformSpecification(RuntimeInfo info) {
		PlatformSpecification spec= null;
		if (info != null) {
			spec= info.getPlatformSpecification("palm68k"); //$NON-NLS-1$
		}
		if (spec == null) {
			String msgformat = PrcPlugin.getString("PalmApplicationWizard.Cannot_find_platform_specification_{0}_3"); //$NON-NLS-1$
			String[] msgargs = {"palm68k"}; //$NON-NLS-1$
			String msg = MessageFormat.format(msgformat, msgargs);
			AbstractWSDDPlugin.warnDialog(PrcPlugin.getString("PalmApplicationWizard.Installation_error_4"), msg, getShell()); //$NON-NLS-1$
			J9Plugin.logErrorMessage(msg); 
		}
		return spec;
	}
	
	private ProjectPackageInfo createProjectPackageInfo(PlatformSpecification spec) {
		IProject project= fPalmApplicationPage.getProjectSelector().getProject();
		String className= fPalmApplicationPage.getClassName();
		ProjectPackageInfo packInfo = new ProjectPackageInfo(project);
		packInfo.setPlatformInfo(spec);
		packInfo.setMainClassFullyQualifiedName(className);
		// The build name is taken from the package info's unqualified main class, which is derived
		// from the name set just above.
		packInfo.setBuildName(packInfo.getUnqualifiedMainClass());
		return packInfo;	
	}


	
	/**
	 * Each target from the platform build is added, passing whether this wizard is the last in the
	 * chain. The main target is then looked up by name and made the build's end target, together
	 * with the platform specification and application type.
	 */
	private String addBuildTargetsToBuildfile(BuildFile buildfile) {
		Element[] targets = fPalmPlatformSpecificBuild.getTargets(null);
		for (int i = 0; i < targets.length; i++) {
			buildfile.addTarget(getNextWizard() == null, targets[i], getShell());
		}
		String buildName = fPalmPlatformSpecificBuild.getMainTargetName(null);
		Element mainTarget = buildfile.findTarget(buildName);
		PlatformSpecification platformInfo = fPalmPlatformSpecificBuild.getProjectPackageInfo().getPlatformInfo();
		String appType = fPalmPlatformSpecificBuild.getApplicationType();
		buildfile.setBuildEndTarget(mainTarget, platformInfo, appType);
		return buildName;
	}

	/**
	 * Only files are opened. asyncExec runs the editor opening on the UI thread after the current
	 * event is done, and a failure to open is logged instead of thrown.
	 */
	protected void openResource(final IResource resource) {
		if (resource.getType() == IResource.FILE) {
			// open the editor on the file
			final IWorkbenchPage activePage = JavaPlugin.getDefault().getActivePage();
			if (activePage != null) {
				final Display display = getShell().getDisplay();
				if (display != null) {
					display.asyncExec(new Runnable() {
						public void run() {
							try {
								IDE.openEditor(activePage, (IFile) resource);
							} catch (PartInitException e) {
								JavaPlugin.log(e);
							}
						}
					});
				}
			}
		}
	}
}
