/*
 * Builds the first page of a wizard that generates a MIDP Canvas subclass: a project selector on
 * top, a separator, then a group holding an inner creation page that owns the class fields, their
 * status and the code-generation runnable. Each edit of the project text recomputes the project
 * status and merges it with the selector's and the inner page's statuses; the most severe one
 * decides the status line and whether the page is complete. The inner page is also handed to the
 * wizard's next page. Generation itself is deferred to a runnable the wizard runs at finish, after
 * which getCreatedType reports the result.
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
import org.eclipse.ui.help.WorkbenchHelp;

public class NewMIDPCanvasWizardPage extends WizardPage implements IStatusHandler {
    
    /**
     * Never null after construction; a null selection passed in is replaced by an empty one.
     */
    private IStructuredSelection fInitialSelection;
    private Composite fOuterContainer;
    private Composite fContainerTop;
    private ProjectSelector fProjectSelector;
    private WizardPageErrorHandler fErrorHandler;
    /**
     * Set once by enableMidletComponentCreation; until then projectUpdated leaves fInnerPage alone
     * and getClassName returns null.
     */
    private boolean fCreateClass;
    private Composite fCreationContainer;
    private NewMidletCanvasCreationPage fInnerPage;
    /**
     * Kept so that a listener supplied before the selector exists can be attached when
     * createProjectSelector runs.
     */
    private ModifyListener fProjectSelectorListener;
    
	/**
	 * Default StatusInfo is an OK status, shared by all pages as the "no project problem" value.
	 */
	private static IStatus fEmptyStatus= new StatusInfo();
	private IStatus fProjectErrorStatus= new StatusInfo(IStatus.ERROR, J9Plugin.getString(Messages.getString("ProjectSelector.Project_name_may_not_be_empty_4_1")));
	/**
	 * Starts as the error, so a page whose project text never changes stays in error.
	 */
	private IStatus fProjectStatus= fProjectErrorStatus;

	private IStatus fCurrStatus= fEmptyStatus;

    public NewMIDPCanvasWizardPage(IStructuredSelection selection) {
        super("com.ibm.ive.midp.wizard.NewMIDPCanvasWizardPage"); //$NON-NLS-1$
        fErrorHandler = new WizardPageErrorHandler(this, Messages.getString("Create_new_MIDP_Canvas_1")); //$NON-NLS-1$
            
        if (selection == null) {
            fInitialSelection = new StructuredSelection();
        }
        else {
            fInitialSelection = selection;
        }
        
        setTitle(Messages.getString("MIDP_Canvas_Creation_2")); //$NON-NLS-1$
        setDescription(Messages.getString("Create_a_new_specialization_of_javax.microedition.lcdui.Canvas_3")); //$NON-NLS-1$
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
        // Creation never calls doStatusUpdate, so the page stays incomplete until the first
        // project-text modification recomputes the status.
        setErrorMessage(null);
        setPageComplete(false);
        WorkbenchHelp.setHelp(fOuterContainer, "com.ibm.ive.midp.rad.midp_rad_context"); //$NON-NLS-1$
    }
    
    private void createFields() {
        createFieldsTop();
        NewWizardElementFactory.createSeperator(fOuterContainer);
        createFieldsBottom();
        // Runs while fCreateClass is still false, so it only derives fProjectStatus from the
        // initial project text; the next call then pushes the project to the inner page.
        projectUpdated();
        // Dereferences fInnerPage, so it has to follow createFieldsBottom.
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
        // projectUpdated runs first so that doStatusUpdate reads the freshly computed
        // fProjectStatus.
        fProjectSelector.addTextListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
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
        // Only emptiness is checked here: "" gives the error status, any other name such as "Demo"
        // gives the OK status; other project problems come from fProjectSelector.getStatus().
        if (fProjectSelector.getProjectName().length() == 0)
            fProjectStatus= fProjectErrorStatus;
        else
            fProjectStatus= fEmptyStatus;
    }
    
	/**
	 * Collects the project status, the selector's status and the inner page's status; for example
	 * OK, WARNING and ERROR reduce to the ERROR, which marks the page incomplete and is shown on
	 * the status line.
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
		// Only ERROR blocks completion; a WARNING or INFO status is still shown but leaves the
		// page completable.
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
        createInnerPage();        
    }
    
    private void enableMidletComponentCreation() {
        fCreateClass = true;
        fInnerPage.setProject(fProjectSelector.getJavaProject());
        fCreationContainer.setVisible(true);
        fInnerPage.enableErrors();
    }

    /**
     * getNextPage must return the AdditionalCommandListenerWizardPage the wizard adds right after
     * this page, otherwise the cast that hands over the inner page fails.
     */
    private void createInnerPage() {
        Group g = new Group(fCreationContainer, SWT.NONE);
        g.setText(Messages.getString("Canvas_Class_1")); //$NON-NLS-1$
        g.setLayout(new GridLayout());
        g.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        
        fInnerPage = new NewMidletCanvasCreationPage(fErrorHandler, this);
        fInnerPage.setWizard(getWizard());
        fInnerPage.createControl(g);
        ((AdditionalCommandListenerWizardPage) getNextPage()).setInnerPage(fInnerPage);
    }
    
    public String getClassName() {
        if (!fCreateClass)
            return null;
        else
            return fInnerPage.getClassName();
    }
    
    /**
     * The inner runnable is fetched only when run, so it reflects the field values at finish time;
     * it gets 7 ticks of the caller's monitor.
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
     * Before createControl the listener is only stored; after it, it is attached at once, and each
     * further call attaches another listener.
     */
    public void setProjectSelectorListener(ModifyListener l) {
        fProjectSelectorListener = l;
        if (fProjectSelector != null) fProjectSelector.addTextListener(fProjectSelectorListener);
    }
    
    public IType getCreatedType() {
        return fInnerPage.getCreatedType();
    }

}
