package com.ibm.ive.wsdd.forms.container;

import com.ibm.ive.wsdd.forms.builder.AutoLayout;
import com.ibm.ive.wsdd.forms.builder.HotkeyRegistry;
import com.ibm.ive.wsdd.forms.core.FormError;
import com.ibm.ive.wsdd.forms.core.IFormControl;
import com.ibm.ive.wsdd.forms.core.IFormErrorListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * SmartWizardPage handles the layout and display of a form control in a Wizard page. Typically, the
 * contents of this page would be a single IFormControl. If more than one control is added, they
 * will be stacked and arranged vertically.
 */

public class SmartWizardPage extends WizardPage {
    /**
     * Collects errors from the added controls and forwards them to the page through
     * childErrorListener, which is registered in the constructor.
     */
    private FormErrorHandler errors = new FormErrorHandler();
    private List childControls = new ArrayList(10);

    private IFormErrorListener childErrorListener = new IFormErrorListener() {
        public void setError(FormError error) {
            // The error's priority is passed straight through as the dialog message type, so the
            // page shows it with that severity.
            setMessage(error.toString(), error.getPriority());
            // Only a critical error blocks Next and Finish; any other error leaves the page
            // completable while still showing its message.
            setPageComplete(!error.isCritical());
        }

        public void clearError(Object control) {
            // Clearing any single control's error wipes the message and marks the page complete,
            // even if another control still has an error.
            setMessage(null, 0);
            setPageComplete(true);
        }
    };

    public SmartWizardPage(String pageName, String description) {
        super(pageName);
        this.setDescription(description);
        errors.setErrorListener(childErrorListener);
        // A new page starts out completable, since no control has reported an error yet.
        setPageComplete(true);
    }

    public SmartWizardPage(String pageName, String description, String title) {
        this(pageName, description);
        this.setTitle(title);
    }

    public void addControl(IFormControl control) {
        // Register with the error handler first so errors from this control reach the page
        // message.
        errors.addControl(control);
        this.childControls.add(control);
    }

    protected void createChildren(Composite control) {
        // Hotkeys are resolved before the layout builds the widgets, so each label gets its final
        // mnemonic.
        recomputeHotkeys();
        AutoLayout.layout(childControls, control);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
     */
    public void createControl(Composite parent) {
        Composite control = new Composite(parent, 0);
        createChildren(control);
        setControl(control);
    }

    // recompute the hotkeys
    protected void recomputeHotkeys() {
        HotkeyRegistry reg = new HotkeyRegistry();

        // With no wizard attached yet, 'n' and 'b' are reserved anyway so that no control takes
        // the Next or Back mnemonic.
        if (getWizard() == null || getWizard().needsPreviousAndNextButtons()) {
            reg.reserve('n');
            reg.reserve('b');
        }
        // reserve the wizard finish key
        reg.reserve('f');

        // resolve the hotkeys of this page's controls
        for (Iterator childIter = childControls.iterator(); childIter.hasNext();) {
            IFormControl next = (IFormControl) childIter.next();
            next.resolveHotkey(reg);
        }
    }

    /**
     * Opens a new modal wizard for this control. The caller provides the parent shell and calls
     * open() to open the wizard. This is an alternative method to opening a modal dialog using
     * displayDialog(...).
     */
    public int open(Shell shell, String title) {
        // A throwaway wizard that holds only this page; Finish always succeeds and does nothing
        // else.
        Wizard theWizard = new Wizard() {
            public boolean performFinish() {
                return true;
            }
        };

        theWizard.setWindowTitle(title);
        theWizard.addPage(this);

        WizardDialog newDialog = new WizardDialog(shell, theWizard);

        // Blocks until the dialog closes and returns its return code, such as Window.OK or
        // Window.CANCEL.
        return newDialog.open();
    }

    /**
     * Sets error message for this control
     */
    public void setError(FormError error) {
        errors.setError(error);
    }

    /**
     * Clears error message for this control
     */
    public void clearError(Object errorKey) {
        errors.clearError(errorKey);
    }
}
