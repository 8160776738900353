/*
 * Builds the first page of a wizard that generates a MIDP Form subclass: a project selector, a
 * separator, a form-title field and a group holding an inner creation page that owns the class
 * fields, status and generation runnable. Every project-text edit recomputes the project status
 * and merges it with the selector's and inner page's statuses; the most severe one drives the
 * status line and page completion. Title edits are pushed straight into the inner page as they
 * happen. The inner page is also passed to the wizard's next page, and the wizard later runs the
 * class-creation runnable and reads back the created type.
 */
package com.ibm.ive.midp.rad.wizards;

import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.jxe.WizardPageErrorHandler;
import com.ibm.ive.jxe.newwizards.IStatusHandler;
import com.ibm.ive.jxe.newwizards.NewWizardElementFactory;
import com.ibm.ive.midp.rad.Messages;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.internal.ui.dialogs.StatusInfo;
import org.eclipse.jdt.internal.ui.dialogs.StatusUtil;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.help.WorkbenchHelp;

public class NewMIDPFormWizardPage extends WizardPage implements IStatusHandler {
    
    /**
     * Never null once constructed; a null selection becomes an empty StructuredSelection.
     */
    private IStructuredSelection fInitialSelection;
    private Composite fOuterContainer;
    private Composite fContainerTop;
    private ProjectSelector fProjectSelector;
    private WizardPageErrorHandler fErrorHandler;
    /**
     * Becomes true in enableMidletComponentCreation and stays so; before that projectUpdated skips
     * fInnerPage and getClassName yields null.
     */
    private boolean fCreateClass;
    private Composite fCreationContainer;
    private Text fElementTitleText;
    private String fMIDletName = "";
    private NewMidletFormCreationPage fInnerPage;
    /**
     * Holds a listener given before the selector exists so createProjectSelector can attach it.
     */
    private ModifyListener fProjectSelectorListener;
    
	/**
	 * Default StatusInfo is OK; one instance serves every page as the "project is fine" value.
	 */
	private static IStatus fEmptyStatus= new StatusInfo();
	private IStatus fProjectErrorStatus= new StatusInfo(IStatus.ERROR, J9Plugin.getString("ProjectSelector.Project_name_may_not_be_empty_4")); //$NON-NLS-1$
	/**
	 * Begins as the error, so the project counts as missing until projectUpdated sees a name.
	 */
	private IStatus fProjectStatus= fProjectErrorStatus;

	private IStatus fCurrStatus= fEmptyStatus;

    public NewMIDPFormWizardPage(IStructuredSelection selection) {
        super("com.ibm.ive.midp.wizard.NewMIDPFormWizardPage"); //$NON-NLS-1$
        fErrorHandler = new WizardPageErrorHandler(this, Messages.getString("Create_new_MIDP_Form_1")); //$NON-NLS-1$
            
        if (selection == null) {
            fInitialSelection = new StructuredSelection();
        }
        else {
            fInitialSelection = selection;
        }
        
        setTitle(Messages.getString("MIDP_Form_Creation_2")); //$NON-NLS-1$
        setDescription(Messages.getString("Create_a_new_specialization_of_javax.microedition.lcdui.Form_3")); //$NON-NLS-1$
    }
    
    WizardPageErrorHandler getErrorHandler() {
        return fErrorHandler;
    }

    public void createControl(Composite parent) {
        fOuterContainer = new Composite(parent, SWT.NONE);
        GridLayout l = new GridLayout();
        l.verticalSpacing = 10;
        fOuterContainer.setLayout(l);
        
        createFields();
        fProjectSelector.setFocus();
        setControl(fOuterContainer);
        setErrorMessage(null);
        // Nothing during creation calls doStatusUpdate, so the page remains incomplete until the
        // project text is first modified.
        setPageComplete(false);
        WorkbenchHelp.setHelp(fOuterContainer, "com.ibm.ive.midp.rad.midp_rad_context"); //$NON-NLS-1$
    }
    
    private void createFields() {
        createFieldsTop();
        NewWizardElementFactory.createSeperator(fOuterContainer);
        createFieldsBottom();
        // fCreateClass is still false here, so only fProjectStatus is derived;
        // enableMidletComponentCreation then sets the inner page's project.
        projectUpdated();
        // Needs fInnerPage, which createFieldsBottom has just built.
        enableMidletComponentCreation();
    }
    
    private void createFieldsTop() {
        fContainerTop = new Composite(fOuterContainer, SWT.NONE);
        GridLayout l = new GridLayout();
        l.numColumns = 3;
        fContainerTop.setLayout(l);
        fContainerTop.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        createProjectSelector();
    }
    
