/*
 * First page of the Palm application wizard: a project selector, then a group that embeds a
 * NewPalmOSClassCreationPage. Each edit of the project name passes the selected project to the
 * inner page and recomputes the page status. That status is the most severe of three: the
 * empty-name check, the selector's own status and the inner page's status. An error status marks
 * the page incomplete. The wizard later reads the class name, the created type and the class and
 * resource creation runnables through this page, and all of them come from the inner page.
 */
package com.ibm.ive.prc.wizard;

import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.jxe.WizardPageErrorHandler;
import com.ibm.ive.jxe.newwizards.ContextComputerFactory;
import com.ibm.ive.jxe.newwizards.InnerClassCreationPage;
import com.ibm.ive.jxe.newwizards.NewWizardElementFactory;
import com.ibm.ive.jxe.newwizards.ProjectSelector;
import com.ibm.ive.prc.PrcPlugin;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.internal.ui.dialogs.StatusInfo;
import org.eclipse.jdt.internal.ui.dialogs.StatusUtil;
import org.eclipse.jdt.ui.wizards.NewContainerWizardPage;
import org.eclipse.jdt.ui.wizards.NewTypeWizardPage;
import org.eclipse.jface.dialogs.DialogPage;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * The first page of the wizard.
 */
public class PalmApplicationPage extends WizardPage {
		private IStructuredSelection fInitialSelection;
		private Composite fOuterContainer;
		private ProjectSelector fProjectSelector;
		private WizardPageErrorHandler fErrorHandler;
		private Group fCreationGroup;
		private ModifyListener fProjectSelectorListener;
		private SelectionListener fYesNoSelectionListener;
		/**
		 * Shared OK status. It is used when a check finds no problem and as the starting page
		 * status.
		 */
		private static IStatus fEmptyStatus = new StatusInfo();
		private IStatus fProjectErrorStatus= new StatusInfo(IStatus.ERROR, J9Plugin.getString("ProjectSelector.Project_name_may_not_be_empty_4")); //$NON-NLS-1$
		/**
		 * Starts as the error, so the page treats the project name as empty until projectUpdated
		 * runs.
		 */
		private IStatus fProjectStatus= fProjectErrorStatus;
		/**
		 * Holds the status last applied by updateStatus.
		 */
		private IStatus fCurrStatus= fEmptyStatus;
		/**
		 * Embedded class page, created in createInnerPage. Any method that uses it needs
		 * createControl to have run first.
		 */
		private NewPalmOSClassCreationPage fInnerPage;
		
		
		/**
		 * Constructor for PalmApplicationPage.
		 * @param selection
		 */
		protected PalmApplicationPage(IStructuredSelection selection) {
			super("com.ibm.ive.prc.wizard.PalmProjectPage"); //$NON-NLS-1$
			
			// The same error handler is later given to the inner page in createInnerPage.
			fErrorHandler = new WizardPageErrorHandler(this, PrcPlugin.getString("PalmApplicationPage.Creates_a_PalmOS_application_2")); //$NON-NLS-1$
			
			fInitialSelection = selection;
			setTitle(PrcPlugin.getString("PalmApplicationPage.PalmOS_Project_creation_3")); //$NON-NLS-1$
			setDescription(PrcPlugin.getString("PalmApplicationPage.Creates_a_PalmOS_application_2")); //$NON-NLS-1$
		}
		
		WizardPageErrorHandler getErrorHandler() {
			return fErrorHandler;
		}
		
		/**
		 * The page starts incomplete and shows no error. It is marked complete later, and only
		 * through updateStatus.
		 */
		public void createControl(Composite parent) {
	
			fOuterContainer = new Composite(parent, SWT.NONE);
			GridLayout layout= new GridLayout();
			layout.verticalSpacing= 10;
			layout.marginWidth = 10;
			fOuterContainer.setLayout(layout);
			
			// Must run before setFocus, because createFields creates the selector.
			createFields();
			
			fProjectSelector.setFocus();
			
			setControl(fOuterContainer);
			
			setErrorMessage(null);
			setPageComplete(false);
			
			// Set the help context
			String helpId = "com.ibm.ive.prc.create_palm_application_page1_context"; //$NON-NLS-1$
			WorkbenchHelp.setHelp(parent, ContextComputerFactory.getContextComputer(this, parent, helpId));
		}
	
		/**
		 * The order matters: projectUpdated passes the selected project to the inner page, so it
		 * runs only after createFieldsBottom has created that page.
		 */
		private void createFields() {
			createProjectSelector();
						
			NewWizardElementFactory.createSeperator(fOuterContainer);
			
			createFieldsBottom();
			
			projectUpdated();
		}
		
