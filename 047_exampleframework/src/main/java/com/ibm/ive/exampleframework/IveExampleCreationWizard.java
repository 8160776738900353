/*
 * Drives creation of one example project as a new-resource wizard declared by extension
 * configuration. setInitializationData stores the wizard element and its single examplesetup
 * child, which getProjectName, getProjectDescription, isExampleOK and performFinish all read, so
 * it has to run before addPages and performFinish. The single page is built from the project name,
 * the description and a check that every required feature is installed. performFinish runs
 * IveExampleCreationOperation inside a workspace-modify operation, then updates the perspective
 * and selects the new project.
 */
package com.ibm.ive.exampleframework;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.actions.WorkspaceModifyDelegatingOperation;
import org.eclipse.ui.wizards.newresource.BasicNewProjectResourceWizard;
import org.eclipse.ui.wizards.newresource.BasicNewResourceWizard;
import org.eclipse.update.configuration.IConfiguredSite;
import org.eclipse.update.configuration.IInstallConfiguration;
import org.eclipse.update.configuration.ILocalSite;
import org.eclipse.update.core.IFeatureReference;
import org.eclipse.update.core.SiteManager;
import org.eclipse.update.core.VersionedIdentifier;

/**
 * Wizard for creating an example project.
 */
public class IveExampleCreationWizard extends BasicNewResourceWizard implements INewWizard, IExecutableExtension {

	/**
	 * Resource keys derived from this prefix, such as "ExampleProjectCreationWizard.title", look
	 * up the wizard's strings.
	 */
	private static final String WIZARD_NAME= "ExampleProjectCreationWizard"; //$NON-NLS-1$
	private static final String WIZARD_TITLE= WIZARD_NAME + ".title";  //$NON-NLS-1$
	private static final String ERROR_TITLE= WIZARD_NAME + ".op_error.title"; //$NON-NLS-1$
	private static final String ERROR_MESSAGE= WIZARD_NAME + ".op_error.message"; //$NON-NLS-1$

	private IConfigurationElement fConfigElement;
	/**
	 * The sole examplesetup child of fConfigElement; it is null when the descriptor holds zero or
	 * several of them.
	 */
	private IConfigurationElement fExampleSetup;
	
	/**
	 * Creates a wizard for creating an example project resource in the workspace.
	 */
	public IveExampleCreationWizard() {
		setDialogSettings(IveExamplePlugin.getDefault().getDialogSettings());
		setWindowTitle(IveExamplePlugin.getResourceString(WIZARD_TITLE));
		// Makes the container supply the progress monitor that performFinish's operation reports
		// to.
		setNeedsProgressMonitor(true);
	}
	
	/* (non-Javadoc)
	 * @see IWizard#addPages()
	 */
	public void addPages() {
		// Java evaluates arguments left to right, so isExampleOK fills fErrorMessage before
		// getErrorMessage reads it.
		IveExampleWizardPage1 page= new IveExampleWizardPage1(getProjectName(), getProjectDescription(), isExampleOK(), getErrorMessage());
		addPage(page);
	}
				
	/**
	 * Returns the contents a configuration elements child as text.
	 */
	protected String getConfigurationText(String tag) {
		// Returns the text of the first child with the given tag; with no config element or no
		// such child it returns a marker, e.g. "!description!" for tag "description".
		IConfigurationElement[] children=  fConfigElement != null
				? fConfigElement.getChildren(tag)
				: new IConfigurationElement[0];

		if (children.length < 1)
			return  "!" + tag + "!"; //$NON-NLS-1$ //$NON-NLS-2$
		
		return children[0].getValue();
	}

	/**
	 * Handles an exception by opening an error dialog and writing
	 * a message to the IDE log.
	 */
	private void handleException(Throwable target) {
	
		String title= IveExamplePlugin.getResourceString(ERROR_TITLE); 
		String message= IveExamplePlugin.getResourceString(ERROR_MESSAGE); 
		// A CoreException's status is shown in an ErrorDialog and logged. Any other throwable
		// shows only its message, which is shown after the resource message lookup.
		if (target instanceof CoreException) {
			IStatus status= ((CoreException)target).getStatus();
			ErrorDialog.openError(getShell(), title, message, status);
			IveExamplePlugin.log(status);
		} else {
			MessageDialog.openError(getShell(), title, target.getMessage());
			IveExamplePlugin.log(target);
		}
	}
	
	/**
	 * Initializes the default image descriptor.
	 */
	protected void initializeDefaultPageImageDescriptor() {
		ImageDescriptor desc= IveExamplePlugin.getDefault().getImageDescriptor("wizban/newjprjex_wiz.gif"); //$NON-NLS-1$
		setDefaultPageImageDescriptor(desc);
	}

	/* (non-Javadoc)
	 * @see IWizard#performFinish()
	 */
	public boolean performFinish() {
		IProject projectHandle= getProjectHandle();
		
		Shell shell= IveExamplePlugin.getActiveWorkbenchShell();
		// Without a valid examplesetup the finish fails and the wizard stays open.
		if( fExampleSetup == null)
			return false;

		IveExampleCreationOperation runnable= new IveExampleCreationOperation(shell, projectHandle, fExampleSetup);
		IRunnableWithProgress op= new WorkspaceModifyDelegatingOperation(runnable);
		
		try {
			// Not forked, so the operation runs in the UI thread, which lets
			// ImportOverwriteQuery's syncExec dialog run; the operation is cancelable.
			getContainer().run(false, true, op);
		} catch (InvocationTargetException e) {
			handleException(e.getTargetException());
			return false;
		} catch (InterruptedException e) {
			return false;
		}

		// Switches to the perspective declared by fConfigElement, if one is declared.
		BasicNewProjectResourceWizard.updatePerspective(fConfigElement);
		selectAndReveal(projectHandle );
		return true;
	}

