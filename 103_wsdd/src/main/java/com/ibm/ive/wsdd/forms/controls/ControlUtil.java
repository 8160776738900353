package com.ibm.ive.wsdd.forms.controls;

import com.ibm.ive.wsdd.forms.Messages;
import com.ibm.ive.wsdd.forms.container.SingleControlDialog;
import com.ibm.ive.wsdd.forms.core.IButtonedControl;
import com.ibm.ive.wsdd.forms.core.IFormControl;
import com.ibm.ive.wsdd.internal.forms.SWTUtil;
import com.ibm.ive.wsdd.util.StringUtil;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.accessibility.AccessibleListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * ControlUtil provides helper methods to be used by any IFormControl implementation.
 * 
 * @see IFormControl
 */

public class ControlUtil {

    private static class FormControlAccessibleListener implements AccessibleListener {
        private String label;
        private String helpText;

        FormControlAccessibleListener(String lab, String help) {
            label = lab;
            helpText = help;
        }

        public void getName(AccessibleEvent e) {
            e.result = label;
        }

        public void getHelp(AccessibleEvent e) {
            e.result = helpText;
        }

        public void getKeyboardShortcut(AccessibleEvent e) {
            e.result = null;
        }

        public void getDescription(AccessibleEvent e) {
            e.result = null;
        }

    }

    /**
     * Given an IFormControl, create an AccessibleListener that provides accessibility
     * 
     * @param control
     * @return AccessibleListener
     */
    public static AccessibleListener createAccessibleListener(IFormControl control) {
        return new FormControlAccessibleListener(getReadableLabel(control.getLabel()), control.getDescription());
    }

    /**
     * Creates the control passed in and returns the control created. Only one should be created,
     * otherwise we cannot guarantee the control created will be the return value.
     * 
     * @param control
     *            an IFormControl that is to be created
     * @return a SWT widget contained in the passed in Composite
     * @throws IllegalArgumentException
     *             if not exactly one control is created
     */
    public static Control createControl(IFormControl control, Composite parent) {
        // The child count is taken before and after creation to check that exactly one widget was
        // added. That widget is the last child.
        int oldLength = parent.getChildren().length;

        control.createControl(parent);
        Control[] children = parent.getChildren();
        int newLength = children.length;
        if (newLength != oldLength + 1)
            throw new IllegalArgumentException("IFormControl.createControl(Composite) must create exactly 1 child"); //$NON-NLS-1$

        return children[children.length - 1];
    }

    /**
     * Create the buttoned control passed in and return the control created.
     * 
     * @param control
     *            an IButtonedControl that is to be created
     * @param parent
     *            the parent composite
     * @param growing
     *            true if the text part of the control should grow vertically, false otherwise.
     * @throws IllegalArgumentException
     *             if more or less than 2 controls are created
     */
    public static Control createButtoned(IButtonedControl control, Composite parent, boolean growing) {
        // we have no control of how many controls are placed on the dialog,
        // so create a new composite that we know will have exactly 2 controls

        Composite newControl = new Composite(parent, SWT.NONE);
        // A two-column grid with no margins, so the text and the button sit flush inside the
        // parent's layout.
        GridLayout newLayout = new GridLayout(2, false);
        newLayout.marginHeight = 0;
        newLayout.marginWidth = 0;
        newControl.setLayout(newLayout);

        control.createButtoned(newControl);

        Control[] children = newControl.getChildren();

        if (children.length != 2)
            throw new IllegalArgumentException("IButtonControl.createButtonedControl() must create exactly 2 children");

        // When growing, the text fills vertically and the button stays at the top instead of being
        // centred.
        int flags1 = growing ? GridData.FILL_VERTICAL : 0;
        int flags2 = growing ? GridData.VERTICAL_ALIGN_BEGINNING : 0;

        // assume the first control will always be the text control
        children[0].setLayoutData(new GridData(GridData.FILL_HORIZONTAL | flags1));
        children[1].setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | flags2));

        if (children[1] instanceof Button) {
            SWTUtil.setButtonDimensionHint((Button) children[1]);
        }

        return newControl;
    }

    /**
     * Create the buttoned control passed in.
     * 
     * @param control
     *            an IButtonedControl that is to be created
     * @param parent
     *            the parent composite
     * @throws IllegalArgumentException
     *             if more or less than 2 controls are created
     */
    public static void createButtoned(IButtonedControl list, Composite parent) {
        createButtoned(list, parent, false);
    }

    /**
     * Returns the control's human-readable label. This is mostly used for accessibility labels. It
     * strips off all the hotkey signifiers (the & character).
     * 
     */
    public static String getReadableLabel(String string) {
        return StringUtil.removeChar(string, '&');
    }

    /**
     * Returns the hotkey for this label. It looks for an '&' followed by a character. If no
     * character is found, 0 is returned.
     */
    public static char getHotkey(String label) {
        int idx = label.indexOf('&');
        // An '&' at the end of the label has no following character, so 0 is returned. For
        // example, "&Name" gives 'N' and "Name&" gives 0. Only the first '&' is looked at.
        if (idx < label.length() - 1 && idx >= 0)
            return label.charAt(idx + 1);
        return 0;
    }

    /**
     * Returns true if any of the controls in the list can expand controls vertically.
     */
    public static boolean hasExpandable(List controls) {
        for (Iterator iter = controls.iterator(); iter.hasNext();) {
            IFormControl next = (IFormControl) iter.next();
            if (next.canExpandVertically())
                return true;
        }
        return false;
    }

    /**
     * Displays a dialog for the given control with the given title and message.
     * <P>
     * The control is useful for displaying a variety of controls and modifying them as necessary.
     * Pass in the control that you want to display. Returns true if the dialog was closed with
     * OK, false otherwise.
     */
    public static boolean displayDialog(Shell theShell, IFormControl theControl, String title, String message) {
        SingleControlDialog dlg = new SingleControlDialog(theControl, title, message);
        if (dlg.open(theShell) == Dialog.OK)
            return true;
        return false;
    }

    /**
     * Opens an error dialog with the message from the given error
     */
    public static void displayError(Shell theShell, Throwable error) {
        MessageDialog.openError(theShell, Messages.getString("ControlUtil.Error_1"), error.getMessage()); //$NON-NLS-1$
    }

}
