/*
 * Implements an editable table cell as a single SWT text field whose content comes from an
 * abstract getElementText() that subclasses supply for the current IKeyValue. createControl builds
 * the field and hooks it to a FormEntry, which reports committed edits back through
 * textValueChanged. There each edit is trimmed and compared with the current element text. A
 * changed value is checked by the optional validator; an invalid value opens a deferred dialog
 * that either keeps the user editing or restores the old text. A valid value is passed to the
 * optional modifier.
 */
package com.ibm.ive.eccomm.bde.ui.common.celleditors;

import com.ibm.ive.eccomm.bde.tooling.IKeyValue;
import com.ibm.ive.eccomm.bde.ui.tooling.CDSBundleToolUIMessages;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.update.ui.forms.internal.FormEntry;
import org.eclipse.update.ui.forms.internal.FormWidgetFactory;
import org.eclipse.update.ui.forms.internal.IFormTextListener;

public abstract class TextCell implements ICell, IFormTextListener {
    // Inputs
    IKeyValue fKeyValue;
    boolean fIsReadOnly;
    ICellModifier fModifier;
    ICellValidator fValidator;
    boolean fIsResizable;

    // Created Controls
    Text fText;

    /**
     * Resizability starts as the opposite of read-only, so editable cells may resize until
     * setResizable overrides it.
     */
    public TextCell(IKeyValue keyvalue, boolean isReadOnly) {
        super();
        fKeyValue = keyvalue;
        fIsReadOnly = isReadOnly;
        fIsResizable = !fIsReadOnly;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.ive.eccomm.bde.ui.common.celleditors.ICell#createControl(org.eclipse.swt.widgets.Composite,
     *      org.eclipse.update.ui.forms.internal.FormWidgetFactory)
     */
    public Control createControl(Composite parent, FormWidgetFactory factory) {
        // SWT.NULL adds no style bits, so an editable cell gets the factory's default text style.
        int style = fIsReadOnly ? SWT.READ_ONLY : SWT.NULL;
        // The initial content goes through getText(), so a null element text shows as an empty
        // field.
        fText = factory.createText(parent, getText(), style);
        ((Control)fText).setBackground(fText.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
        // The FormEntry wraps the text widget and calls this object's textDirty/textValueChanged
        // when the user edits or commits.
        FormEntry formEntry = new FormEntry(fText);
        formEntry.addFormTextListener(this);
        return fText;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.ive.eccomm.bde.ui.common.celleditors.ICell#dispose()
     */
    public void dispose() {
        // Requires createControl to have run first; with fText still null this throws a
        // NullPointerException.
        fText.dispose();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.ive.eccomm.bde.ui.common.celleditors.ICell#getControl()
     */
    public Control getControl() {
        return fText;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.ive.eccomm.bde.ui.common.celleditors.ICell#isResizable()
     */
    public boolean isResizable() {
        return fIsResizable;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.ive.eccomm.bde.ui.common.celleditors.ICell#setResizable(boolean)
     */
    public void setResizable(boolean resizable) {
        fIsResizable = resizable;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.ive.eccomm.bde.ui.common.celleditors.ICell#select()
     */
    public void select() {
        // Guards calls made before createControl, when no widget exists yet.
        if (fText != null) {
            fText.setFocus();
            fText.selectAll();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.ive.eccomm.bde.ui.common.celleditors.ICell#setElement(java.lang.Object)
     */
    public void setElement(Object element) {
        // Elements that are not IKeyValue are ignored and the current value is kept; the widget is
        // refreshed only once it exists.
        if (element instanceof IKeyValue) {
            fKeyValue = (IKeyValue)element;
            if (fText != null) {
                fText.setText(getText());
            }
        }
    }

    /**
     * @return the element text, or an empty string if there is none
     */
    String getText() {
        String elementText = getElementText();
        // Maps a null element text to "" so callers and the comparison in textValueChanged never
        // see null.
        return elementText == null ? "" : elementText; //$NON-NLS-1$
    }

    /**
     * @return the text of the current element, may be <code>null</code>
     */
    abstract String getElementText();

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.ive.eccomm.bde.ui.common.celleditors.ICell#setModifier(com.ibm.ive.eccomm.bde.ui.common.celleditors.ICellModifier)
     */
    public void setModifier(ICellModifier modifier) {
        this.fModifier = modifier;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.ive.eccomm.bde.ui.common.celleditors.ICell#setValidator(com.ibm.ive.eccomm.bde.ui.common.celleditors.ICellValidator)
     */
    public void setValidator(ICellValidator validator) {
        this.fValidator = validator;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.update.ui.forms.internal.IFormTextListener#textDirty(org.eclipse.update.ui.forms.internal.FormEntry)
     */
    public void textDirty(FormEntry text) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.update.ui.forms.internal.IFormTextListener#textValueChanged(org.eclipse.update.ui.forms.internal.FormEntry)
     */
    public void textValueChanged(final FormEntry text) {
        // Captured before any dialog opens, so a revert restores the text the element had when the
        // edit was committed.
        final String originalText = getText();
        // Trimming means whitespace-only differences are not edits, e.g. " abc " against "abc" is
        // treated as unchanged.
        String newContext = text.getValue().trim();
        if (hasChanged(newContext, originalText)) {

            if (fValidator != null) {
                // The validator returns an error message for invalid input and null for valid
                // input.
                final String error = fValidator.isValid(newContext);
                if (error != null) {
                    // Ask the user whether to keep editing or revert to the original text
                    Runnable r = new Runnable() {
                        public void run() {
                            Control control = text.getControl();
                            Display display = control.getDisplay();
                            // The focus owner is recorded before the dialog takes focus, so it can
                            // be restored after a revert.
                            Control focusControl = display.getFocusControl();
                            boolean answer = MessageDialog.openQuestion(
                                    control.getShell(),
                                    CDSBundleToolUIMessages.getString("KeyValueCellProvider.error.dialog.title"), //$NON-NLS-1$
                                    CDSBundleToolUIMessages.getFormattedString("KeyValueCellProvider.error.dialog.message", //$NON-NLS-1$
                                            error));
                            // Answering yes keeps the invalid text, marks the entry dirty and
                            // returns focus to the field for further editing.
                            if (answer) {
                                text.setDirty(true);
                                text.getControl().setFocus();
                            } else {
                                text.setValue(originalText, true);
                                focusControl.setFocus();
                            }
                        }
                    };
                    // The dialog is deferred with asyncExec so it opens after the current event
                    // finishes. The return ensures the modifier never receives a value that failed
                    // validation.
                    text.getControl().getDisplay().asyncExec(r);
                    return;
                }
            }
            if (fModifier != null) {
                fModifier.modify(newContext);
            }
        }
    }

    /**
     * Checks whether the text has changed.
     */
    boolean hasChanged(String newText, String oldValue) {
        // A null new text counts as a change only when the old value is not null; otherwise equals
        // decides, e.g. ("a","a") is unchanged and ("a","b") is changed.
        if (newText == null)
            return oldValue != null;
        return !newText.equals(oldValue);
    }
}
