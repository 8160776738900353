package com.ibm.ive.j9.launchconfig;

import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.j9.J9PluginImages;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.Wizard;

/**
 * This wizard allows the user to select a launchable.
 */
public class LaunchableSelectionWizard extends Wizard {

	private String fTypeDescription;
	private String fActionDescription;
	private String fHelpContext;
	private LaunchableSelectionWizardPage fPage;
	private ILaunchable fSelection;
	private ILightweightLaunchableFinder fFinder;
	
	/**
	 * Create a new instance using the supplied launchable finder
	 * @param finder the finder to use
	 * @param typeDescription a help description of what kind of launchables are produced
	 * @param actionDescription a help description of what you do with the 
	 * wizard
	 * @param helpcontext the help context
	 */
	public LaunchableSelectionWizard(
		ILightweightLaunchableFinder finder,
		String typeDescription, 
		String actionDescription,
	    String helpcontext) {
		super();
		fFinder = finder;
		fTypeDescription = typeDescription;
		fActionDescription = actionDescription;
		fHelpContext = helpcontext;
		// Set in the constructor so the image and title are in place before any page is created.
		setDefaultPageImageDescriptor(J9PluginImages.DESC_WIZBAN_BUILD_TARGET);
		setWindowTitle(J9Plugin.getString("LaunchableSelectionWizard.Application_browser_1")); //$NON-NLS-1$
	}
		
	/**
	 * Create the wizard contents
	 * @param launchables the set of launchables to show
	 * @param typeDescription a short user displayable description of what kind of launchables these are (e.g. Java applications)
	 * @param actionDescription a short user displayable description of what the user does with the launchables (e.g. 'archiving')
	 * @param helpContext the context ID to use for context sensitive help
	 */
	public LaunchableSelectionWizard(
		ILaunchable[] launchables,
		String typeDescription,
		String actionDescription,
		String helpContext) {
		// Wraps the fixed array in a finder, so the page's external-search checkbox has no effect
		// on the list shown.
		this(new PrecomputedLaunchableFinder(launchables), 
			 typeDescription, actionDescription, helpContext);
	}

	/**
	 * @see IWizard#addPages()
	 */
	public void addPages() {
		// The page is created here rather than in the constructor, so performFinish must not run
		// before the wizard adds its pages.
		fPage = new LaunchableSelectionWizardPage();
		fPage.init(fFinder, fTypeDescription, fActionDescription, fHelpContext);
		addPage(fPage);
	}
	
	/**
	 * @see IWizard#performFinish()
	 */
	public boolean performFinish() {
	    // Assumes the page reports a StructuredSelection; an empty selection leaves fSelection
	    // null.
	    StructuredSelection selection = (StructuredSelection)fPage.getSelection();
		fSelection = (ILaunchable) selection.getFirstElement();
		return true;
	}
	
	/**
	 * @return the launchable selected by the user, or null
	 */

	public ILaunchable getSelection() {
		return fSelection;
	}
}
