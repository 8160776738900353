/*
 * Collects a project, a title, initial contents, a capacity and a type for a new TextBox subclass,
 * and passes each edit on to an embedded NewMidletTextBoxCreationPage, which generates the class.
 * createControl builds the project selector, a separator, the TextBox fields and the inner page in
 * that order, then computes the project status and switches class creation on. Each edit combines
 * four statuses into the most severe one, which sets both page completion and the status line:
 * project/title, the selector's own, the inner page's and the capacity check. The inner page
 * receives this page as its IStatusHandler, and the wizard reads the result back through
 * getClassCreationAction, getClassName and getCreatedType.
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
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.help.WorkbenchHelp;

public class NewMIDPTextBoxWizardPage extends WizardPage implements IStatusHandler {

    private IStructuredSelection fInitialSelection;

    private Composite fOuterContainer;

    private Composite fContainerTop;
    private ProjectSelector fProjectSelector;

    private WizardPageErrorHandler fErrorHandler;

    /**
     * Becomes true only in enableMidletComponentCreation, and guards the calls that projectUpdated
     * and getClassName make to the inner page.
     */
    private boolean fCreateClass;
    private Composite fCreationContainer;
    private Text fElementTitleText;
    private Text fTextBoxInitialContents;
    private Text fTextBoxCapacity;
    private Combo fTextBoxType;

    private String fMIDletName = ""; //$NON-NLS-1$
    
    private NewMidletTextBoxCreationPage fInnerPage;
    private ModifyListener fProjectSelectorListener;
    /**
     * Starts as true because the capacity field is given the valid default "256" before its
     * listener is attached, so no validation runs for that default.
     */
    private boolean	fIsCapacityValid= true;
    
    /**
     * A single shared OK status, used whenever no error applies.
     */
    private static IStatus fEmptyStatus= new StatusInfo();
    private IStatus fProjectErrorStatus= new StatusInfo(IStatus.ERROR, 
			J9Plugin.getString("ProjectSelector.Project_name_may_not_be_empty_4")); //$NON-NLS-1$
    private IStatus fTitleErrorStatus= new StatusInfo(IStatus.ERROR, 
    		J9Plugin.getString("ProjectSelector.Title_name_may_not_be_empty_4")); //$NON-NLS-1$

    /**
     * Starts in the error state, so the page counts as missing a project until projectUpdated
     * finds a name.
     */
    private IStatus fProjectStatus= fProjectErrorStatus;
    /**
     * The status last applied by updateStatus.
     */
    private IStatus fCurrStatus= fEmptyStatus;