	/**
	 * Stores the configuration element for the wizard.  The config element
	 * will be used in <code>performFinish</code> to set the result perspective.
	 */
	public void setInitializationData(IConfigurationElement cfig, String propertyName, Object data) {
		fConfigElement= cfig;	
		fExampleSetup= getExampleSetupConfigurationElement();
	}

	protected IConfigurationElement getExampleSetupConfigurationElement() {
		// Exactly one examplesetup child is accepted; zero or several are logged and yield null.
		IConfigurationElement[] children= fConfigElement.getChildren("examplesetup");
		if (children.length == 1)
			return children[0];
			
		IveExamplePlugin.log("descriptor must contain exactly one examplesetup tag");
		return null;
	}
	
	public IProject getProjectHandle() {
		return  ResourcesPlugin.getWorkspace().getRoot().getProject( getProjectName());
	}

	public String getProjectName() {
		// A missing setup or attribute yields the name "NoName", and getProjectHandle then
		// addresses a project with that name.
		String name= fExampleSetup != null ? fExampleSetup.getAttribute("projectname") : null;
		if (name == null) {
			IveExamplePlugin.log("descriptor must contain projectname");
			name= "NoName";
		}	
		return name;
	}	
	
	public String getProjectDescription() {
		String  description= fExampleSetup != null ? fExampleSetup.getAttribute("projectdescription") : null;
		if  (description == null) {
			IveExamplePlugin.log("descriptor must contain projectdescription");
			description= "NoDescription";
		}	
		return description;
	}	
		
	/**
	 * Set only by isExampleOK, and null until that has run.
	 */
	private String fErrorMessage;
	private String getErrorMessage() {
		return fErrorMessage;
	}
			
	/**
	 * Reads only the first "require" child and its "component" children; no require or no
	 * components counts as OK. Each component whose feature id is not installed adds an indented
	 * label line: missing labels A and B give "\n      A\n      B\n" between the plural header and
	 * footer.
	 */
	private boolean isExampleOK() {
		IConfigurationElement[] children= fExampleSetup != null
				? fExampleSetup.getChildren("require")
				: new IConfigurationElement[0];
		if (children.length < 1)
			return true;
			
		IConfigurationElement[] components= children[0].getChildren("component");
		if (components.length < 1)
			return true;
			
		int missingComponents= 0;
		fErrorMessage= "\n";
		for (int i= 0; i< components.length; i++) {
			IConfigurationElement curr= components[i];
			String id= curr.getAttribute("id");
			String label= curr.getAttribute("label");
			
			if (!featureInstalled(id)) {
				missingComponents++;
				fErrorMessage+= "      " + label + "\n"; //$NON-NLS-1$
			}
		}
		
		// A single missing component gets singular header and footer text; more than one gets the
		// plural variants.
		if (missingComponents == 1) {
			String header= IveExamplePlugin.getString("IveExampleCreationWizard.This_component_is_not_installed___28"); //$NON-NLS-1$
			String footer= IveExamplePlugin.getString("IveExampleCreationWizard.You_can_download_it_using_Device_Developer_Updates_in_the_Help_menu._29"); //$NON-NLS-1$
			fErrorMessage= header + fErrorMessage + "\n" + footer; //$NON-NLS-1$
			return false;
		} else if (missingComponents > 1) {
			String header= IveExamplePlugin.getString("IveExampleCreationWizard.These_components_are_not_installed___31"); //$NON-NLS-1$
			String footer= IveExamplePlugin.getString("IveExampleCreationWizard.You_can_download_them_using_Device_Developer_Updates_in_the_Help_menu._32"); //$NON-NLS-1$
			fErrorMessage= header + fErrorMessage + "\n" +  footer; //$NON-NLS-1$
			return false;
		}
			
		return true;
	}
		
	/**
	 * Searches each configured site of the current install configuration for a feature reference
	 * with this identifier, ignoring version. A CoreException is logged and reported as not
	 * installed.
	 */
	private boolean featureInstalled(String id) {
		try {
			ILocalSite site= SiteManager.getLocalSite();
			IInstallConfiguration configuration= site.getCurrentConfiguration();
			IConfiguredSite[] configuredSites= configuration.getConfiguredSites();
			for(int i= 0; i < configuredSites.length; i++){
				IFeatureReference[] featureReferences= configuredSites[i].getSite().getFeatureReferences();
				for(int j= 0; j< featureReferences.length; j++){
					IFeatureReference feature= featureReferences[j];
					VersionedIdentifier vid= feature.getVersionedIdentifier();
					if (vid.getIdentifier().equals(id))
						return true;
				}
		
			}
			return false;
	
		} catch (CoreException e) {
			IveExamplePlugin.log(IveExamplePlugin.getString("ExampleFramework.Could_not_determine_features_1"));
		}
		return false;
	}
}
