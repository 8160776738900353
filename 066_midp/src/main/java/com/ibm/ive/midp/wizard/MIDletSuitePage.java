/*
 * First page of the new MIDlet suite wizard: it collects a project, suite name, MIDP version and
 * MIDlet name, and embeds a class creation page for the MIDlet class. Each field's modify listener
 * recomputes that field's status and calls doStatusUpdate, which takes the most severe of the
 * project, selector, suite, MIDlet and inner-page statuses and uses it to set page completion and
 * the status line. Choosing an existing project locks the version buttons to the project's
 * detected MIDP version and pushes the project's J9 VM into the next page, which must be a
 * NewMidletSelectJ9WizardPage. Without a default J9 VM the page shows only a message and can never
 * complete.
 */
package com.ibm.ive.midp.wizard;

import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.jxe.WizardPageErrorHandler;
import com.ibm.ive.jxe.newwizards.IStatusHandler;
import com.ibm.ive.jxe.newwizards.InnerClassCreationPage;
import com.ibm.ive.jxe.newwizards.NewWizardElementFactory;
import com.ibm.ive.jxe.newwizards.ProjectSelector;
import com.ibm.ive.midp.MidpPlugin;
import com.ibm.ive.midp.MidpVersionFinder;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.internal.launching.j9.J9VMContentProvider;
import org.eclipse.jdt.internal.ui.dialogs.StatusInfo;
import org.eclipse.jdt.internal.ui.dialogs.StatusUtil;
import org.eclipse.jdt.launching.j9.J9Launching;
import org.eclipse.jdt.ui.wizards.NewTypeWizardPage;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.help.WorkbenchHelp;

public class MIDletSuitePage extends WizardPage implements IStatusHandler {

	private IStructuredSelection fInitialSelection;
	private Composite fOuterContainer;
	private Composite fContainerTop;
	private ProjectSelector fProjectSelector;
	
	private WizardPageErrorHandler fErrorHandler;
	/**
	 * Set true by enableMidletCreation during createFields; while false, getMidletName and
	 * getClassName return null and projectUpdated does not forward the project to the inner page.
	 */
	private boolean fCreateClass;
	private Composite fCreationContainer;
	private Text fSuiteNameText = null;
	/**
	 * Trimmed text of the suite field, refreshed on each edit; starting empty makes
	 * validateSuiteName report an error until something is typed.
	 */
	private String fSuiteName = ""; //$NON-NLS-1$
	private Text fMIDletNameText = null;
	private NewMidletClassCreationPage fInnerPage;	
	/**
	 * Listener supplied from outside; it may arrive before or after the selector exists, see
	 * setProjectSelectorListener.
	 */
	private ModifyListener fProjectSelectorListener;
	private Button fYesButton, fNoButton;
    private Composite fVersionGroup;
    private Label fVersionLabel;
    private Button f10Button;
    private Button f20Button;
    /**
     * Shared OK status that each status field points to when its check passes.
     */
    private static IStatus fEmptyStatus = new StatusInfo();
    private IStatus fProjectErrorStatus = new StatusInfo(IStatus.ERROR, J9Plugin.getString("ProjectSelector.Project_name_may_not_be_empty_4")); //$NON-NLS-1$
    /**
     * Starts as an error so the page cannot complete before a project name is entered.
     */
    private IStatus fProjectStatus = fProjectErrorStatus;
    
