/*
 * Collects the library choices for a project's runtime and, on finish, writes them into the
 * project's package options before continuing to the chained wizard's finish. The constructor
 * builds the single prerequisite page from the selection state's resolved realizations and
 * unresolved library specifications, and addPages shows that page only when it has content.
 * performFinish sets the classpath and prerequisite names through a PackageOptionsSetter, and
 * setLaunchWizard registers the wizard that follows.
 */
package com.ibm.ive.j9.runtimeinfo.ui;

import com.ibm.ive.j9.AbstractWSDDPlugin;
import com.ibm.ive.j9.ChainedWizard;
import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.j9.runtimeinfo.LibraryEnvironment;
import com.ibm.ive.jxe.buildfile.PackageOptionsSetter;
import com.ibm.ive.jxe.buildfile.ProjectPackageInfo;
import com.ibm.ive.jxe.options.OptionAccess;
import com.ibm.ive.jxe.options.OptionException;
import com.ibm.ive.jxe.options.ui.OptionWidgetInfo;

import java.util.Collection;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.launching.j9.J9Launching;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.Wizard;

public class LibImplSelectionWizard extends ChainedWizard {

	private LibrarySelectionState fLibSelectionState;
	private ProjectPackageInfo fProjectPackageInfo;
	private OptionAccess fOptionAccess;
	private PrereqWizardPage fPrereqWizardPage;
	private Collection fJxelinkOptions;
	private OptionWidgetInfo fOptionsInfo;
	private IWizard fLaunchWizard;
	
	/**
	 * Constructor for LibImplSelectionWizard.
	 */
	public LibImplSelectionWizard(
		LibrarySelectionState state,
		ProjectPackageInfo info,
		OptionAccess options,
		Collection slOptions,
		OptionWidgetInfo optionsInfo,
		LibraryEnvironment env) {
		super();
		fLibSelectionState = state;
		fProjectPackageInfo = info;
		fOptionAccess = options;
		fJxelinkOptions = slOptions;
		fOptionsInfo = optionsInfo;
		// The page is built here, so the selection state must already be resolved when the wizard
		// is created.
		fPrereqWizardPage=new PrereqWizardPage(fLibSelectionState.getResolvedRealizations(),
		        fLibSelectionState.getUnresolvedRuntimeLibSpecs(),
		        fOptionsInfo, slOptions, env);
	}

	public LibImplSelectionWizard(LibrarySelectionState state, ProjectPackageInfo info, OptionAccess options,
			Collection slOptions, OptionWidgetInfo optionsInfo) {
		// Uses the environment the selection state was resolved against, so the page checks
		// against the same requirements.
		this(state, info, options, slOptions, optionsInfo, state.getEnvironment());
	}

    public void setLaunchWizard(IWizard launchWizard) {
        fLaunchWizard = launchWizard;
        super.setNextWizard(fLaunchWizard);
    }
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.IWizard#addPages()
	 */
	public void addPages() {
	    // With nothing to show, the wizard gets no page at all.
	    if (!fPrereqWizardPage.isEmpty())
	        addPage(fPrereqWizardPage);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.IWizard#performFinish()
	 */
	public boolean performFinish() {
		try {
		    PackageOptionsSetter optionSetter=new PackageOptionsSetter(fProjectPackageInfo, fOptionAccess);
		    optionSetter.setClassPath(fLibSelectionState, J9Launching.getDefaultIveDir());
		    optionSetter.setPrereqs(fPrereqWizardPage.getPrereqNames());
		    
			// Reached only when both setters succeed, so a failure skips the chained finish.
			super.performNextFinish();
		} catch (OptionException e) {
			// An option failure is only logged; the method still returns true and the wizard
			// closes.
			J9Plugin.log(e);
		} catch (JavaModelException e) {
            IStatus status = J9Plugin.getErrorStatus(e);
            AbstractWSDDPlugin.statusDialog(J9Plugin.getString("RuntimeInfo.Error_1"), e.toString(), status, getShell()); //$NON-NLS-1$
			J9Plugin.log(e);
			// Returning false keeps the wizard open after the error dialog.
			return false;
        }
		return true;
	}
	

}
