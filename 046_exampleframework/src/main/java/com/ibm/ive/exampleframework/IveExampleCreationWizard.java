/*
 * New-project wizard that creates one example project from its plugin-descriptor element.
 * setInitializationData stores the wizard's element and selects its single examplesetup child,
 * which then supplies the project name, description and required components, so it must run before
 * addPages and performFinish. addPages builds the only page from those values and from a check
 * that each required feature is installed; the same check writes the error text shown on the page.
 * performFinish runs IveExampleCreationOperation as a workspace modification in the wizard
 * container, reports failures through dialogs and the log, then updates the perspective and
 * selects the new project.
 */
package com.ibm.ive.exampleframework;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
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

public class IveExampleCreationWizard extends BasicNewResourceWizard implements INewWizard, IExecutableExtension {
	
	/**
	 * Resource keys; the JCL page title and description are built from this prefix.
	 */
	private static final String PREFIX= "NewProjectCreationWizard."; 
	private static final String PAGE_JCL_PREFIX= PREFIX + "jclpage."; 
	private static final String PAGE_JCL_TITLE= PAGE_JCL_PREFIX + "title"; 
	private static final String PAGE_JCL_DESCRIPTION= PAGE_JCL_PREFIX + "description";
	private static final String WIZARD_NAME= "ExampleProjectCreationWizard";
	private static final String WIZARD_TITLE= WIZARD_NAME + ".title";
	private static final String ERROR_TITLE= WIZARD_NAME + ".op_error.title";
	private static final String ERROR_MESSAGE= WIZARD_NAME + ".op_error.message";
	
	private static final String SEP = File.separator;

	/**
	 * Wizard element from the extension registry; read for child text and for the perspective
	 * update.
	 */
	private IConfigurationElement fConfigElement;
	/**
	 * Single examplesetup child, or null when the descriptor does not have exactly one.
	 */
	private IConfigurationElement fExampleSetup;

	/**
	 * Written only by isExampleOK; addPages evaluates isExampleOK before getErrorMessage in the
	 * argument list, so the page gets the finished text.
	 */
	private String fErrorMessage;


	/**
	 * The wizard needs a progress monitor because the creation operation reports progress through
	 * the container.
	 */
	public IveExampleCreationWizard() {
		setDialogSettings(IveExamplePlugin.getDefault().getDialogSettings());
		setWindowTitle(IveExamplePlugin.getResourceString(WIZARD_TITLE));
		setNeedsProgressMonitor(true);		
	}

	/*
	 * (non-Javadoc)
	 * Method declared in IWizard
	 */
	public void addPages() {
	
		//add our own wizard page
		IveExampleWizardPage1 page= new IveExampleWizardPage1(getProjectName(),
			getProjectDescription(),isExampleOK(), getErrorMessage());

		addPage(page);
		 

	}
	/*
	 *	getConfigurationText: get the text value of the first child element with the tag name
	 */ 
	protected String getConfigurationText(String tag) {
		// A missing element or tag gives a visible marker, so tag "description" returns
		// "!description!".
		if (fConfigElement != null) {
			IConfigurationElement[] children= fConfigElement.getChildren(tag);
			if (children.length >= 1) {
				return children[0].getValue();
			}
		}
		return "!" + tag + "!";
	}
	
	private void handleException(Throwable target) {
	
		String title= IveExamplePlugin.getResourceString(ERROR_TITLE); 
		String message= IveExamplePlugin.getResourceString(ERROR_MESSAGE); 
	
		// A CoreException shows its full status in an ErrorDialog; any other throwable shows only
		// its message.
		if (target instanceof CoreException) {
			IStatus status= ((CoreException) target).getStatus();
			ErrorDialog.openError(getShell(), title, message, status);
			IveExamplePlugin.log(status);
		} else {
			MessageDialog.openError(getShell(), title, target.getMessage());
			IveExamplePlugin.log(target);
		}
	}
	
	/*
	 * (non-Javadoc)
	 * Method declared in BasicNewResourceWizard
	 */
	protected void initializeDefaultPageImageDescriptor() {
		ImageDescriptor desc= IveExamplePlugin.getDefault().getImageDescriptor("wizban/newjprjex_wiz.gif");
		setDefaultPageImageDescriptor(desc);
	}

	/**
	 * This method is called when 'Finish' button is pressed in the wizard.
	 */
	public boolean performFinish() {	
		
		IProject projectHandle= getProjectHandle();
		Shell shell= IveExamplePlugin.getActiveWorkbenchShell();
				
		// With no valid examplesetup, Finish fails and the wizard stays open.
		if (fExampleSetup == null) { 
			return false;
		}
		
		//how to run with a progress monitor!
		IveExampleCreationOperation runnable= new IveExampleCreationOperation(shell, projectHandle, fExampleSetup);		
		IRunnableWithProgress op= new WorkspaceModifyDelegatingOperation(runnable);
 
		try {
			// Runs the operation unforked in the UI thread and allows cancellation.
			getContainer().run(false, true, op);
		} catch (InvocationTargetException e) {
			// The underlying exception is unwrapped so the dialog shows the real cause.
			handleException(e.getTargetException());
			return false;
		} catch (InterruptedException e) {
			// Cancellation ends the finish quietly, with no dialog.
			return false;
		}

		//new project has now been created!
		BasicNewProjectResourceWizard.updatePerspective(fConfigElement);
		selectAndReveal(projectHandle);

		return true;
	}
		