    private IStatus fMidletSuiteNameErrorStatus= new StatusInfo(IStatus.ERROR, MidpPlugin.getString("Midp.MIDlet_suite_name_is_empty_6")); //$NON-NLS-1$
    /**
     * Starts as an error so the page cannot complete before a suite name is entered.
     */
    private IStatus fMidletSuiteNameStatus= fMidletSuiteNameErrorStatus;
    
    
    private IStatus fMidletNameErrorStatus= new StatusInfo(IStatus.ERROR, MidpPlugin.getString("Midp.MIDlet_name_is_empty_8")); //$NON-NLS-1$
    private IStatus fMidletNameBlankStatus= new StatusInfo(IStatus.ERROR, MidpPlugin.getString("MIDletSuitePage.Blank_Name") ); //$NON-NLS-1$
    private IStatus fMidletSuiteBlankStatus = new StatusInfo(IStatus.ERROR, MidpPlugin.getString("MIDletSuitePage.Blank_Suite") ); //$NON-NLS-1$
    private IStatus fMidletProjectBlankStatus = new StatusInfo(IStatus.ERROR, MidpPlugin.getString("MIDletSuitePage.Blank_project") ); //$NON-NLS-1$
    // starts as an error until a name is entered
    private IStatus fMidletNameStatus= fMidletNameErrorStatus;
    private IStatus fCurrStatus = fEmptyStatus;
    /**
     * Cleared in createControl when no default J9 VM exists; then updateStatus, projectUpdated,
     * getNextPage, canFlipToNextPage, isPageComplete and setMessage all short-circuit.
     */
    private boolean validJ9 = true;
    /**
     * True when the next page's VM selection was taken from the project, or when only one J9 VM is
     * available.
     */
    private boolean J9AlreadySet = false;
    
    public MIDletSuitePage(IStructuredSelection selection) {
		super("com.ibm.ive.midp.wizard.MIDletSuitePage"); //$NON-NLS-1$
		fErrorHandler= new WizardPageErrorHandler(this, MidpPlugin.getString("Midp.Create_new_MIDlet_suite_1")); //$NON-NLS-1$
		
		// A null selection becomes an empty StructuredSelection, so the project selector always
		// receives a non-null selection.
		if (selection == null) {
			fInitialSelection = new StructuredSelection();
		}
		else {
			fInitialSelection = selection;
		}
		setTitle(MidpPlugin.getString("Midp.MIDlet_Suite_Creation_2")); //$NON-NLS-1$
		setDescription(MidpPlugin.getString("Midp.Create_new_MIDlet_suite_1")); //$NON-NLS-1$
	}
	
	WizardPageErrorHandler getErrorHandler() {
		return fErrorHandler;
	}
	
	/**
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite parent) {
		// The message is set before validJ9 is cleared, because setMessage(String) goes through
		// the overriding setMessage(String, int), which drops messages once validJ9 is false; an
		// empty composite still serves as the page control.
		if (J9Launching.getDefaultJ9VMInstall() == null) {
			setMessage(J9Plugin.getString("NewWizard.No_Device_Developer_J9_VM_configured_under_the_Java_preferences._1")); //$NON-NLS-1$
			validJ9 = false;
			Composite comp = new Composite(parent, SWT.NONE);
			setControl(comp);
			return;
		}
		
		fOuterContainer = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		fOuterContainer.setLayout(layout);
		fOuterContainer.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		if (validJ9) {
			createFields();
			fProjectSelector.setFocus();
		}

		// createFields can already have run the validators; this resets the page to open without
		// an error and incomplete until the next edit revalidates.
		setErrorMessage(null);	
		setPageComplete(false);
		setControl(fOuterContainer);
		WorkbenchHelp.setHelp(parent, "com.ibm.ive.midp.create_midp_application_page1_context"); //$NON-NLS-1$
	}

	/**
	 * The order matters: projectUpdated runs while fCreateClass is still false, and
	 * enableMidletCreation needs the inner page built by createFieldsBottom.
	 */
	private void createFields() {
		createFieldsTop();
		
		NewWizardElementFactory.createSeperator(fOuterContainer);
	
		createFieldsBottom();
		
		projectUpdated();
		enableMidletCreation(); 
	}
	
	private void createFieldsTop() {
		fContainerTop = new Composite(fOuterContainer, SWT.NONE);
		GridLayout layout = new GridLayout();
		// Three columns per row; the bare Labels after the suite and version rows fill the third
		// cell.
		layout.numColumns = 3;
		fContainerTop.setLayout(layout);
		fContainerTop.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		
		createProjectSelector();
		createSuiteNameEntry();
		createVersionButtons();
		new Label(fContainerTop, SWT.NONE);
		// Needs the project selector and both radio buttons, so it runs after they are created.
		updateVersionButtons();
		
		
		WorkbenchHelp.setHelp(fOuterContainer, "com.ibm.ive.midp.create_midp_application_page1_context"); //$NON-NLS-1$
		
	}
    
