/*
 * Wizard page where the user builds a list of commands for a class being generated and chooses
 * whether that class listens for them. Each Add click formats the label, type and priority inputs
 * as "LABEL - TYPE - PRIORITY", appends the result to the list widget and pushes the whole list to
 * the inner creation page. Delete removes the selected entry and pushes the list again. The check
 * box forwards its state to the same inner page. Code generation is delegated:
 * getClassCreationAction, getCreatedType and getClassName all call the inner page, so setInnerPage
 * must be called before the page is used.
 */
package com.ibm.ive.midp.rad.wizards;

import com.ibm.ive.jxe.WizardPageErrorHandler;
import com.ibm.ive.jxe.newwizards.IStatusHandler;
import com.ibm.ive.jxe.newwizards.InnerClassCreationPage;
import com.ibm.ive.jxe.newwizards.NewWizardElementFactory;
import com.ibm.ive.midp.rad.IMIDPRadPluginHelpIds;
import com.ibm.ive.midp.rad.Messages;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jdt.core.IType;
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
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.help.WorkbenchHelp;

public class AdditionalCommandListenerWizardPage extends WizardPage implements IStatusHandler {
	
	
    private IStructuredSelection fInitialSelection;
    private Composite fOuterContainer;
    private Composite fContainerTop;
    
    
    /**
     * Marks a field in error with a message, and on reset restores the given page description.
     */
    private WizardPageErrorHandler fErrorHandler;

    /**
     * Read only by getClassName, which returns null while this is false.
     */
    private boolean fCreateClass;
    private Composite fCreationContainer;

    /**
     * Receives the command list and the listener flag, and performs the actual code generation.
     */
    private AbstractNewMidletCommandListenerCreationPage fInnerPage;

	private Text fCommandLabel;

	private Combo fCommandType;

	private Text fCommandPriority;

	/**
	 * Holds one "LABEL - TYPE - PRIORITY" string per command; after every add or delete its items
	 * are copied to the inner page.
	 */
	List fInitialContents;

	private Button fAdd;

	Button fDelete;

	private Button fIsCommandListener;

    
     /**
     * Constructor for AdditionalCommandListenerWizardPage
     */
    public AdditionalCommandListenerWizardPage(IStructuredSelection selection) {
        super("com.ibm.ive.midp.wizard.NewMIDPCommandListenerWizardPage"); //$NON-NLS-1$
        fErrorHandler = new WizardPageErrorHandler(this, Messages.getString("Create_new_MIDP_CommandListener_1")) ; //$NON-NLS-1$

        // A null selection is replaced by an empty one, so the stored selection is never null.
        if (selection == null)
        	fInitialSelection = new StructuredSelection();
        else
        	fInitialSelection = selection;
        setTitle(Messages.getString("Add_Commands_to_this_class_1"));//$NON-NLS-1$
        setDescription(Messages.getString("Adds_commands_to_the_class_being_created_2"));//$NON-NLS-1$
    }
    
    WizardPageErrorHandler getErrorHandler() {
    	return fErrorHandler;
    }
    
    /**
     * Clients must set the appropriate inner page before
     * using the page.
     */
    public void setInnerPage(AbstractNewMidletCommandListenerCreationPage newInner) {
    	fInnerPage = newInner;
    }
    /**
     * Method declared on IDialogPage.
     */
    public void createControl(Composite parent) {
        // Builds all widgets inside one outer composite, which becomes the page control; none of
        // the widget fields exist before this runs.
        fOuterContainer= new Composite(parent, SWT.NONE);
        GridLayout layout= new GridLayout();
        layout.verticalSpacing= 10;
        fOuterContainer.setLayout(layout);
        

        createFields(); 
        
        setControl(fOuterContainer);
        // Starts with no error message shown.
        setErrorMessage(null);
        setPageComplete(false);
        
        // Attaches the plugin's help context to the whole page.
        WorkbenchHelp.setHelp(fOuterContainer,IMIDPRadPluginHelpIds.MIDP_RAD_CONTEXT);
    }
    
    //--------------- Fields creation ---------------

    /**
     * Creates the user interface  
     */
    private void createFields() {

        createFieldsBottom();
    }
    
   /**
     * Handle changes to project field contents
     */
    private void projectUpdated() {
       
    }
    
    /**
     * Passes an empty status array to updateStatus(IStatus[]), which reduces it with
     * StatusUtil.getMostSevere before calling the single-status overload.
     */
    public void doStatusUpdate() {
        IStatus[] status=  new IStatus[0];

        updateStatus(status);
    }
    
