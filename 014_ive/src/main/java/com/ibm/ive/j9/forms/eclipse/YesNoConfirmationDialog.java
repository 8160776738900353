/*
 * A question dialog whose buttons are picked by a bit mask and whose return code is translated
 * from the pressed button's position into the matching IDialogConstants id. The constructor and
 * getLabels walk the bits in the same order (yes, yes to all, no, no to all, cancel), so label i
 * and _returnCodes[i] always describe the same button. The query methods then read the translated
 * code, so callers compare against YES_ID and friends rather than button indexes.
 */
package com.ibm.ive.j9.forms.eclipse;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

/* Pop-up a confirmation dialog box. */
public class YesNoConfirmationDialog extends MessageDialog {
    // button ids: 1 cancel, 2 yes, 3 no, 4 yes to all, 21 no to all
    // buttonIds mask bits: 1 cancel, 2 yes, 4 yes to all, 8 no, 16 no to all
    private int _numCodes;
    /**
     * One slot per mask bit; each of the five bits adds at most one entry, so _numCodes never
     * exceeds 5.
     */
    private int[] _returnCodes = new int[5];
    
    public YesNoConfirmationDialog(Shell parentShell, String dialogTitle, String dialogMessage) {
        // 31, the default buttonIds mask, shows all five buttons.
        this(parentShell, dialogTitle, dialogMessage, 31);
    }
    
    public YesNoConfirmationDialog(Shell parentShell, String dialogTitle, String dialogMessage, int buttonIds) {
        // The button list is built from the mask; the default index OK, which is 0, makes the
        // first label shown the default button.
        super(parentShell, dialogTitle, null, dialogMessage, QUESTION, getLabels(buttonIds), OK);
        _numCodes = 0;
        // Example: mask 11 (2|8|1) fills YES_ID, NO_ID, CANCEL_ID into slots 0 to 2, matching the
        // labels Yes, No, Cancel.
        if ((buttonIds & 2) != 0) {
            _returnCodes[_numCodes++] = IDialogConstants.YES_ID;
        }
        if ((buttonIds & 4) != 0) {
            _returnCodes[_numCodes++] = IDialogConstants.YES_TO_ALL_ID;        
        }
        if ((buttonIds & 8) != 0) {
            _returnCodes[_numCodes++] = IDialogConstants.NO_ID;        
        }
        if ((buttonIds & 16) != 0) {
            _returnCodes[_numCodes++] = IDialogConstants.NO_TO_ALL_ID;        
        }
        if ((buttonIds & 1) != 0) {
            _returnCodes[_numCodes++] = IDialogConstants.CANCEL_ID;        
        }
    }
    
    /**
     * Bits outside 31 are ignored; a mask of 0 gives a dialog with no buttons.
     */
    private static String[] getLabels(int buttonIds) {
        List labels = new ArrayList();

        if ((buttonIds & 2) != 0) {
            labels.add(IDialogConstants.YES_LABEL);
        }
        if ((buttonIds & 4) != 0) {
            labels.add(IDialogConstants.YES_TO_ALL_LABEL);        
        }
        if ((buttonIds & 8) != 0) {
            labels.add(IDialogConstants.NO_LABEL);        
        }
        if ((buttonIds & 16) != 0) {
            labels.add(IDialogConstants.NO_TO_ALL_LABEL);        
        }
        if ((buttonIds & 1) != 0) {
            labels.add(IDialogConstants.CANCEL_LABEL);        
        }
        return (String[]) labels.toArray(new String[labels.size()]);
    }
    
    /**
     * MessageDialog reports the pressed button by its index, so an index inside the table is
     * swapped for its id; with mask 11, index 1 becomes NO_ID. Other codes, such as -1, pass
     * through unchanged.
     */
    protected void setReturnCode(int code) {
        if (code >= _numCodes || code < 0) {
            super.setReturnCode(code);
        } else {
            super.setReturnCode(_returnCodes[code]);
        }
    }
    
    public boolean yesToAll() {
        if (getReturnCode() == IDialogConstants.YES_TO_ALL_ID) {
            return true;
        } else {
            return false;
        }
    }

    public boolean noToAll() {
        if (getReturnCode() == IDialogConstants.NO_TO_ALL_ID) {
            return true;
        } else {
            return false;
        }
    }

    
    /**
     * Yes and yes-to-all both count as yes; no, no to all, cancel and a closed dialog all give
     * false.
     */
    public boolean yesReturned() {
        switch (getReturnCode()) {
            case IDialogConstants.YES_ID :
            case IDialogConstants.YES_TO_ALL_ID :
                return true;
            default :
                break;
        }
        return false; 
    }

    public boolean cancelled() {
        // -1: dialog closed without pressing a button
        switch (getReturnCode()) {
            case IDialogConstants.CANCEL_ID :
            case -1 :
                return true;
            default :
                break;
        }
        return false; 
    }
    
}