    private void createVersionButtons(){
        fVersionLabel = new Label(fContainerTop, SWT.NULL);
        fVersionLabel.setText( MidpPlugin.getString("MIDletSuitePage.MIDP_&Version__1") ) ;//$NON-NLS-1$
        fVersionGroup = new Composite(fContainerTop, SWT.NONE);
        FillLayout gl = new FillLayout( );
        fVersionGroup.setLayout(gl);
        f10Button = new Button(fVersionGroup,SWT.RADIO);
        f10Button.setText ("1.0");  //$NON-NLS-1$
        f20Button = new Button(fVersionGroup,SWT.RADIO);
        f20Button.setText ("2.0");  //$NON-NLS-1$
        // 2.0 is the default while no existing project is selected.
        f20Button.setSelection( true );
    }
    
    private void updateVersionButtons(){
    	IProject project = this.fProjectSelector.getProject();
    	// For an existing project the user cannot change the version: a detected version of 2
    	// selects 2.0, and any other value, such as 1 or 0, selects 1.0.
    	if (project != null && project.exists()) {
	    	f10Button.setEnabled( false );
	    	f20Button.setEnabled( false );
	        int midpVersion = MidpVersionFinder.getVersion(project);
	        switch (midpVersion) {
	            case 2:
	                f20Button.setSelection( true );
	                f10Button.setSelection( false );
	                break;
                default :
                    f10Button.setSelection( true );
                    f20Button.setSelection( false );
                    break;
	        }
	        
	        this.updateJ9State(project);
    	} else {
	    	// For a new project name both versions are selectable again and the next page's VM
	    	// selection is reset.
	    	f10Button.setEnabled( true );
	    	f20Button.setEnabled( true );
	        this.clearJ9State();
    	}
    }
    
    private void updateJ9State(IProject project){
    	J9AlreadySet = true;
        // The cast requires the wizard's following page to be a NewMidletSelectJ9WizardPage; any
        // other page type throws ClassCastException here.
        NewMidletSelectJ9WizardPage nextPage = (NewMidletSelectJ9WizardPage)super.getNextPage();
        String j9SymbolicName = J9VMContentProvider.getVMInstallNameFromResource(project);
        nextPage.externalSetSelection(j9SymbolicName);
        forceStateCheck();
    }
    
    private void clearJ9State(){
    	NewMidletSelectJ9WizardPage nextPage = (NewMidletSelectJ9WizardPage)super.getNextPage();
    	// With only one J9 VM available, the selection is kept and counted as already set.
    	if (! nextPage.onlyJ9Avail() ) {
	    	J9AlreadySet = false;
	        nextPage.externalClearSelection();
    	}
    	else 
    		J9AlreadySet = true;
    	forceStateCheck();
    }
    
    private boolean getJ9State() {
    	return J9AlreadySet;
    }
    
    private void forceStateCheck() {
        // Each validator ends in doStatusUpdate; validateMIDletName returns at once while its text
        // field is still null, as when this runs from createFieldsTop.
        validateMIDletName();
        validateSuiteName();
        if (fInnerPage != null) {
			fInnerPage.getStatus();
        }
    }

