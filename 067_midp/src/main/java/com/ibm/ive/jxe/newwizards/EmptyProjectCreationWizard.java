/*
 * Wizard with one standard new-project page. On finish it hands the entered name, the jclMax
 * library and the J2ME flag to a ProjectCreationAction run in the wizard's container.
 */
package com.ibm.ive.jxe.newwizards;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.ui.dialogs.WizardNewProjectCreationPage;
import org.eclipse.ui.wizards.newresource.BasicNewResourceWizard;

import com.ibm.ive.j9.AbstractWSDDPlugin;
import com.ibm.ive.j9.J9Plugin;

/**
 * Creates an empty device project (J2ME nature, else Custom nature) built against the default
 * class library, jclMax: one page asks for the project's name.
 */
public class EmptyProjectCreationWizard extends BasicNewResourceWizard {

	private static final String DEFAULT_JCL= "jclMax"; //$NON-NLS-1$

	private boolean fJ2ME;
	private WizardNewProjectCreationPage fMainPage;

	public EmptyProjectCreationWizard(boolean j2me) {
		fJ2ME= j2me;
		setNeedsProgressMonitor(true);
		setWindowTitle(J9Plugin.getString("NewWizard.New_Project_5")); //$NON-NLS-1$
	}

	public void addPages() {
		fMainPage= new WizardNewProjectCreationPage("EmptyProjectCreationPage"); //$NON-NLS-1$
		fMainPage.setTitle(J9Plugin.getString("NewWizard.New_Project_5")); //$NON-NLS-1$
		addPage(fMainPage);
	}

	public boolean performFinish() {
		ProjectCreationAction action= new ProjectCreationAction(fMainPage.getProjectName(), DEFAULT_JCL, fJ2ME, false, getShell());
		try {
			// Runs in the UI thread (fork false) and can be cancelled, and a cancel ends in
			// InterruptedException.
			getContainer().run(false, true, action);
		} catch (InvocationTargetException e) {
			// The action's own exception is unwrapped for its message, and returning false keeps
			// the wizard open.
			AbstractWSDDPlugin.errorDialog(ProjectCreationAction.NAME, e.getTargetException().getMessage(), getShell());
			return false;
		} catch (InterruptedException e) {
			return false;
		}
		// The new project is selected and revealed only after the action succeeded.
		selectAndReveal(fMainPage.getProjectHandle());
		return true;
	}
}