    private void createProjectSelector() {
        fProjectSelector = new ProjectSelector(fContainerTop, fInitialSelection);
        fProjectSelector.addTextListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
			    // projectUpdated must precede doStatusUpdate so the merged status uses the current
			    // fProjectStatus.
			    projectUpdated();
				doStatusUpdate();
			}
        });
        if (fProjectSelectorListener != null) fProjectSelector.addTextListener(fProjectSelectorListener);
    }
    
    private void projectUpdated() {
        if (fCreateClass) {
            fInnerPage.setProject(fProjectSelector.getJavaProject());
            
        }
        // Just an emptiness test: "" maps to the error, "Demo" maps to OK; finer project checks
        // come from fProjectSelector.getStatus().
        if (fProjectSelector.getProjectName().length() == 0)
            fProjectStatus= fProjectErrorStatus;
        else
            fProjectStatus= fEmptyStatus;
    }
    
	/**
	 * Reduces the three statuses to the most severe; for example OK, OK and WARNING give WARNING,
	 * which is displayed but still lets the page complete.
	 */
	public void doStatusUpdate() {
		// status of all used components
		IStatus[] status= new IStatus[] {
			fProjectStatus,
			fProjectSelector.getStatus(),
			fInnerPage.getStatus(),
		};

		// the most severe status will be displayed and the OK button enabled/disabled.
		updateStatus(status);
	}
	
	protected void updateStatus(IStatus status) {
		fCurrStatus= status;
		// Completion is blocked only by an ERROR severity.
		setPageComplete(!status.matches(IStatus.ERROR));
		StatusUtil.applyToStatusLine(this, status);
	}
	
	protected void updateStatus(IStatus[] status) {
		updateStatus(StatusUtil.getMostSevere(status));
	}
	
    private void createFieldsBottom() {
        fCreationContainer = new Composite(fOuterContainer, SWT.NONE);
        fCreationContainer.setLayout(new GridLayout());
        fCreationContainer.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // The title row is built before the inner page group, so it appears above the class
        // fields.
        createFormFields();
        createInnerPage();
    }
    
    public boolean canFlipToNextPage() {
        return super.canFlipToNextPage();
    }
    
    private void enableMidletComponentCreation() {
        fCreateClass = true;
        fInnerPage.setProject(fProjectSelector.getJavaProject());
        fCreationContainer.setVisible(true);
        fInnerPage.enableErrors();
    }

    private void createFormFields() {
        Composite container = new Composite(fCreationContainer, SWT.NONE);
        GridLayout gl = new GridLayout();
        gl.numColumns = 2;
        container.setLayout(gl);
        container.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        NewWizardElementFactory.createLabel(container, Messages.getString("Form_title_1")); //$NON-NLS-1$
        fElementTitleText = NewWizardElementFactory.createText(container);
        // The listener reads fInnerPage, which does not exist yet; it only runs on a later text
        // change, after createInnerPage has set it.
        fElementTitleText.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                fInnerPage.setFormTitle(fElementTitleText.getText());
            }
        });
    }
    
    /**
     * The cast on the next page assumes the wizard added an AdditionalCommandListenerWizardPage
     * directly after this page; any other next page makes it fail.
     */
    private void createInnerPage() {
        Group g = new Group(fCreationContainer, SWT.NONE);
        g.setText(Messages.getString("Form_Class_2")); //$NON-NLS-1$
        g.setLayout(new GridLayout());
        g.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        
        fInnerPage = new NewMidletFormCreationPage(fErrorHandler, this);
        fInnerPage.setWizard(getWizard());
        fInnerPage.createControl(g);
        ((AdditionalCommandListenerWizardPage) getNextPage()).setInnerPage(fInnerPage);
    }
    
    /**
     * Reads the widget directly, so it is only usable after createControl.
     */
    public String getElementTitle() {
        return fElementTitleText.getText();
    }
    
    public String getClassName() {
        if (!fCreateClass)
            return null;
        else
            return fInnerPage.getClassName();
    }
    
    /**
     * The inner runnable is looked up at run time, so it sees the field values at finish; its work
     * is charged as 7 ticks of the given monitor.
     */
    public IRunnableWithProgress getClassCreationAction() {
        return new IRunnableWithProgress() {
            public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
                fInnerPage.getRunnable().run(new SubProgressMonitor(monitor, 7));
            }
        };
    }

    public ProjectSelector getProjectSelector() {
        return fProjectSelector;
    }
    
    /**
     * Stores the listener and, once the selector exists, also attaches it immediately; repeated
     * calls after creation attach each listener given.
     */
    public void setProjectSelectorListener(ModifyListener l) {
        fProjectSelectorListener = l;
        if (fProjectSelector != null) fProjectSelector.addTextListener(fProjectSelectorListener);
    }
    
    public IType getCreatedType() {
        return fInnerPage.getCreatedType();
    }

}
