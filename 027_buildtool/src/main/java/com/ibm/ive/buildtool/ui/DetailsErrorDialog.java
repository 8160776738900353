/*
 * Modal error dialog showing an icon, a message and a Details button that expands a hidden text
 * pane for longer text such as a build log. The message and details are fixed in the constructor,
 * before create builds the widgets. createDialogArea adds the icon and message, and
 * createDialogAndButtonArea appends the collapsed details pane. The button bar wires Details to
 * grow or shrink the shell, and openError wraps the whole create, open and close sequence.
 */
package com.ibm.ive.buildtool.ui;

import com.ibm.ive.wsdd.forms.builder.RowInfo;
import com.ibm.ive.wsdd.forms.builder.SimpleGridLayout;
import com.ibm.ive.wsdd.forms.controls.ControlUtil;
import com.ibm.ive.wsdd.forms.controls.ScrollableTextControl;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IconAndMessageDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * Error dialog with Details field, that will show more information on a given problem.
 */

public class DetailsErrorDialog extends IconAndMessageDialog {
    private Button detailsButton;

    private Cursor detailsArrowCursor;
    private boolean showingDetails = false;
    protected Composite detailsControl;
    private ScrollableTextControl detailsText;
    private Control detailsTextControl;

    public DetailsErrorDialog(Shell parentShell, String message, String details) {
        super(parentShell);
        // message is the inherited field that createMessageArea reads, so it must be set before
        // create. detailsText holds the details before any widget exists;
        // createDialogAndButtonArea later builds its control.
        this.message = message;
        detailsText = new ScrollableTextControl();
        detailsText.setText(details);
    }

    /**
     * Show a modal details error dialog.
     * @param parentShell parent
     * @param title title of the dialog
     * @param message main error message
     * @param details details of the error, as would be expanded under "details"
     */
    public static void openError(Shell parentShell, String title, String message, String details) {
        DetailsErrorDialog dlg = new DetailsErrorDialog(parentShell, message, details);
        // create must come first because the shell exists only afterwards. With blocking on, open
        // returns only when the user dismisses the dialog.
        dlg.create();
        dlg.getShell().setText(title);
        dlg.setBlockOnOpen(true);
        dlg.open();
        dlg.close();
    }

    /**
     * @param text
     */
    public void setDetailsText(String text) {
        detailsText.setText(text);
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.dialogs.IconAndMessageDialog#getImage()
     */
    protected Image getImage() {
        // Uses the shared JFace error image from the image registry, which this dialog must not
        // dispose.
        return JFaceResources.getImageRegistry().get("dialog_error_image"); //$NON-NLS-1$
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite)
     */
    protected void createButtonsForButtonBar(Composite parent) {
        detailsButton = createButton(parent, IDialogConstants.DETAILS_ID, IDialogConstants.SHOW_DETAILS_LABEL, false);
        // OK is the default button, and Details comes before it in the bar.
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
        if(detailsArrowCursor == null) detailsArrowCursor = new Cursor(parent.getDisplay(), SWT.CURSOR_ARROW);
        detailsButton.setCursor(detailsArrowCursor);
        detailsButton.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event e) {
                showingDetails = !showingDetails;
                Shell s = getShell();
                // Same toggle as the progress dialog: the shell height and the pane's heightHint
                // change by 100 vertical dialog units in pixels, growing on show and shrinking on
                // hide.
                int expandHeight = convertVerticalDLUsToPixels(100);
                Rectangle bounds = s.getBounds();
                GridData data = (GridData)detailsControl.getLayoutData();
                if (showingDetails) {
                    detailsButton.setText(IDialogConstants.HIDE_DETAILS_LABEL);
                    bounds.height += expandHeight;
                    data.heightHint = expandHeight;
                } else {
                    detailsButton.setText(IDialogConstants.SHOW_DETAILS_LABEL);
                    data.heightHint = 0;
                    bounds.height -= expandHeight;
                }
                detailsTextControl.setVisible(showingDetails);
                s.setBounds(bounds);
                s.layout(true);
            }
        });
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.dialogs.Dialog#createDialogAndButtonArea(org.eclipse.swt.widgets.Composite)
     */
    protected void createDialogAndButtonArea(Composite parent) {
        super.createDialogAndButtonArea(parent);
        // create a text control on a composite which is then added to the dialog area
        // this is such that visibility may be turned on and off
        detailsControl = new Composite(parent, SWT.NONE);
        SimpleGridLayout layout = new SimpleGridLayout(1);
        layout.setMargins(new Point(0, 0));
        layout.setRow(0, RowInfo.createGrowing(1));
        layout.setCol(0, RowInfo.createGrowing(1));
        detailsControl.setLayout(layout);
        GridData data = new GridData(GridData.FILL_BOTH);
        data.horizontalSpan = 2;
        data.verticalSpan = 1;
        // The pane starts collapsed with heightHint 0 and spans two columns of the parent's grid.
        data.heightHint = 0;
        detailsControl.setLayoutData(data);
        // ControlUtil builds the widget for the text object inside the composite; the returned
        // control is what the toggle shows and hides.
        detailsTextControl = ControlUtil.createControl(detailsText, detailsControl);
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
     */
    protected Control createDialogArea(Composite parent) {
        // The icon and message go into parent first, then super adds the standard dialog area
        // after them.
        createMessageArea(parent);
        return super.createDialogArea(parent);
    }
}
