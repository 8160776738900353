/*
 * Drives a new-project wizard for a MIDlet suite: a main page gathers the project, suite name,
 * MIDlet name and class and the MIDP version, and a second page picks a VM. On finish,
 * performFinish checks that the selected VM has the matching MIDP library. It then queues project,
 * buildfile, JAD, class and build-info actions into one executor, which runs them under a progress
 * dialog. If the run succeeds and a MIDlet was named, the new class opens either in a visual
 * editor or in the Java editor, depending on preferences of an optional GUI plug-in.
 */
package com.ibm.ive.midp.wizard;

import com.ibm.ive.j9.AbstractWSDDPlugin;
import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.j9.J9PluginImages;
import com.ibm.ive.jxe.build.BuildListScript;
import com.ibm.ive.jxe.buildfile.RunnableAction;
import com.ibm.ive.jxe.buildfile.RunnableActionExecutor;
import com.ibm.ive.jxe.newwizards.BuildfileCreationAction;
import com.ibm.ive.jxe.newwizards.BuildfileUpdateAction;
import com.ibm.ive.jxe.newwizards.ProjectCreationAction;
import com.ibm.ive.midp.MidpPlugin;
import com.ibm.ive.midp.MidpVersionFinder;
import com.ibm.ive.wsdd.startup.WSDDStarterPlugin;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.internal.launching.j9.J9PropertyPage;
import org.eclipse.jdt.internal.launching.j9.J9VMContentProvider;
import org.eclipse.jdt.internal.ui.wizards.NewElementWizard;
import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.ui.WorkbenchException;

public class MIDletSuiteWizard extends NewElementWizard {


	public static final String LAUNCHER_ID = "com.ibm.ive.midp.launcher.JadRunLauncher";

	/**
	 * Source of every user choice read in performFinish except the VM, and also of the
	 * class-creation action and the created type.
	 */
	private MIDletSuitePage fMIDletSuitePage;
	/**
	 * Supplies the VM name that performFinish resolves into an install and a version string.
	 */
	private NewMidletSelectJ9WizardPage fJ9Page;

	public MIDletSuiteWizard()
	{
	}

	public String getDescription()
	{
	     return MidpPlugin.getString("Midp.Creates_a_new_MIDlet_Suite._1");	//$NON-NLS-1$
	    
	}
	
	/**
	 * When the license check fails, no page is added, so the wizard has nothing to show or finish.
	 */
	public void addPages() 
	{
		// check license first
		if (!WSDDStarterPlugin.validLicense(true))  {
	        return;
	    }
		createMainPage();
		createJ9Page();
	}

	protected void createJ9Page()
	{
		fJ9Page = new NewMidletSelectJ9WizardPage("");		 //$NON-NLS-1$
		fJ9Page.setTitle(J9Plugin.getString("NewWizard.Select_J9_1")); //$NON-NLS-1$
		fJ9Page.setDescription(J9Plugin.getString("NewWizard.Select_J9_Description_1")); //$NON-NLS-1$
		addPage(fJ9Page);	
	}
	public WizardPage getJ9WizardPage()
	{
		return fJ9Page;
	}
	
	public void createMainPage()
	{	
		setDefaultPageImageDescriptor(J9PluginImages.DESC_WIZBAN_MIDLET_SUITE);
		setWindowTitle(J9Plugin.getString("NewWizard.New_Project_5")); //$NON-NLS-1$
		 if (!WSDDStarterPlugin.validLicense(true))  {
            return;
        }
		 setDefaultPageImageDescriptor(J9PluginImages.DESC_WIZBAN_MIDLET_SUITE);
		 setWindowTitle(J9Plugin.getString("NewWizard.New_Project_5")); //$NON-NLS-1$

		 // The page is seeded with the workbench selection the wizard was initialised with.
		 fMIDletSuitePage = new MIDletSuitePage(getSelection());
	
		 addPage(fMIDletSuitePage);
				
	}
	
	protected void initializeDefaultPageImageDescriptor() 
	{
		setDefaultPageImageDescriptor(J9PluginImages.DESC_WIZBAN_MIDLET_SUITE);
		setWindowTitle(J9Plugin.getString("NewWizard.New_Project_5")); //$NON-NLS-1$
	}
	

	
	