	private void createProjectSelector() {
		fProjectSelector = NewWizardElementFactory.createProjectSelector(fContainerTop, fInitialSelection, new String[] {"jclMidp", "jclMidpNG", "midp10", "midp20"}, "MIDP", J9Plugin.getString("ProjectSelector.Project_2")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
		fProjectSelector.addTextListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				projectUpdated();
				doStatusUpdate();
			}
		});
		// A listener registered before createControl is attached here; one registered later is
		// attached by setProjectSelectorListener.
		if (fProjectSelectorListener != null) {
			fProjectSelector.addTextListener(fProjectSelectorListener);
		}
	}

	private void projectUpdated() {
		
		if (!validJ9)
			return;
		
		if (fCreateClass) {
			fInnerPage.setProject(fProjectSelector.getJavaProject());
		}
		
		String osName = System.getProperty("os.name"); //$NON-NLS-1$
		
		// A blank name is an error; otherwise the version buttons and J9 state are refreshed for
		// the named project.
		if (fProjectSelector.getProjectName().trim().length() == 0) {
			fProjectStatus = fProjectErrorStatus;
		} else {
			fProjectStatus = fEmptyStatus;
			updateVersionButtons();
		}
		
		
		// On Linux, a project name containing a space sets the blank-project status.
		if (osName.equalsIgnoreCase("linux")) {
			if (fProjectSelector.getProjectName().indexOf(" ") != -1) //$NON-NLS-1$
				fProjectStatus = fMidletProjectBlankStatus;
			else
				fProjectStatus = fEmptyStatus;
		}
	}
	
	public void doStatusUpdate() {
		IStatus[] status;
		
		// The inner page's status joins the array only once the inner page exists; the most severe
		// entry decides, so an empty suite name alone keeps the page incomplete.
		if (fInnerPage != null) {
			status = new IStatus[] {
					fProjectStatus,
					fProjectSelector.getStatus(),
					fMidletSuiteNameStatus,
					fMidletNameStatus,
					fInnerPage.getStatus() };
		}
		else {
			status = new IStatus[] {
					fProjectStatus,
					fProjectSelector.getStatus(),
					fMidletSuiteNameStatus,
					fMidletNameStatus };
		}
		updateStatus(status);
	}
	
	protected void updateStatus(IStatus status) {
		
		// With no J9 VM nothing changes, so the page stays incomplete and keeps its explanatory
		// message.
		if (!validJ9)
			return;
		
		fCurrStatus= status;
		// Only an ERROR blocks completion; warnings and infos still let the page complete.
		setPageComplete(!status.matches(IStatus.ERROR));
		StatusUtil.applyToStatusLine(this, status);
	}
	
	protected void updateStatus(IStatus[] status) {
		updateStatus(StatusUtil.getMostSevere(status));
	}

	/*
	 * Creates Suite Name entry field part of the top section of the page
	 */
	private void createSuiteNameEntry() {
		NewWizardElementFactory.createLabel(fContainerTop, MidpPlugin.getString("Midp.MIDlet_suite_name_5")); //$NON-NLS-1$
		fSuiteNameText = NewWizardElementFactory.createText(fContainerTop);
		fSuiteNameText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// Stored trimmed, so " Game " is kept and returned by getSuiteName as "Game".
				fSuiteName = fSuiteNameText.getText().trim();
				validateSuiteName();
			}
		});
		new Label(fContainerTop, SWT.NONE);
	}
	
	private void validateSuiteName() {
		String osName = System.getProperty("os.name"); //$NON-NLS-1$
		
		if (fSuiteName.trim().length() == 0) {
			fMidletSuiteNameStatus = fMidletSuiteNameErrorStatus;
		}
		else { 
			fMidletSuiteNameStatus = fEmptyStatus;
		}
		
		// Tests the trimmed name, so on Linux only inner spaces fail: "My Game" sets the blank
		// status, " Game" passes.
		if (osName.equalsIgnoreCase("linux") && fSuiteName.indexOf(" ") != -1) { //$NON-NLS-1$
			fMidletSuiteNameStatus = fMidletSuiteBlankStatus;
		}
		
		doStatusUpdate();
	}
	
	private void createFieldsBottom() {
		fCreationContainer = new Composite(fOuterContainer, SWT.NONE);
		fCreationContainer.setLayout(new GridLayout());
		fCreationContainer.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));	
		
		createMidletName();
		createInnerPage();

		WorkbenchHelp.setHelp(fOuterContainer, "com.ibm.ive.midp.create_midp_application_page1_context"); //$NON-NLS-1$
	}
	
	/**
	 * Must run after createInnerPage, since it dereferences fInnerPage; it also lets the inner
	 * page start showing its errors.
	 */
	private void enableMidletCreation() {
		fCreateClass = true;
		fInnerPage.setProject(fProjectSelector.getJavaProject());
		fCreationContainer.setVisible(true);
		fInnerPage.enableErrors();
	}

	private void createMidletName() {
		Composite container = new Composite(fCreationContainer, SWT.NONE);
		GridLayout gl = new GridLayout();
		gl.numColumns= 2;
		container.setLayout(gl);
		container.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		NewWizardElementFactory.createLabel(container, MidpPlugin.getString("Midp.MIDlet_name_7")); //$NON-NLS-1$
		fMIDletNameText = NewWizardElementFactory.createText(container);
		fMIDletNameText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				validateMIDletName();
			}
		});	
	}

	private void validateMIDletName() {
		// The field is null until createMidletName runs, and forceStateCheck can reach this
		// earlier.
		if (fMIDletNameText == null) {
			return;
		}

		String osName = System.getProperty("os.name"); //$NON-NLS-1$		
		
		if (fMIDletNameText.getText().trim().length() == 0) {
			fMidletNameStatus = fMidletNameErrorStatus;
		}
		else {
			fMidletNameStatus= fEmptyStatus;
		}
		
		// Tests the untrimmed text, so on Linux a leading or trailing space also sets the
		// blank-name status.
		if (osName.equalsIgnoreCase("linux") && fMIDletNameText.getText().indexOf(" ") != -1) {fMidletNameStatus= fMidletNameBlankStatus; }	 //$NON-NLS-1$
		doStatusUpdate();		
	}
	
	private void createInnerPage() {		
		Group group = new Group(fCreationContainer, SWT.NONE);
		group.setText(MidpPlugin.getString("Midp.MIDlet_class_9")); //$NON-NLS-1$
		group.setLayout(new GridLayout());
		group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		// The inner page shares this page's error handler and gets this page as its
		// IStatusHandler.
		fInnerPage = new NewMidletClassCreationPage(fErrorHandler, this);
		// The wizard is set before createControl so the inner page is attached to the same wizard
		// when its controls are built.
		fInnerPage.setWizard(getWizard());
		
		fInnerPage.createControl(group);
	}
	
	public String getMidletName() {
		// Null until enableMidletCreation has run during createFields.
		if (fCreateClass == false) {
			return null;
		}
		return fMIDletNameText.getText().trim(); 
	}

	public String getClassName() {
		if (fCreateClass == false) {
			return null;
		}
		return fInnerPage.getClassName();
	}
	
	public IRunnableWithProgress getClassCreationAction() {
		return new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
				// The inner page's runnable takes 7 units of the parent monitor's work.
				fInnerPage.getRunnable().run(new SubProgressMonitor(monitor, 7));
			}
		};
	}
	
	public String getSuiteName() {
		return fSuiteName;
	}
	
	public ProjectSelector getProjectSelector() {
		return fProjectSelector;
	}
	
	public void setProjectSelectorListener(ModifyListener listener) {
		// Attached at once if the selector exists, otherwise held until createProjectSelector;
		// each call after creation adds one more listener.
		fProjectSelectorListener = listener;
		if (fProjectSelector != null) {
			fProjectSelector.addTextListener(fProjectSelectorListener);
		}
	}
	
	public IType getCreatedType() {
		return fInnerPage.getCreatedType();
	}

    public int getMIDPVersion() {
    	// Any state in which 2.0 is not selected reports version 1.
    	return (f20Button.getSelection()?2:1);
    }

    /*
     * @see IWizardPage#getNextPage()
     */
    public IWizardPage getNextPage() {
    	IWizardPage result = super.getNextPage();
    	// Returning null without a J9 VM keeps the wizard from advancing past this page.
    	if (!validJ9) {
    		return null;
    	}
    	else
    		return result;
    }
    
    /*
     * @see IWizardPage#canFlipToNextPage()
     */
    public boolean canFlipToNextPage() {
    	if (!validJ9) {
    		return false;
    	}
    	else
    		return super.canFlipToNextPage();
    }
    
    public boolean isPageComplete() {
    	if (!validJ9)
    		return false;
    	else 
    		return super.isPageComplete();
    }
	
	public void setMessage(String message, int type) {
		// Without a J9 VM later messages are dropped, so the message set in createControl stays
		// visible.
		if (validJ9)
			super.setMessage(message, type);
	}
}
