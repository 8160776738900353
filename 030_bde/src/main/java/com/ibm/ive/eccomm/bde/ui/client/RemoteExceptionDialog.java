/*
 * Resizable modal dialog that shows a throwable's message, with a Details button that adds or
 * removes a text area holding the full stack trace. createDialogArea builds the message label once
 * and keeps its composite. buttonPressed toggles the trace by checking the button's current label,
 * creates or disposes the Text inside that composite, and repacks the shell. When a bundle name is
 * given, it is appended to the title in brackets.
 */
package com.ibm.ive.eccomm.bde.ui.client;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * This dialog is used to display a server exception.
 */
public class RemoteExceptionDialog extends Dialog {
	
	/**
	 * The button's label doubles as the toggle state: buttonPressed compares the current text with
	 * SHOW_DETAILS_LABEL to decide whether to show or hide the trace.
	 */
	private static final String SHOW_DETAILS_LABEL = CDSClientMessages.getString("RemoteExceptionDialog.button.show_details"); //$NON-NLS-1$
	private static final String HIDE_DETAILS_LABEL = CDSClientMessages.getString("RemoteExceptionDialog.button.hide_details"); //$NON-NLS-1$
	/**
	 * Custom button id given to createButton and matched in buttonPressed to toggle the details.
	 */
	private static final int DETAILS_ID = 1001;
	
	private Throwable throwable;
	/**
	 * Kept so that buttonPressed can later add the trace area to the same layout.
	 */
	private Composite composite;
	/**
	 * Non-null only while the details are showing; it is disposed and reset to null on hide.
	 */
	private Text stackTraceText;
	private Button detailsButton;
	
	// The bundle name that this exception applies to..
	private String bundleName;
	
	/**
	 * theBundleName may be null, in which case the title gets no bracketed suffix.
	 */
	public RemoteExceptionDialog(Shell shell, String theBundleName, Throwable theThrowable) {
		super(shell);
		// Make this dialog resizable
		setShellStyle(getShellStyle() | SWT.RESIZE);
		bundleName = theBundleName;
		throwable = theThrowable;
	}
	
	/**
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(Composite)
	 */
	protected Control createDialogArea(Composite parent) {
		// Build the title
		String title = CDSClientMessages.getString("RemoteExceptionDialog.title"); //$NON-NLS-1$
		if (bundleName != null) {
			// For a bundle named "demo" the result is the localized title followed directly by
			// "[demo]", with no space between them.
			title = new StringBuffer(String.valueOf(title)).append("[").append(bundleName).append("]").toString();  //$NON-NLS-1$//$NON-NLS-2$
		}
		getShell().setText(title);
		
		// Create a composite with standard margins and spacing
		composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
		layout.marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
		layout.verticalSpacing = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING);
		layout.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH | GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL));
		composite.setFont(parent.getFont());
		
		Label label = new Label(composite, SWT.WRAP);
		// A null message becomes an empty label, because an SWT Label rejects null text.
		label.setText(throwable.getMessage() == null ? "" : throwable.getMessage());
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		// The width hint of a quarter of the display width makes long messages wrap; for example,
		// a 1920-pixel-wide display gives 480 pixels.
		data.widthHint = parent.getDisplay().getBounds().width / 4;
		label.setLayoutData(data);
		
		return composite;	
	}
	
	
	/**
	 * Throwable.printStackTrace writes the trace, including any causes, into the StringWriter,
	 * which then yields the whole text.
	 */
	private String getTrace() {
		StringWriter sw = new StringWriter();
		PrintWriter writer = new PrintWriter(sw);
		throwable.printStackTrace(writer);
		return sw.toString();
	}

	/**
	 * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(Composite)
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		// Create the Details button to toggle the displaying of the exception trace.
		detailsButton = createButton(parent, DETAILS_ID, SHOW_DETAILS_LABEL, false);
		// OK is the default button, so pressing Enter closes the dialog.
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
	}


	/**
	 * @see org.eclipse.jface.dialogs.Dialog#buttonPressed(int)
	 */
	protected void buttonPressed(int id) {
		// The superclass handles OK and Cancel; for DETAILS_ID it does nothing, so the dialog
		// stays open while the trace is toggled.
		super.buttonPressed(id);
		if (id == DETAILS_ID) {
			if (detailsButton.getText().equals(SHOW_DETAILS_LABEL)) {
				detailsButton.setText(HIDE_DETAILS_LABEL);
				stackTraceText = new Text(composite, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
				stackTraceText.setText(getTrace());
				GridData data = new GridData(GridData.FILL_BOTH | GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL);
				// The height hint fits about ten lines. A width hint of 0 stops long trace lines
				// from widening the dialog; the horizontal scroll bar shows them instead.
				data.heightHint = stackTraceText.getLineHeight() * 10;
				data.widthHint = 0;
				stackTraceText.setLayoutData(data);
				// Repacking resizes the shell to fit the newly added text area; the same call
				// after disposal shrinks it back.
				getShell().pack(true);
			} else {
				detailsButton.setText(SHOW_DETAILS_LABEL);
				stackTraceText.dispose();
				stackTraceText = null;
				getShell().pack(true);
			}
		}
	}
}