	public boolean performFinish() 
	{
		// get the project
		IProject p =  fMIDletSuitePage.getProjectSelector().getProject();

		// get MIDP's suite name.
		String suiteName = fMIDletSuitePage.getSuiteName();
		
		// get midlet name
		String midletName = fMIDletSuitePage.getMidletName();
		String midletClassName = fMIDletSuitePage.getClassName();

		// check version of midp's library is available
		String versionIdentifier = fJ9Page.getSelection();
			
		// The name from the VM page is resolved twice: once to an install used for the library
		// checks, and once to a version string stored on a property page for the project.
		IVMInstall vm = J9VMContentProvider.getVMfromName(versionIdentifier);		
		
		J9PropertyPage propertyPage = new J9PropertyPage(p);
		propertyPage.setCurrentJ9(J9VMContentProvider.getVMVersionFromName(versionIdentifier));


		String J9Version = propertyPage.getCurrentJ9();
		boolean validLibrary = true;
		
		final String VERSION = "2.2.0"; //$NON-NLS-1$
		final String OLD_VERSION = "0.0.0";
		final String SLASH = "/";
		boolean lessThen22 = false;
		
		// This is a plain string comparison against "2.2.0": a VM version of "2.1.0" sorts before
		// it, so lessThen22 becomes true.
		if (J9Version.compareTo(VERSION)  < 0 )
			lessThen22 = true;
		
		// A VM at 2.2.0 or later is always checked for the MIDP 2.0 library, even for a MIDP 1
		// suite; only an older VM with MIDP 1 selected is checked for the 1.0 library. For
		// example, MIDP 1 on "2.1.0" calls midp10Exists, while MIDP 1 on "2.2.0" calls
		// midp20Exists. A missing library shows an error and returns false before anything is
		// created.
		if (fMIDletSuitePage.getMIDPVersion() == 2 || !lessThen22)
		{
			validLibrary = MidpVersionFinder.midp20Exists(vm);
			if (!validLibrary){ 
				String title = MidpPlugin.getString("MIDletSuiteWizard.MIDP_Library_Not_Found_2"); //$NON-NLS-1$
				String msg = MidpPlugin.getString("MIDletSuiteWizard.MIDP_2.0_Library_not_found_for_J9_VM_selected._3"); //$NON-NLS-1$
				AbstractWSDDPlugin.errorDialog(title, msg, getShell());
				return false;	
			}
		}
		else
		{
			validLibrary = MidpVersionFinder.midp10Exists(vm);
			if (!validLibrary){ 
				String title = MidpPlugin.getString("MIDletSuiteWizard.MIDP_Library_Not_Found_2"); //$NON-NLS-1$
				String msg = MidpPlugin.getString("MIDletSuiteWizard.MIDP_1.0_Library_not_found_for_J9_VM_selected._5"); //$NON-NLS-1$
				AbstractWSDDPlugin.errorDialog(title, msg, getShell());
				return false;	
			}
		}

		// execute project creation operation in a runnable action executor
		RunnableActionExecutor executor = new RunnableActionExecutor(MidpPlugin.getString("MIDletSuiteWizard.Creating_Midlet_suite_14")); //$NON-NLS-1$

		// First check if the project exists.
		
		if (!p.exists()) {
			// set the path to the jcl by default.
			String jcl;
			// The class-path entry is chosen only for a new project. An older VM gives
			// "0.0.0/jclMidp", or "0.0.0/jclMidpNG" when MIDP 2 is selected. A 2.2.0-or-later VM
			// gives "2.2.0/midp20" for either MIDP version.
			if (lessThen22)
				jcl = OLD_VERSION + SLASH + "jclMidp"; //$NON-NLS-1$
			else
				jcl = VERSION + SLASH + "midp20"; //$NON-NLS-1$
			if (fMIDletSuitePage.getMIDPVersion() == 2)
				if (lessThen22)
					jcl =  OLD_VERSION + SLASH + "jclMidpNG"; //$NON-NLS-1$
				else
					jcl =  VERSION + SLASH + "midp20"; //$NON-NLS-1$
				
				// The nested if above governs only the choice of jcl, so the project-creation
				// action is queued for every project that does not yet exist.
				IRunnableWithProgress projectAction = new ProjectCreationAction(p.getName(),
					jcl,
					true, true,
					getShell());
					executor.addAction(new RunnableAction(projectAction, ProjectCreationAction.NAME, 10));
		}
				
		try 
		{
			// If the project's buildfile can't be obtained, an error is shown and false is
			// returned before the executor runs, so no queued action is performed.
			BuildListScript.getNewBuildFile(p);
			
		} 
		catch (CoreException e) 
		{
			String title = MidpPlugin.getString("Midp.Buildfile_error_2"); //$NON-NLS-1$
			String msg =  MidpPlugin.getString("Midp.Can__t_access_project_buildfile_3"); //$NON-NLS-1$
			AbstractWSDDPlugin.errorDialog(msg, title, e.getStatus(), getShell());	
			return false;
		}	
		
		IRunnableWithProgress buildfileAction = new BuildfileUpdateAction(p);
		executor.addAction(new RunnableAction(buildfileAction, BuildfileCreationAction.NAME, 5));
		

		// The JAD action's file is also handed to the MIDlet-info and build actions below, so all
		// three work on the same descriptor file.
		JadCreationAction jadFileAction  = new JadCreationAction(p, suiteName, midletName, midletClassName, getShell());
		
		// set midp version
		if (fMIDletSuitePage.getMIDPVersion() == 2)
		{
			// MIDP 2 suites are declared as CLDC-1.1 and MIDP-2.0; every other choice becomes
			// CLDC-1.0 and MIDP-1.0.
			jadFileAction.setConfiguration("CLDC-1.1"); //$NON-NLS-1$
			jadFileAction.setProfileVersion("MIDP-2.0"); //$NON-NLS-1$			
		}
		else
		{
			jadFileAction.setConfiguration("CLDC-1.0"); //$NON-NLS-1$		
			jadFileAction.setProfileVersion("MIDP-1.0"); //$NON-NLS-1$		
		}
		
		executor.addAction(new RunnableAction(jadFileAction,  JadCreationAction.NAME, 5));
		
		// Without a MIDlet name, no class is generated and no editor is opened after the run.
		if (midletName != null)
		{
			// get action from the operation page
			IRunnableWithProgress classAction = fMIDletSuitePage.getClassCreationAction();
			executor.addAction(new RunnableAction(classAction,
												  MidpPlugin.getString("MIDletSuiteWizard.Creating_MIDlet_class_15"), 7) ); //$NON-NLS-1$
		}
		
		// This action receives the VM version string, not the install.
		UpdateMidletsInfoAction updateMidletsAction = new UpdateMidletsInfoAction(jadFileAction.getFile(),
																				  J9Version);
		executor.addAction(new RunnableAction(updateMidletsAction,  UpdateMidletsInfoAction.NAME, 5));

		// add build process information
		AddDefaultGenericBuildAction genericAction = new AddDefaultGenericBuildAction(p, suiteName, jadFileAction.getFile());
			
		executor.addAction(new RunnableAction(genericAction, BuildfileCreationAction.NAME, 5));
		
	
		 // Only the executor's result decides the wizard's return value; failures while opening an
		 // editor below are logged and do not change it.
		 boolean result = executor.runWithDialog(getShell());
		 
		// automatically open the class in the editor
         if( result && midletName != null ) {
            // the created type
            IType type= fMIDletSuitePage.getCreatedType();
            ICompilationUnit cu = type.getCompilationUnit();
            // A working copy is swapped for its original element so the editor opens on the
            // underlying file.
            if (cu.isWorkingCopy()) {
                // get the original compilation unit
                cu = (ICompilationUnit) cu.getOriginalElement();
            }

		try {
			// The GUI plug-in is optional, and when it is absent the Java editor is used. When it
			// is present, the defaultMIDPEditor preference selects the visual editor, and
			// switchToPerspective also shows that plug-in's perspective.
			Plugin midp =  Platform.getPlugin("com.ibm.ive.midp.gui");
			if(null!=midp) {				
				Preferences mPref = midp.getPluginPreferences();
				if (mPref.getBoolean("defaultMIDPEditor")) {
					openVisualEditor( cu );
					if (mPref.getBoolean("switchToPerspective")) {
						// switch to MIDP perspective
						getWorkbench().showPerspective("com.ibm.ive.midp.gui.perspective",
									getWorkbench().getActiveWorkbenchWindow()); //$NON-NLS-1$
					}
				} else {
					openJavaEditor(cu);
				}
			} else {
				openJavaEditor(cu);
			}
		} catch ( JavaModelException e ) {
                        MidpPlugin.log(e);
		} catch (WorkbenchException e) {
                        MidpPlugin.log(e);
		}

         }		

		fJ9Page.getSelection();
		
		new J9PropertyPage(p);
		// set vm versions
		propertyPage.setCurrentJ9(J9VMContentProvider.getVMVersionFromName(versionIdentifier));

		return result;
	}


