/*
 * Builds a wizard page where the user picks a project, a list title, one of three list types and
 * an ordered set of initial string items. Each change is forwarded to an inner
 * NewMidletListCreationPage, which holds the class settings and later generates the code. Project
 * text edits recompute the project status and merge it with the selector's and the inner page's
 * statuses. The most severe of these decides whether the page is complete and what the status line
 * shows. Class generation runs later through the runnable returned by getClassCreationAction.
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
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.help.WorkbenchHelp;

public class NewMIDPListWizardPage extends WizardPage implements IStatusHandler {
	private IStructuredSelection fInitialSelection;

	private Composite fOuterContainer;
	private Composite fContainerTop;
	
	private ProjectSelector fProjectSelector;
	
	private WizardPageErrorHandler fErrorHandler;

	/**
	 * Stays false until enableMidletComponentCreation sets it. While false, projectUpdated does
	 * not touch the inner page and getClassName returns null.
	 */
	private boolean fCreateClass;

	private Text fElementTitleText;
	private Composite fCreationContainer;
	private NewMidletListCreationPage fInnerPage;
	
	/**
	 * Held so a listener registered before createControl can still be attached once the selector
	 * exists.
	 */
	private ModifyListener fProjectSelectorListener;
	
	private Text fCurrListElem;
	List fInitialContents;
	private Button fAdd;
	Button fDelete;
	
	 /**
     * Status of current validation
     */
    private static IStatus fEmptyStatus= new StatusInfo();
    /**
     * Also the starting value of fProjectStatus, so the page reports an error until a non-empty
     * project name is seen.
     */
    private IStatus fProjectErrorStatus = new StatusInfo(IStatus.ERROR, J9Plugin.getString("ProjectSelector.Project_name_may_not_be_empty_4"));
    private IStatus fProjectStatus = fProjectErrorStatus;

    /**
     * Last status passed to updateStatus.
     */
    private IStatus fCurrStatus = fEmptyStatus;

	
	public NewMIDPListWizardPage(IStructuredSelection selection) {
		super("com.ibm.ive.midp.wizard.NewMIDPListWizardPage");

		fErrorHandler = new WizardPageErrorHandler(this, Messages.getString("Create_new_MIDP_List_1")); //$NON-NLS-1$

		// A null selection becomes an empty StructuredSelection, so ProjectSelector always
		// receives a non-null selection.
		if (selection == null) {
			fInitialSelection = new StructuredSelection();
		} else {
			fInitialSelection = selection;
		}

		setTitle(Messages.getString("MIDP_List_Creation_2")); //$NON-NLS-1$
		setDescription(Messages.getString("Create_a_new_specialization_of_javax.microedition.lcdui.List_3")); //$NON-NLS-1$
	}

	WizardPageErrorHandler getErrorHandler() {
		return fErrorHandler;
	}

	/**
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite parent) {

		fOuterContainer = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.verticalSpacing = 10;
		fOuterContainer.setLayout(layout);
		
		createFields();
		
		fProjectSelector.setFocus();

		setControl(fOuterContainer);
		setErrorMessage(null);
		// The page starts incomplete; only updateStatus changes this, after a status update such
		// as the one a project text edit triggers.
		setPageComplete(false);
		WorkbenchHelp.setHelp(fOuterContainer, "com.ibm.ive.midp.rad.midp_rad_context");
	}
	
	private void createFields() {
		createFieldsTop();
		NewWizardElementFactory.createSeperator(fOuterContainer);
		createFieldsBottom();
		// Runs before enableMidletComponentCreation, while fCreateClass is still false, so at this
		// point it only sets the project status. The next call then pushes the project to the
		// inner page, which createFieldsBottom must already have built.
		projectUpdated();
		enableMidletComponentCreation();
	}
	
	private void createListFields() {
		Composite container = new Composite(fCreationContainer, SWT.NONE);
		GridLayout gl = new GridLayout();
		gl.numColumns = 2;
		container.setLayout(gl);
		container.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		NewWizardElementFactory.createLabel(container, Messages.getString("List_title_1")); //$NON-NLS-1$
		fElementTitleText = NewWizardElementFactory.createText(container);
		fElementTitleText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// Fires on every edit, so the inner page always holds the full current title.
				fInnerPage.setListTitle(fElementTitleText.getText());
			}
		});
	}
	
	private void createFieldsTop() {
		fContainerTop = new Composite(fOuterContainer, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 3;
		fContainerTop.setLayout(layout);
		fContainerTop.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		createProjectSelector();
		
	}
	
	private void createProjectSelector() {	
		fProjectSelector = new ProjectSelector(fContainerTop, fInitialSelection);
		fProjectSelector.addTextListener(new ModifyListener () {
			public void modifyText(ModifyEvent e) {
				projectUpdated();
				doStatusUpdate();
			}
		});
		// Covers a listener registered through setProjectSelectorListener before the selector was
		// created.
		if (fProjectSelectorListener  != null) {
			fProjectSelector.addTextListener(fProjectSelectorListener);
		}
	}
	
	private void projectUpdated() {
		if (fCreateClass) {
			fInnerPage.setProject(fProjectSelector.getJavaProject());	
		}
		// An empty name gives the error status. Any non-empty name clears it, and further project
		// checks come from fProjectSelector.getStatus() in doStatusUpdate.
		if (fProjectSelector.getProjectName().length() == 0) {
			fProjectStatus = fProjectErrorStatus;
		} else {
			fProjectStatus = fEmptyStatus;
		}
	}

	public void doStatusUpdate() {
		// Merges three sources: the local project-name check, the selector's own status and the
		// inner class page's status.
		IStatus[] status= new IStatus[] {
            fProjectStatus,
            fProjectSelector.getStatus(),
            fInnerPage.getStatus(),
        };	
		updateStatus(status);
	}

    /**
     * Update status message
     */
    protected void updateStatus(IStatus status) {
        fCurrStatus= status;
        // The page is complete only when the merged status is not an error; warnings or info still
        // let the user proceed.
        setPageComplete(!status.matches(IStatus.ERROR));
        StatusUtil.applyToStatusLine(this, status);
    }

    /**
     * Update status message helper method for updating from an array of 
     * status conditions.
     */
    protected void updateStatus(IStatus[] status) {
        updateStatus(StatusUtil.getMostSevere(status));
    }

	private void createFieldsBottom() {
		fCreationContainer = new Composite(fOuterContainer, SWT.NONE);
		fCreationContainer.setLayout(new GridLayout());
		fCreationContainer.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		// The list-type and contents listeners read fInnerPage only when they fire, so they can be
		// wired before createInnerPage assigns it.
		createListFields();
		createTypeSelectRadioButtons();
		createContentsList();
		createInnerPage();
	}
	
	private void enableMidletComponentCreation() {
		// Sets the flag first, then hands the current project to the inner page and turns its
		// errors on.
		fCreateClass = true;
		fInnerPage.setProject(fProjectSelector.getJavaProject());
		fCreationContainer.setVisible(true);
		fInnerPage.enableErrors();
	} 
	
	private void createTypeSelectRadioButtons() {
		Composite buttonContainer = new Composite(fCreationContainer, SWT.NONE);
		buttonContainer.setLayout(new GridLayout(4, false));
		buttonContainer.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		NewWizardElementFactory.createLabel(buttonContainer, Messages.getString("List_type___2")); //$NON-NLS-1$
		Button b = new Button(buttonContainer, SWT.RADIO);
		b.setText(Messages.getString("Exclusive_5")); //$NON-NLS-1$
		//Default selection:
		b.setSelection(true);
		b.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// A radio change sends events both to the button being cleared and to the newly
				// chosen one. The getSelection check keeps only the chosen button's value: 0
				// Exclusive, 1 Implicit, 2 Multiple.
				if (((Button) e.widget).getSelection()) fInnerPage.setListType(0);
			}
			public void widgetDefaultSelected(SelectionEvent e) {}
		});
		b = new Button(buttonContainer, SWT.RADIO);
		b.setText(Messages.getString("Implicit_6")); //$NON-NLS-1$
		b.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				if (((Button) e.widget).getSelection()) fInnerPage.setListType(1);
			}
			public void widgetDefaultSelected(SelectionEvent e) {}
		});
		b = new Button(buttonContainer, SWT.RADIO);
		b.setText(Messages.getString("Multiple_7")); //$NON-NLS-1$
		b.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				if (((Button) e.widget).getSelection()) fInnerPage.setListType(2);
			}
			public void widgetDefaultSelected(SelectionEvent e) {}
		});
	}
	
	private void createContentsList() {
		Composite listContainer = new Composite(fCreationContainer, SWT.NONE);
		// Six columns: label, text field and button column take one each, and the list below spans
		// three, filling the row (1+1+1+3=6).
		listContainer.setLayout(new GridLayout(6, false));
		
		NewWizardElementFactory.createLabel(listContainer, Messages.getString("Initial_list_contents_3")); //$NON-NLS-1$
		fCurrListElem = new Text(listContainer, SWT.BORDER);
		fCurrListElem.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		listContainer.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		Composite buttonContainer = new Composite(listContainer, SWT.NONE);
		buttonContainer.setLayout(new GridLayout());
		buttonContainer.setLayoutData(new GridData(GridData.FILL_BOTH));
				
		fAdd = new Button(buttonContainer, SWT.PUSH);
		fAdd.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		fAdd.setText(Messages.getString("Add___>>_8")); //$NON-NLS-1$
		
		fDelete = new Button(buttonContainer, SWT.PUSH);
		fDelete.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		fDelete.setText(Messages.getString("<<___Delete_9")); //$NON-NLS-1$
		
				
		fAdd.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {		
				// Empty text is ignored, but duplicate entries are accepted.
				if (!fCurrListElem.getText().equals("")) { //$NON-NLS-1$
					fInitialContents.add(fCurrListElem.getText());
					// The whole item array is resent each time, so the inner page always mirrors
					// the list in display order. For example, adding "a" then "b" sends ["a"] and
					// then ["a","b"].
					fInnerPage.setListContents(fInitialContents.getItems());
					fCurrListElem.setText(""); //$NON-NLS-1$
				}
			}
			public void widgetDefaultSelected(SelectionEvent e) {}
		});
		
		fDelete.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// Without a selection, Delete does nothing.
				if (fInitialContents.getSelectionIndex() != -1) {
					fInitialContents.remove(fInitialContents.getSelectionIndex());
					fInnerPage.setListContents(fInitialContents.getItems());
					// The button stays disabled until another item is selected.
					fDelete.setEnabled(false);
				}
			}
			public void widgetDefaultSelected(SelectionEvent e) {}
		});
		fDelete.setEnabled(false);	
		
		// Created after the buttons, so the grid places it on the next row beneath them.
		fInitialContents = new List(listContainer, SWT.BORDER | SWT.V_SCROLL);
		GridData g = new GridData(GridData.FILL_HORIZONTAL);
		g.horizontalSpan = 3;
		fInitialContents.setLayoutData(g);
		fInitialContents.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (fInitialContents.getSelectionIndex() != -1) fDelete.setEnabled(true);
			}
		});
		fInitialContents.addFocusListener(new FocusListener() {
			// Both focus changes resync Delete's enabled state with whether a list item is
			// selected.
			public void focusLost(FocusEvent e) {
				fDelete.setEnabled(fInitialContents.getSelectionIndex() != -1);
			}
			public void focusGained(FocusEvent e) {
				fDelete.setEnabled(fInitialContents.getSelectionIndex() != -1);				
			}
		});
	}

	private void createInnerPage() {
		Group group = new Group(fCreationContainer, SWT.NONE);
		group.setText(Messages.getString("List_Class_4")); //$NON-NLS-1$
		group.setLayout(new GridLayout());
		group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// The inner page shares this page's error handler and takes this page as its status
		// handler.
		fInnerPage = new NewMidletListCreationPage(fErrorHandler, this);
		fInnerPage.setWizard(getWizard());
		// The cast on the next line requires this page's successor in the wizard to be an
		// AdditionalCommandListenerWizardPage; it receives the same inner page.
		fInnerPage.createControl(group);
		((AdditionalCommandListenerWizardPage)getNextPage()).setInnerPage(fInnerPage);
	}//createInnerPage

	public String getClassName() {
		// Returns null while class creation is off; otherwise the inner page supplies the name.
		if (!fCreateClass) return null;
		return fInnerPage.getClassName();
	}

	public IRunnableWithProgress getClassCreationAction() {
		return new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
				// The inner page's runnable reports through a child monitor that takes 7 ticks of
				// the caller's monitor.
				fInnerPage.getRunnable().run(new SubProgressMonitor(monitor, 7));
			}
		};
	}
	
	public ProjectSelector getProjectSelector() {
		return fProjectSelector;
	}
	
	public void setProjectSelectorListener(ModifyListener l) {
		// If the selector already exists, the listener is attached at once; each call after
		// creation adds another listener.
		fProjectSelectorListener = l;
		if (fProjectSelector != null) fProjectSelector.addTextListener(fProjectSelectorListener);
	}
	
    public IType getCreatedType() {
        return fInnerPage.getCreatedType();
    }
}
