/*
 * Builds a wizard page for creating a class that specializes the MIDP Alert. The page has a
 * project selector on top, then a separator, then alert fields (title, string, timeout, type) and
 * an embedded class creation page inside a group. Each field edit is passed straight to the
 * matching setter on the inner page. Project and timeout changes also go through doStatusUpdate,
 * which merges four statuses into the most severe one; that status drives page completion and the
 * status line. createControl must run before any method that touches fInnerPage or
 * fProjectSelector, and getClassCreationAction wraps the inner page's runnable so the wizard can
 * run it.
 */
package com.ibm.ive.midp.rad.wizards;

import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.jxe.WizardPageErrorHandler;
import com.ibm.ive.jxe.newwizards.IStatusHandler;
import com.ibm.ive.jxe.newwizards.InnerClassCreationPage;
import com.ibm.ive.jxe.newwizards.NewWizardElementFactory;
import com.ibm.ive.midp.rad.Messages;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.internal.ui.dialogs.StatusInfo;
import org.eclipse.jdt.internal.ui.dialogs.StatusUtil;
import org.eclipse.jdt.ui.wizards.NewTypeWizardPage;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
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
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.help.WorkbenchHelp;

public class NewMIDPAlertWizardPage extends WizardPage implements IStatusHandler {

	/**
	 * Never null once the constructor has run, because a null selection is replaced by an empty
	 * one; ProjectSelector receives this selection.
	 */
	private IStructuredSelection fInitialSelection;

	private Composite fOuterContainer;
	private Composite fContainerTop;
	private ProjectSelector fProjectSelector;
	private WizardPageErrorHandler fErrorHandler;
	/**
	 * Stays false until enableMidletComponentCreation runs at the end of createFields; until then
	 * projectUpdated does not touch fInnerPage and getClassName returns null.
	 */
	private boolean fCreateClass;

	private Composite fCreationContainer;
	private Text fElementTitleText;
	private Text fAlertString;
	Text fAlertTimeout;
	private Button fAlertDefault;
	Button fAlertDefined;
	private Combo fAlertType;
	
	/**
	 * Starts true because the Default radio button is selected initially; validateTimeout
	 * recomputes it, and both isPageComplete and doStatusUpdate read it.
	 */
	private boolean fIsTimeoutValid = true;
	
	/** The main part of the page. */
	NewMidletAlertCreationPage fInnerPage;

	/** The additional listener for the project field, set through setProjectSelectorListener. */
	private ModifyListener fProjectSelectorListener;

	/**
	 * Shared, severity-free status that fills the project and timeout slots when they have no
	 * problem.
	 */
	private static IStatus fEmptyStatus = new StatusInfo();
	private IStatus fProjectErrorStatus= new StatusInfo(IStatus.ERROR, J9Plugin.getString("ProjectSelector.Project_name_may_not_be_empty_4")); //$NON-NLS-1$
	/**
	 * Starts as an error and stays that way until projectUpdated sees a non-empty project name.
	 */
	private IStatus fProjectStatus = fProjectErrorStatus;
	/**
	 * Holds the most severe status most recently applied by updateStatus.
	 */
	private IStatus fCurrStatus = fEmptyStatus;

	public NewMIDPAlertWizardPage(IStructuredSelection selection) {
		super("com.ibm.ive.midp.wizard.NewMIDPAlertWizardPage"); //$NON-NLS-1$
		fErrorHandler = new WizardPageErrorHandler(this, Messages.getString("Create_new_MIDP_Alert_1")); //$NON-NLS-1$
		if (selection == null) {
			fInitialSelection = new StructuredSelection();
		} else {
			fInitialSelection = selection;
		}
		setTitle(Messages.getString("MIDP_Alert_Creation_2")); //$NON-NLS-1$
		setDescription(Messages.getString("Create_a_new_specialization_of_javax.microedition.lcdui.Alert_3")); //$NON-NLS-1$
	}