		private void createProjectSelector() {
			Composite containerTop = new Composite(fOuterContainer, SWT.NONE);
			GridLayout layout= new GridLayout();
			layout.numColumns = 3;
			layout.marginWidth= 0;
			containerTop.setLayout(layout);
			containerTop.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	
			fProjectSelector= NewWizardElementFactory.createProjectSelector(containerTop, fInitialSelection, PalmApplicationWizard.JCL_NAME);
		
			// The inner page receives the new project before the merged status is computed from
			// it.
			fProjectSelector.addTextListener(
				new ModifyListener() {
					public void modifyText(ModifyEvent e) {
						projectUpdated();
						doStatusUpdate();
					}
				}
			);
		}
			
		/**
		 * Only an empty name is flagged here. Other project problems come from the selector's own
		 * status. For example, the name "" keeps fProjectErrorStatus, while "a" gives the OK
		 * status.
		 */
		private void projectUpdated() {
			fInnerPage.setProject(fProjectSelector.getJavaProject());
			if (fProjectSelector.getProjectName().length() == 0) {
				fProjectStatus= fProjectErrorStatus;
			} else {
				fProjectStatus= fEmptyStatus;
			}
		}
	
		/**
		 * Public because the inner page calls it whenever its type name changes.
		 */
		public void doStatusUpdate() {		
			IStatus[] status= new IStatus[] {
				fProjectStatus,
				fProjectSelector.getStatus(),
				fInnerPage.getStatus() 
			};
			updateStatus(status);
		}
	
		protected void updateStatus(IStatus status) {
			fCurrStatus= status;
			// The page is complete unless the status is an error. Warnings and info messages still
			// allow the user to go on.
			setPageComplete(!status.matches(IStatus.ERROR));
			StatusUtil.applyToStatusLine(this, status);
		}
		
		protected void updateStatus(IStatus[] status) {
			// Reduces several statuses to the most severe one. For example, OK, a warning and an
			// error together give the error.
			updateStatus(StatusUtil.getMostSevere(status));
		}
		
		private void createFieldsBottom() {
			Composite c = new Composite(fOuterContainer, SWT.NONE);
			GridLayout layout= new GridLayout();
			layout.marginWidth= 0;
			c.setLayout(layout);
			c.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	
			createInnerPage(c);
	
			enablePalmAppCreation();
		}
		
		/**
		 * Passes the project to the inner page, shows the group, and lets the inner page report
		 * its errors.
		 */
		private void enablePalmAppCreation() {
			fInnerPage.setProject(fProjectSelector.getJavaProject());
			fCreationGroup.setVisible(true);
			fInnerPage.enableErrors();
		}
		
		private void createInnerPage(Composite c) {
			
			fCreationGroup = new Group(c, SWT.NONE);
			fCreationGroup.setText(PrcPlugin.getString("PalmApplicationPage.Palm_Application_class_4"));  //$NON-NLS-1$
			GridLayout layout= new GridLayout();
			layout.marginWidth= 0;
			fCreationGroup.setLayout(layout);
			fCreationGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));


			// Passing this page as owner makes the inner page forward its name changes to
			// doStatusUpdate.
			fInnerPage= new NewPalmOSClassCreationPage(fErrorHandler, this);
			// The inner page gets this page's wizard and draws its controls into the group instead
			// of a page of its own.
			fInnerPage.setWizard(getWizard());
			fInnerPage.createControl(fCreationGroup);
		}

		public String getClassName() {
			return fInnerPage.getClassName();
		}
		
		public IRunnableWithProgress getClassCreationAction() {			
			return fInnerPage.getRunnable();
		}
		
		/**
		 * The resource is named after the class name the user entered and is placed in the inner
		 * page's package fragment root.
		 */
		public IRunnableWithProgress getResourceCreationAction() {
			String resourceName = fInnerPage.getClassName();
			IPackageFragmentRoot packageRoot = fInnerPage.getPackageFragmentRoot();
			return new PalmResourceCreationAction(packageRoot, resourceName);
		}
		
		public ProjectSelector getProjectSelector() { 
			return fProjectSelector;
		}
		
		/**
		 * The listener is attached only if the selector already exists, that is, after
		 * createControl has run.
		 */
		public void setProjectSelectorListener(ModifyListener l) {
			fProjectSelectorListener = l;
			if (fProjectSelector != null) {
				fProjectSelector.addTextListener(fProjectSelectorListener);
			}
		}
		
		public IType getCreatedType() {
			return fInnerPage.getCreatedType();
			
		}
}