	/**
	 * Stores the configuration element for the wizard.  The config element will be used
	 * in <code>performFinish</code> to set the result perspective.
	 */
	public void setInitializationData(IConfigurationElement cfig, String propertyName, Object data) {
		fConfigElement= cfig;
		// Computed here so every later getter can use it.
		fExampleSetup = getExampleSetupConfigurationElement();
	}
	
	/**
	 * get the configuration element of the plug-in descriptor file that has the examplesetup
	 * data in it.
	 */
	protected IConfigurationElement getExampleSetupConfigurationElement() {
		IConfigurationElement[] children= fConfigElement.getChildren("examplesetup");
		// Zero or several examplesetup children are logged and give null.
		if (children.length == 1) {
			return children[0];
		}
		IveExamplePlugin.log("descriptor must contain exactly one examplesetup tag");
		return null;		
	}

	public IProject getProjectHandle() {
		return ResourcesPlugin.getWorkspace().getRoot().getProject(getProjectName());
	}
	
	public String getProjectName() {
		// A missing name is logged and replaced by "NoName", so a project handle can still be
		// built.
		String name= fExampleSetup.getAttribute("projectname");
		if (name == null) {
			IveExamplePlugin.log("descriptor must contain projectname");
			name= "NoName";	
		}
		return name;		
	}
	
	public String getProjectDescription() {
		String description= fExampleSetup.getAttribute("projectdescription");
		if (description == null) {
			IveExamplePlugin.log("descriptor must contain projectdescription");
			description= "NoDescription";	
		}
		return description;
	}
	
	private String getErrorMessage() {
		return fErrorMessage;
	}
	
	private boolean isExampleOK() {
		// Make sure the dependent components are there
		IConfigurationElement[] children = fExampleSetup.getChildren("require");
		
		// Only the first "require" element is read; with none, or with no "component" children,
		// the example counts as installable.
		if (children.length < 1) {
			return true;
		}

		IConfigurationElement[] components= children[0].getChildren("component");
		if (components.length < 1) {
			return true;
		}

		int missingComponents = 0;
		// The text starts with a newline and each missing label gets its own indented line; labels
		// A and B give "\n      A\n      B\n".
		fErrorMessage = "\n";
		for (int i = 0; i < components.length; i++) {
			IConfigurationElement curr= components[i];
			String id=curr.getAttribute("id");
			String label = curr.getAttribute("label");
			curr.getAttribute("minimumversion");
			if (featureInstalled(id) == false) {
				missingComponents++;
				fErrorMessage = fErrorMessage + "      " + label + "\n";
			}
		}
		
		// Exactly one missing component gets the singular header and footer, and more than one
		// gets the plural ones, each wrapped around the label list with an extra newline before
		// the footer.
		if (missingComponents == 1) {
			String header = IveExamplePlugin.getString("IveExampleCreationWizard.This_component_is_not_installed___28");
			String footer = IveExamplePlugin.getString("IveExampleCreationWizard.You_can_download_it_using_Device_Developer_Updates_in_the_Help_menu._29");
			fErrorMessage = header + fErrorMessage + "\n" + footer;

			return false;
		
		} else if (missingComponents > 1) {			
			String header = IveExamplePlugin.getString("IveExampleCreationWizard.These_components_are_not_installed___31");
			String footer = IveExamplePlugin.getString("IveExampleCreationWizard.You_can_download_them_using_Device_Developer_Updates_in_the_Help_menu._32");
			fErrorMessage = header + fErrorMessage + "\n" + footer;

			return false;
		}	

		return true;
	}
	private boolean componentInstalled(String id) {
		boolean componentFound = false;
		
		URL pluginURL= null;
		File pluginDir= null;
		File componentDir = null;
		try {
			pluginURL= new URL(Platform.getPlugin("com.ibm.ive.exampleframework").getDescriptor().getInstallURL(), "plugin.xml");
			pluginDir = new File(Platform.asLocalURL(pluginURL).getFile());
		} catch (Exception e) {
			IveExamplePlugin.log("Plugin Directory could not be found");
		}
		
		String path = new Path(pluginDir.getParentFile().getParentFile().getParentFile().getPath()).append("install" + SEP + "components").toString();
		componentDir = new File(path);
		
		File[] components = componentDir.listFiles();
		File component = null;
		for (int i = 0; i < components.length; i++) {
			component = components[i];
			if (component.isDirectory() && component.getName().indexOf(id + "_") != -1) {
				componentFound = true;
			}
		}

		return componentFound;
	}	

	/**
	 * Checks whether a feature with the given id is present in any of the
	 * configured sites of the current install configuration.
	 */
	private boolean featureInstalled(String id) {
		// Searches the feature references of every configured site in the current install
		// configuration and matches on identifier alone, so any installed version counts; a
		// CoreException is logged and reported as not installed.
		try {
			ILocalSite site= SiteManager.getLocalSite();
			IInstallConfiguration configuration= site.getCurrentConfiguration();
			IConfiguredSite[] configuredSites= configuration.getConfiguredSites();
			for (int i= 0; i < configuredSites.length; i++) {
				IFeatureReference[] featureReferences= configuredSites[i].getSite().getFeatureReferences();
				for (int j= 0; j < featureReferences.length; j++) {
					IFeatureReference feature= featureReferences[j];
					VersionedIdentifier vid= feature.getFeature().getVersionedIdentifier();
					if (vid.getIdentifier().equals(id)) { 
						return true;
					}
				}
			}
			return false;
		} catch (CoreException e) {
			IveExamplePlugin.log("Could not determine features");
		}
		return false;
	}

}