public NewMIDPTextBoxWizardPage(IStructuredSelection selection) {
    super("com.ibm.ive.midp.wizard.NewMIDPTextBoxWizardPage"); //$NON-NLS-1$

    // The error handler is passed to the inner page, and validateCapacity uses it to flag or clear
    // the capacity field.
    fErrorHandler = new WizardPageErrorHandler(this, Messages.getString("Create_new_MIDP_TextBox_1")); //$NON-NLS-1$

    // A null selection is swapped for an empty one, so ProjectSelector always receives a non-null
    // selection.
    if (selection == null)
        fInitialSelection = new StructuredSelection();
    else
        fInitialSelection = selection;

    setTitle(Messages.getString("MIDP_TextBox_Creation_2")); //$NON-NLS-1$
    setDescription(Messages.getString("Create_a_new_specialization_of_javax.microedition.lcdui.TextBox_3")); //$NON-NLS-1$
    }

	WizardPageErrorHandler getErrorHandler() {
	    return fErrorHandler;
	}

	public void createControl(Composite parent) {
	
	    fOuterContainer = new Composite(parent, SWT.NULL);
	
	    GridLayout layout = new GridLayout();
	    layout.verticalSpacing = 10;
	
	    fOuterContainer.setLayout(layout);
	
	    createFields();
	
	    fProjectSelector.setFocus();
	    setControl(fOuterContainer);
	    // The page starts incomplete even if the selector is already filled in; the first
	    // listener-driven doStatusUpdate recomputes completion.
	    setErrorMessage(null);
	    setPageComplete(false);
	    
	    WorkbenchHelp.setHelp(fOuterContainer, "com.ibm.ive.midp.rad.midp_rad_context"); //$NON-NLS-1$
	}

    /**
     * projectUpdated must run after createFieldsBottom, because it reads fElementTitleText; at
     * this point fCreateClass is still false, so it does not touch the inner page yet.
     */
    private void createFields() {
        createFieldsTop();
        NewWizardElementFactory.createSeperator(fOuterContainer);
        createFieldsBottom();
        projectUpdated();
        
        enableMidletComponentCreation();
    }

    private void createFieldsTop() {
        fContainerTop = new Composite(fOuterContainer, SWT.NULL);
        GridLayout layout = new GridLayout();
        layout.numColumns = 3;
        fContainerTop.setLayout(layout);
        fContainerTop.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        createProjectSelector();
    }
    private void createProjectSelector() {
        fProjectSelector = new ProjectSelector(fContainerTop, fInitialSelection);
        fProjectSelector.addTextListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                projectUpdated();
                doStatusUpdate();
            }   
        });
        // A listener registered earlier through setProjectSelectorListener is attached here, once
        // the selector exists.
        if (fProjectSelectorListener != null)
		    fProjectSelector.addTextListener(fProjectSelectorListener);
    }
    
    /**
	 * Invoked when the project or the title changes.
	 */
	private void projectUpdated() {
	    // Whenever class creation is on, the selected Java project is passed to the inner page.
	    if (fCreateClass) {      
	        (fInnerPage).setProject(fProjectSelector.getJavaProject());
	    }
	    
	      // The project name is checked before the title, so with both empty the project error is
	      // reported; a title of only spaces counts as empty because it is trimmed.
	      if (fProjectSelector.getProjectName().length() == 0)
				fProjectStatus = fProjectErrorStatus;
			else if (fElementTitleText.getText().trim().length() == 0)
			fProjectStatus = fTitleErrorStatus;
			else
	        fProjectStatus = fEmptyStatus;	  
	}
    /**
     * The most severe of the four statuses wins, and any ERROR leaves the page incomplete.
     * Capacity validity is included in this array, so an invalid capacity keeps the page incomplete.
     */
    public void doStatusUpdate() {
		 // The capacity error is rebuilt on each call while fIsCapacityValid is false, and
		 // fEmptyStatus is used otherwise.
		 IStatus[] status= new IStatus[] {
		 			fProjectStatus,
		 			fProjectSelector.getStatus(),
					(fInnerPage).getStatus(),
					fIsCapacityValid ? fEmptyStatus : new StatusInfo(IStatus.ERROR,
							Messages.getString("Maximum_size_must_be_a_positive_integer_4")) //$NON-NLS-1$
					}; 
		 
		 updateStatus(status);
    }
    
    /* non java-doc
     * Update the page with the given status.
     */
    protected void updateStatus(IStatus status) {
        fCurrStatus= status;
        // Any ERROR status makes the page incomplete, while warnings and infos leave it
        // completable.
        setPageComplete(!status.matches(IStatus.ERROR));
        StatusUtil.applyToStatusLine(this, status);
    }
    
    protected void updateStatus(IStatus[] status) {
        updateStatus(StatusUtil.getMostSevere(status));
    }

    private void createFieldsBottom() {
        fCreationContainer = new Composite(fOuterContainer, SWT.NULL);
        fCreationContainer.setLayout(new GridLayout());
        fCreationContainer.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        createTextBoxFields();
        createInnerPage();
    }
 
    private void enableMidletComponentCreation() {
        fCreateClass = true;
        (fInnerPage).setProject(fProjectSelector.getJavaProject());
        fCreationContainer.setVisible(true);
        (fInnerPage).enableErrors();
    }

    private void createTextBoxFields() {
        Composite container = new Composite(fCreationContainer, SWT.NULL);
        GridLayout gl = new GridLayout();
        gl.numColumns = 2;
        container.setLayout(gl);
        container.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        NewWizardElementFactory.createLabel(container, Messages.getString("TextBox_title_1")); //$NON-NLS-1$
        fElementTitleText = NewWizardElementFactory.createText(container);
        // The title goes to the inner page first, then projectUpdated refreshes fProjectStatus, so
        // that doStatusUpdate sees the new title.
        fElementTitleText.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                fInnerPage.setTextBoxTitle(fElementTitleText.getText());
				projectUpdated();
                doStatusUpdate();
            }
        });
        
        NewWizardElementFactory.createLabel(container, Messages.getString("TextBox_initial_contents_2")); //$NON-NLS-1$
        //Multi-line text box to support line breaks
        fTextBoxInitialContents = new Text(container, SWT.MULTI | SWT.V_SCROLL | SWT.BORDER);
        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        // The field's height hint is six text lines.
        gd.heightHint = fTextBoxInitialContents.getLineHeight() * 6;
        fTextBoxInitialContents.setLayoutData(gd);
        fTextBoxInitialContents.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                String init = fTextBoxInitialContents.getText();
                StringBuffer sb = new StringBuffer();
                // Line breaks are turned into escape sequences for the generated source: typing a,
                // Enter, b gives the four characters a \ n b, and CR becomes \r the same way.
                for (int i = 0; i < init.length(); i++) {
                    if (init.charAt(i) == '\n') {
                        sb.append("\\n"); //$NON-NLS-1$
					}
					else if (init.charAt(i) == '\r') {
                        sb.append("\\r"); //$NON-NLS-1$
					}
					else {
                        sb.append(init.charAt(i));
                    }
                }
                fInnerPage.setInitialContents(sb.toString());
            }
        });

        
        
        NewWizardElementFactory.createLabel(container, Messages.getString("TextBox_capacity_3")); //$NON-NLS-1$
        fTextBoxCapacity = NewWizardElementFactory.createText(container);
        // The default is set before the listener below is attached, so the inner page is not told
        // about it here.
        fTextBoxCapacity.setText("256"); //$NON-NLS-1$
        fTextBoxCapacity.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                fInnerPage.setCapacity(fTextBoxCapacity.getText());
                validateCapacity();
            }
        });

        NewWizardElementFactory.createLabel(container, Messages.getString("TextBox_type_4")); //$NON-NLS-1$
        fTextBoxType = new Combo(container, SWT.READ_ONLY);

        for (int i = 0; i < NewMidletTextBoxCreationPage.tbTypes.length; i++)
            fTextBoxType.add(NewMidletTextBoxCreationPage.tbTypes[i]);
        // The combo's items follow the order of NewMidletTextBoxCreationPage.tbTypes, so the
        // selection index passed below is an index into that array.
        fTextBoxType.select(0);
        fTextBoxType.addModifyListener(new ModifyListener() {

            public void modifyText(ModifyEvent e) {
                fInnerPage.setType(fTextBoxType.getSelectionIndex()); 
            }});
    }
	
    private void createInnerPage() {
        Group group = new Group(fCreationContainer, SWT.NONE);
        group.setText(Messages.getString("TextBox_Class_5")); //$NON-NLS-1$
        group.setLayout(new GridLayout());
        group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        fInnerPage = new NewMidletTextBoxCreationPage(fErrorHandler, this);
		fInnerPage.setWizard(getWizard());
        // After its controls are built, the next page must be an
        // AdditionalCommandListenerWizardPage, or the cast that follows throws ClassCastException.
        fInnerPage.createControl(group);
        ((AdditionalCommandListenerWizardPage)getNextPage()).setInnerPage(fInnerPage);
    }

    public String getElementTitle() {
        return fElementTitleText.getText();
    }

    public String getClassName() {
        // Returns null only while class creation is off, which is before createControl has run.
        if (fCreateClass)
			return (fInnerPage).getClassName();
        else
            return null;
    }

    public IRunnableWithProgress getClassCreationAction() {

        // The inner page's runnable runs under a SubProgressMonitor that takes 7 ticks of the
        // caller's monitor.
        return new IRunnableWithProgress() {
            public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
                (fInnerPage).getRunnable().run(new SubProgressMonitor(monitor, 7));
            }
        };
    }
    public ProjectSelector getProjectSelector() {
		return fProjectSelector;
	}
    /**
     * A listener set before createControl is only stored and attached later in
     * createProjectSelector; one set afterwards is attached at once.
     */
    public void setProjectSelectorListener(ModifyListener l) {
		fProjectSelectorListener = l; 
		if (fProjectSelector != null)
		    fProjectSelector.addTextListener(fProjectSelectorListener);
	}

    /**
     * Returns the created textBox type.
     */
    public IType getCreatedType() {
        return (fInnerPage).getCreatedType();
    }
	
	protected void validateCapacity() {
		try {
			// Non-numeric text, an empty field and values outside the int range all throw
			// NumberFormatException and count as invalid, and so do "0" and "-5"; "12" is valid.
			fIsCapacityValid= Integer.parseInt(fTextBoxCapacity.getText()) > 0;
		} catch (NumberFormatException e) {
			fIsCapacityValid= false;
		}
		doStatusUpdate();
		// The shared status is updated first, then the field-level error is set, or the page
		// description is restored through the error handler.
		if (!fIsCapacityValid)
			getErrorHandler().setError(fTextBoxCapacity, Messages.getString("Maximum_size_must_be_a_positive_integer_4")); //$NON-NLS-1$
		else
			getErrorHandler().reset(Messages.getString("Create_a_new_specialization_of_javax.microedition.lcdui.TextBox_3")); //$NON-NLS-1$
	}
}