	/* (non-Javadoc)
	 * @see IWizardPage#isPageComplete()
	 */
	public boolean isPageComplete() {
		// The page counts as complete only when the timeout is valid and the last setPageComplete
		// call, normally made from updateStatus, allowed completion.
		if(fIsTimeoutValid && super.isPageComplete()) {
			return true;
		}
		return false;
	}

	WizardPageErrorHandler getErrorHandler() {
		return fErrorHandler;
	}

	// ------ UI construction methods -----
	public void createControl(Composite parent) {
		fOuterContainer = new Composite(parent, SWT.NONE);

		// Create layout
		GridLayout layout= new GridLayout();
		layout.verticalSpacing = 10;
		fOuterContainer.setLayout(layout);

		createFields();
		
		fProjectSelector.setFocus();
		setControl(fOuterContainer);
		setErrorMessage(null);
		// The page starts incomplete; it can become complete only after a listener calls
		// doStatusUpdate.
		setPageComplete(false);
		WorkbenchHelp.setHelp(fOuterContainer, "com.ibm.ive.midp.rad.midp_rad_context"); //$NON-NLS-1$  
	}

	/**
	 * Creates all the fields of the page.
	 */
	private void createFields() {
		createFieldsTop();
		NewWizardElementFactory.createSeperator(fOuterContainer);
		createFieldsBottom();
		// This runs while fCreateClass is still false, so it only computes fProjectStatus from the
		// initial project name; enableMidletComponentCreation then passes the project to the inner
		// page.
		projectUpdated();
		enableMidletComponentCreation();
	}