	protected void openVisualEditor( ICompilationUnit cu )
	throws WorkbenchException, JavaModelException {
		// Opens the compilation unit's file in the active page with the visual editor's id.
		org.eclipse.ui.ide.IDE.openEditor(getWorkbench().getActiveWorkbenchWindow().getActivePage(), (IFile)(cu.getUnderlyingResource()), "com.ibm.ive.midp.gui.editor"); //$NON-NLS-1$
}

	private void openJavaEditor( ICompilationUnit cu )
			throws WorkbenchException, JavaModelException
	{
		// Switches to the Java perspective before selecting the file and opening it in its default
		// editor.
		getWorkbench().showPerspective("org.eclipse.jdt.ui.JavaPerspective",
									getWorkbench().getActiveWorkbenchWindow()); //$NON-NLS-1$
		selectAndReveal( cu.getUnderlyingResource());

		openResource( (IFile) cu.getUnderlyingResource() );
	}

	/**
	 * The 3.x platform's NewElementWizard also asks for these; performFinish above does the work.
	 */
	protected void finishPage(org.eclipse.core.runtime.IProgressMonitor monitor) {
	}

	/**
	 * Returns the type reported by the main page, the one its class-creation action produces.
	 */
	public org.eclipse.jdt.core.IJavaElement getCreatedElement() {
		return fMIDletSuitePage.getCreatedType();
	}
}