    /**
     * @see #updateStatus(IStatus[])
     */
    protected void updateStatus(IStatus status) {
    }    
    
    /**
     * Updates the status according to the most severe of the given statuses
     */
    protected void updateStatus(IStatus[] status) {
        updateStatus(StatusUtil.getMostSevere(status));
    }    
  
    /**
     * Reports the page as complete at all times, so the wizard can finish with an empty command
     * list.
     */
    public boolean isPageComplete() {
        return true;
    }

    
    /**
     * Creates the container holding the command controls.
     */
    private void createFieldsBottom() {
        // Single-column container that fills the page width and holds the command controls.
        fCreationContainer = new Composite(fOuterContainer, SWT.NONE);
        fCreationContainer.setLayout(new GridLayout());
        fCreationContainer.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        createContentsList();
    }
    
    private void createContentsList() {
    	Composite commandsContainer = new Composite(fCreationContainer, SWT.NONE);
    	// Five columns hold the property grid, the button column and a list spanning the remaining
    	// three; the check-box row below spans all five.
    	commandsContainer.setLayout(new GridLayout(5, false));
    	commandsContainer.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    	
    	Composite commandPropertiesContainer = new Composite(commandsContainer, SWT.NONE);
		// Two columns pair each label with its input.
		commandPropertiesContainer.setLayout(new GridLayout(2, false));
		
		NewWizardElementFactory.createLabel(commandPropertiesContainer,
				Messages.getString("Command_label__3")); //$NON-NLS-1$
		fCommandLabel = NewWizardElementFactory
				.createText(commandPropertiesContainer);
		fCommandLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		NewWizardElementFactory.createLabel(commandPropertiesContainer,
				Messages.getString("Command_type__4")); //$NON-NLS-1$
		// Read-only, so the selection index always names an entry of commandTypes, which the Add
		// handler indexes with it.
		fCommandType = new Combo(commandPropertiesContainer, SWT.READ_ONLY);
		fCommandType.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		for(int i = 0; i<AbstractNewMidletCommandListenerCreationPage.commandTypes.length; i++)
			fCommandType.add(AbstractNewMidletCommandListenerCreationPage.commandTypes[i]);
		
		// Selecting the first type, SCREEN, means getSelectionIndex has a valid entry before the
		// user picks one.
		fCommandType.select(0);

		NewWizardElementFactory
				.createLabel(
						commandPropertiesContainer,
						Messages.getString("Command_priority__5")); //$NON-NLS-1$
		fCommandPriority = NewWizardElementFactory
				.createText(commandPropertiesContainer);
		// Set before the modify listener is attached, so it triggers no validation; validation
		// reads fAdd, which is not created until later.
		fCommandPriority.setText("0"); //$NON-NLS-1$
		fCommandPriority.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// Validates the priority on every edit. A non-negative integer enables Add and resets the
		// message, while a negative number or unparsable text, including empty text, sets an error
		// on the field and disables Add. For example, "3" enables Add, and "-1" and "x" disable
		// it.
		fCommandPriority.addModifyListener(new ModifyListener() {

			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.ModifyListener#modifyText(org.eclipse.swt.events.ModifyEvent)
			 */
			public void modifyText(ModifyEvent e) {
				try {
					if (Integer.parseInt(fCommandPriority.getText()) < 0) {
						getErrorHandler()
								.setError(
										fCommandPriority,
										Messages
												.getString("Command_must_be_a_positive_integer_2")); //$NON-NLS-1$
						fAdd.setEnabled(false);
					} else {
						getErrorHandler().reset(
								Messages
								.getString("Adds_commands_to_the_class_being_created_2")); //$NON-NLS-1$
						fAdd.setEnabled(true);
					}
				} catch (NumberFormatException ne) {
					getErrorHandler()
							.setError(
									fCommandPriority,
									Messages
											.getString("Command_must_be_a_positive_integer_2")); //$NON-NLS-1$
					fAdd.setEnabled(false);
				}

			}

		});
		
		Composite buttonContainer = new Composite(commandsContainer, SWT.NONE);
		buttonContainer.setLayout(new GridLayout());
		fAdd = new Button(buttonContainer, SWT.PUSH);
		fAdd.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		fAdd.setText(Messages.getString("Add___>>_6")); //$NON-NLS-1$
		fDelete = new Button(buttonContainer, SWT.PUSH);
		fDelete.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		fDelete.setText(Messages.getString("<<___Delete_7")); //$NON-NLS-1$
		// Delete starts disabled and is enabled only while a list entry is selected.
		fDelete.setEnabled(false);
		fAdd.addSelectionListener(new SelectionListener() {

			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			public void widgetSelected(SelectionEvent e) {
				// Builds the entry in the form that addCommandsInConstructor parses, so label
				// Quit, type EXIT and priority 2 give "Quit - EXIT - 2".
				StringBuffer commandDesc = new StringBuffer();
				commandDesc.append(fCommandLabel.getText());
				commandDesc.append(" - "); //$NON-NLS-1$
				commandDesc
						.append(AbstractNewMidletCommandListenerCreationPage.commandTypes[fCommandType
								.getSelectionIndex()]);
				commandDesc.append(" - "); //$NON-NLS-1$
				commandDesc.append(fCommandPriority.getText());
				fInitialContents.add(commandDesc.toString());
				// Pushes the full item array, so the inner page's contents match the list after
				// each add.
				fInnerPage.setContents(fInitialContents.getItems());
			}

			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			public void widgetDefaultSelected(SelectionEvent e) {
				
			}
			
		});

		fDelete.addSelectionListener(new SelectionListener() {

			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			public void widgetSelected(SelectionEvent e) {
				// Ignores clicks with no selection; after a removal Delete stays disabled until
				// another entry is selected.
				if (fInitialContents.getSelectionIndex() != -1) {
					fInitialContents.remove(fInitialContents
							.getSelectionIndex());
					fInnerPage.setContents(fInitialContents.getItems());
					fDelete.setEnabled(false);
				}

			}

			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			public void widgetDefaultSelected(SelectionEvent e) {
				
			}

		});
		// Created after the buttons, so it takes the third grid cell and spans the last three
		// columns.
		fInitialContents = new List(commandsContainer, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.horizontalSpan = 3;
		fInitialContents.setLayoutData(gd);
		fInitialContents.addSelectionListener(new SelectionAdapter() {

			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			public void widgetSelected(SelectionEvent e) {
				// Enables Delete as soon as the user selects an entry.
				if (fInitialContents.getSelectionIndex() != -1)
					fDelete.setEnabled(true);
			}

		});
		
		fInitialContents.addFocusListener(new FocusListener() {

			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.FocusListener#focusLost(org.eclipse.swt.events.FocusEvent)
			 */
			public void focusLost(FocusEvent e) {
				// Both focus changes recompute Delete's state from the current selection.
				fDelete.setEnabled(fInitialContents.getSelectionIndex() != -1);
			}

			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.FocusListener#focusGained(org.eclipse.swt.events.FocusEvent)
			 */
			public void focusGained(FocusEvent e) {
				fDelete.setEnabled(fInitialContents.getSelectionIndex() != -1);
			}

		});
		
		// Full-width row under the command controls that holds the listener check box.
		Composite isCommandListenerContainer = new Composite(commandsContainer, SWT.NONE);
		GridData g = new GridData(GridData.FILL_HORIZONTAL);
		g.horizontalSpan = 5;
		isCommandListenerContainer.setLayoutData(g);
		isCommandListenerContainer.setLayout(new GridLayout());
		fIsCommandListener = new Button(isCommandListenerContainer, SWT.CHECK);
		fIsCommandListener.setText(Messages.getString("Is_a_CommandListener_4")); //$NON-NLS-1$
		fIsCommandListener.addSelectionListener(new SelectionListener() {

			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			public void widgetSelected(SelectionEvent e) {
				// Forwards the new check state, so the inner page switches its super interfaces
				// and its generated listener code.
				doStatusUpdate();
				fInnerPage.setIsCommandListener(fIsCommandListener.getSelection());
			}

			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			public void widgetDefaultSelected(SelectionEvent e) {
				
			}
			
		});
    }
    
    

    public String getClassName() {
        // Returns null unless fCreateClass is true; otherwise returns the inner page's class name.
        if (!fCreateClass)
            return null;
        
        return fInnerPage.getClassName();
    }
    
    /**
     * @return Something that would produce desired output for code
     * generation
     */
    public IRunnableWithProgress getClassCreationAction() {
        // Defers to the inner page's runnable, giving it a sub-monitor worth 7 units of the
        // caller's monitor.
        return new IRunnableWithProgress() {
            public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
                fInnerPage.getRunnable().run(new SubProgressMonitor(monitor, 7));
            }
        };
    }

    public IType getCreatedType() {
        return fInnerPage.getCreatedType();
    }
}