	private void createFieldsTop() {
		fContainerTop = new Composite(fOuterContainer, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 3;
		fContainerTop.setLayout(layout);
		fContainerTop.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		createProjectSelector();
	}

	/**
	 * Create the project selector. Layout assumes that the parent composite uses
	 * GridLayout with numColumns = 3.
	 */
	private void createProjectSelector() {
		fProjectSelector = new ProjectSelector(fContainerTop, fInitialSelection);

		// projectUpdated runs first so that doStatusUpdate reads the fProjectStatus for the new
		// name.
		fProjectSelector.addTextListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				projectUpdated();
				doStatusUpdate();
			}
		});
		// A listener set through setProjectSelectorListener before the selector existed is
		// attached here.
		if (fProjectSelectorListener != null) {
			fProjectSelector.addTextListener(fProjectSelectorListener);
		}
	}

	/**
	 * The project field has changed.
	 * Updates the class page's project and the project status. */
	private void projectUpdated() {
		if (fCreateClass) {
			fInnerPage.setProject(fProjectSelector.getJavaProject());
		}
		if (fProjectSelector.getProjectName().length() == 0) {
			fProjectStatus = fProjectErrorStatus;
		} else {
			fProjectStatus = fEmptyStatus;
		}
	}
	
	/**
	 * Collects the project, project selector, class page and timeout statuses
	 * and updates the page status from the most severe one.
	 */
	public void doStatusUpdate() {
		// All four statuses are recomputed on each call, so a cleared error also clears from the
		// status line.
		IStatus[] status = new IStatus[] {
			fProjectStatus,
			fProjectSelector.getStatus(),
			fInnerPage.getStatus(),
			fIsTimeoutValid ? fEmptyStatus : new StatusInfo(IStatus.ERROR, Messages.getString("Timeout_must_be_a_positive_integer_6")) //$NON-NLS-1$
		};
		// For example, if the project name is empty, the project slot holds an error.
		// getMostSevere then returns that error even if the other three slots are fine, so the
		// page stays incomplete.
		updateStatus(status);
	}
	
	/**
	 * Update status line and page status after every value change.
	 */
	protected void updateStatus(IStatus status) {
		fCurrStatus= status;
		// Only ERROR severity blocks completion; a warning or info status from the inner page
		// still lets the page finish.
		setPageComplete(!status.matches(IStatus.ERROR));
		StatusUtil.applyToStatusLine(this, status);
	}
	
	/**
	 * Update status line and page status after every value change.
	 */
	protected void updateStatus(IStatus[] status) {
		updateStatus(StatusUtil.getMostSevere(status));
	}


	// /// fields for creating an element and/or a class ///////

	/**
	 * Creates the composite that contains the alert fields and the class page.
	 */
	private void createFieldsBottom() {
		fCreationContainer = new Composite(fOuterContainer, SWT.NONE);
		fCreationContainer.setLayout(new GridLayout());
		fCreationContainer.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		createAlertFields();
		createInnerPage();
	}

	/**
	 * Enables class creation and shows the creation fields.
	 */
	private void enableMidletComponentCreation() {
		// The flag is set before the project is pushed, so later project edits keep the inner
		// page's project up to date through projectUpdated.
		fCreateClass = true;
		fInnerPage.setProject(fProjectSelector.getJavaProject());
		fCreationContainer.setVisible(true);
		fInnerPage.enableErrors();
	}

	private void createAlertFields() {
		Composite container = new Composite(fCreationContainer, SWT.NONE);
		GridLayout gl= new GridLayout();
		gl.numColumns= 2;
		container.setLayout(gl);
		container.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		NewWizardElementFactory.createLabel(container, Messages.getString("Alert_title_1")); //$NON-NLS-1$			
		fElementTitleText = NewWizardElementFactory.createText(container);
		fElementTitleText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				fInnerPage.setAlertTitle(fElementTitleText.getText());
			}
		});
		NewWizardElementFactory.createLabel(container, Messages.getString("Alert_string_2")); //$NON-NLS-1$
		fAlertString = NewWizardElementFactory.createText(container);
		fAlertString.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				fInnerPage.setAlertString(fAlertString.getText());
			}
		});
		NewWizardElementFactory.createLabel(container, Messages.getString("Alert_timeout_3")); //$NON-NLS-1$

		Composite timeoutContainer = new Composite(container, SWT.NONE);
		timeoutContainer.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		timeoutContainer.setLayout(new GridLayout(2, false));
		
		Composite radioTimeoutGrp = new Composite(timeoutContainer, SWT.RADIO);
		radioTimeoutGrp.setLayout(new GridLayout(2, false));
		
		fAlertDefault = new Button(radioTimeoutGrp,SWT.RADIO);
		fAlertDefault.setText(Messages.getString("Default_1")); //$NON-NLS-1$
		// Default is selected initially, which matches the disabled timeout text and the initial
		// true value of fIsTimeoutValid.
		fAlertDefault.setSelection(true);
		fAlertDefault.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// SWT sends selection events to both the button being deselected and the one being
				// selected; this guard makes only the newly selected button act.
				if (!fAlertDefault.getSelection()) return;
				fAlertTimeout.setEnabled(fAlertDefined.getSelection());
				// With Default chosen, the inner page receives an empty timeout instead of the
				// text field's value.
				fInnerPage.setTimeout(""); //$NON-NLS-1$
				validateTimeout();
			}
		});

		fAlertDefined = new Button(radioTimeoutGrp,SWT.RADIO);
		fAlertDefined.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (!fAlertDefined.getSelection()) return;
				fAlertTimeout.setEnabled(fAlertDefined.getSelection());
				// The current text is pushed to the inner page; focus and select-all make the next
				// typing replace the old value.
				fInnerPage.setTimeout(fAlertTimeout.getText());
				fAlertTimeout.setFocus();
				fAlertTimeout.selectAll();
				validateTimeout();
			}
		});
		
		fAlertTimeout = NewWizardElementFactory.createText(timeoutContainer);
		// The text stays disabled until Defined is chosen, so this value only matters after that
		// switch.
		fAlertTimeout.setText("10000"); //$NON-NLS-1$
		fAlertTimeout.setEnabled(false);
		fAlertTimeout.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// Every edit is pushed to the inner page, even text that does not parse;
				// validateTimeout then marks the page as blocked if the text is invalid.
				fInnerPage.setTimeout(fAlertTimeout.getText());
				validateTimeout();
			}			
		});

		NewWizardElementFactory.createLabel(container, Messages.getString("Alert_type_4")); //$NON-NLS-1$
		fAlertType = new Combo(container, SWT.READ_ONLY);
		
		// Entries are added in alertTypes order, so the combo's selection index equals the array
		// index that is passed to setType.
		for(int i = 0; i < NewMidletAlertCreationPage.alertTypes.length; i++) {
			fAlertType.add(NewMidletAlertCreationPage.alertTypes[i]);
		}
		fAlertType.select(0);
		// The listener is added after select(0), so the initial selection is not pushed to the
		// inner page here.
		fAlertType.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				fInnerPage.setType(fAlertType.getSelectionIndex());
			}
		});
	}

	/* Creates the group holding the class creation subpage
	 * (the NewMidletAlertCreationPage).
	 */
	private void createInnerPage() {
		Group group= new Group(fCreationContainer, SWT.NONE);
		group.setText(Messages.getString("Alert_Class_5")); //$NON-NLS-1$
		group.setLayout(new GridLayout());
		group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// The inner page receives the shared error handler and this page, which implements
		// IStatusHandler.
		fInnerPage = new NewMidletAlertCreationPage(fErrorHandler, this);
		fInnerPage.setWizard(getWizard());
		fInnerPage.createControl(group);
	}

	// ---- creation ----------------


	/**
	 * Returns the title entered for the alert.
	 */
	public String getElementTitle() {
		return fElementTitleText.getText();
	}
	
	public String getClassName() {
		if (!fCreateClass) {
			return null;
		}
		return fInnerPage.getClassName();
	}

	/**
	 * Returns the action which creates the class.
	 */
	public IRunnableWithProgress getClassCreationAction() {
		return new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor)
			throws InvocationTargetException, InterruptedException {
				// The inner page's runnable reports progress through 7 units of the caller's
				// monitor.
				fInnerPage.getRunnable().run(new SubProgressMonitor(monitor,7));
			}
		};
	}

	public ProjectSelector getProjectSelector() {
		return fProjectSelector;
	}

	/**
	 * Sets a modify listener for the project field.
	 */
	public void setProjectSelectorListener(ModifyListener l) {
		fProjectSelectorListener = l;
		// If the selector already exists, the listener is attached at once; otherwise
		// createProjectSelector attaches it. Each call made after creation adds one more listener.
		if (fProjectSelector != null) {
			fProjectSelector.addTextListener(fProjectSelectorListener);
		}
	}	

	public IType getCreatedType() {
		return fInnerPage.getCreatedType();
	}
	
	protected void validateTimeout() {
		try {
			// When Default is selected, the OR short-circuits and no parsing happens. Otherwise
			// "250" is valid, while "0" and "-5" fail the > 0 test, and "" or "99999999999" throw
			// NumberFormatException and are treated as invalid.
			fIsTimeoutValid = fAlertDefault.getSelection() || Integer.parseInt(fAlertTimeout.getText()) > 0;
		} catch(NumberFormatException e) {
			fIsTimeoutValid = false;
		}
		// The status is updated before the error handler so that page completion already reflects
		// the new flag.
		doStatusUpdate();
		if(!fIsTimeoutValid) {
			getErrorHandler().setError(fAlertTimeout, Messages.getString("Timeout_must_be_a_positive_integer_6")); //$NON-NLS-1$
		} else {
			// Restores the page's normal description message once the timeout is valid.
			getErrorHandler().reset(Messages.getString("Create_a_new_specialization_of_javax.microedition.lcdui.Alert_3")); //$NON-NLS-1$
		}
	}
}
