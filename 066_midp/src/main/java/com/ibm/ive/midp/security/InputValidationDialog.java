package com.ibm.ive.midp.security;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Decorations;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * An input validation dialog to prompt the users for a password.
 */
public class InputValidationDialog extends Dialog {
	/**
	 * The title of the dialog.
	 */
	private String title;
	/**
	 * The message to display, or <code>null</code> if none.
	 */
	private String message,message1,message2;
	/**
	 * The input value; the empty string by default.
	 */
	private String value = ""; //$NON-NLS-1$
	/**
	 * The input validator, or <code>null</code> if none.
	 */
	private IInputValidator validator,validator1,validator2;
	/**
	 * Ok button widget.
	 */
	private Button okButton;
	/**
	 * Input text widget.
	 */
	private Text text,text1,text2;

	/**
	 * Error message label widget.
	 */
	private Label errorMessageLabel;

	/**
	 * Enabling The OK button or not
	 */
	private boolean enableok;
	
	/**
	 * Filled from the three text fields when OK is pressed. Each stays null if its message was
	 * null or the dialog was cancelled.
	 */
	private String pass,pass1,pass2;
	/**
	 * Creates an input dialog with OK and Cancel buttons. Note that the dialog
	 * will have no visual representation (no widgets) until it is told to open.
	 * <p>
	 * Note that the <code>open</code> method blocks for input dialogs.
	 * </p>
	 * 
	 * @param parentShell
	 *            the parent shell
	 * @param dialogTitle
	 *            the dialog title, or <code>null</code> if none
	 * @param dialogMessage
	 *            the dialog message, or <code>null</code> if none
	 * 
	 * @param validator
	 *            an input validator, or <code>null</code> if none
	 * @param validator1
	 *            an input validator, or <code>null</code> if none
	 * @param validator2
	 *            an input validator, or <code>null</code> if none
	 */
	public InputValidationDialog(Shell parentShell, String dialogTitle,
			String dialogMessage,String dialogMessage1, String dialogMessage2,IInputValidator validator,IInputValidator validator1,IInputValidator validator2) {
		super(parentShell);
		title = dialogTitle;
		this.validator = validator;
		this.validator1=validator1;
		this.validator2=validator2;
		message = dialogMessage;
		message1=dialogMessage1;
		message2=dialogMessage2;
		// OK stays disabled until the last text field that is present has been edited. See the
		// modify listeners in createDialogArea.
		enableok=false;
	}
	
	/*
	 * (non-Javadoc) Method declared on Dialog.
	 */
	protected void buttonPressed(int buttonId) {
		if (buttonId == IDialogConstants.OK_ID) {
			// Only the fields whose message was non-null were created, so only those are read.
			if(message!=null)
			{
				setPass(text.getText());
			}
			if(message1!=null)
			{
				setPass1(text1.getText());
			}
			if(message2!=null)
			{
				setPass2(text2.getText());
			}
		}
		super.buttonPressed(buttonId);
	}
	
	/*
	 * (non-Javadoc) Method declared on Window.
	 */
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		if (title != null)
			shell.setText(title);
	}

	/*
	 * (non-Javadoc) Method declared on Dialog.
	 */
	protected void createButtonsForButtonBar(Composite parent) { 
		// create OK and Cancel buttons by default
		okButton = createButton(parent, IDialogConstants.OK_ID,
				IDialogConstants.OK_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID,
				IDialogConstants.CANCEL_LABEL, false);
		//do this here because setting the text will set enablement on the ok
		// button
		text.setFocus();
		// The dialog area is built before the button bar. That is why setText can run here: its
		// modify event calls validateInput, which needs both okButton and errorMessageLabel to
		// exist. The call to text.setFocus above requires message to be non-null, because text is
		// only created in that case.
		if (value != null) {
			text.setText(value);
			text.selectAll();
		}
	}

	/*
	 * (non-Javadoc) Method declared on Dialog.
	 */
	protected Control createDialogArea(final Composite parent) {
		// create composite
		// create message
		WorkbenchHelp.setHelp(
        		parent,
        		"com.ibm.ive.midp.midp_security_context");//$NON-NLS-1$
		Composite composite = (Composite) super.createDialogArea(parent);
		if (message != null) {
			Label label = new Label(composite, SWT.WRAP);
			label.setText(message);
			GridData data = new GridData(GridData.GRAB_HORIZONTAL
					| GridData.GRAB_VERTICAL | GridData.HORIZONTAL_ALIGN_FILL
					| GridData.VERTICAL_ALIGN_CENTER);
			data.widthHint = 200;
			label.setLayoutData(data);
			label.setFont(parent.getFont());

			text = new Text(composite, SWT.SINGLE | SWT.BORDER);
			text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			// Input is masked with '*' except when the message is the custom-permission prompt,
			// which is entered as plain text.
			if(message.compareTo(Messages.getString("MainDialog.Enter_custom_permission_to_add__59"))!=0)//$NON-NLS-1$ 
			{
				text.setEchoChar('*');
			}
			text.addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					// When a second field follows, editing this one does not allow OK. That
					// decision is left to the later field.
					if (message1==null)
						enableok=true;
					validateInput(validator,text,parent);
			
				}
			});
		}
		if(message1!=null)
		{
			Label label1 = new Label(composite, SWT.WRAP);
			label1.setText(message1);
			GridData data = new GridData(GridData.GRAB_HORIZONTAL
					| GridData.GRAB_VERTICAL | GridData.HORIZONTAL_ALIGN_FILL
					| GridData.VERTICAL_ALIGN_CENTER);
			data.widthHint = 200;
			label1.setLayoutData(data);
			label1.setFont(parent.getFont());
			text1 = new Text(composite, SWT.SINGLE | SWT.BORDER);
			text1.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			text1.setEchoChar('*');
			text1.addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					// As above: with a third field present, only editing that field sets enableok.
					if (message2==null)
						enableok=true;
					validateInput(validator1,text1,parent);
				}
			});
		}
		if(message2!=null)
		{
			Label label2 = new Label(composite, SWT.WRAP);
			label2.setText(message2);
			GridData data = new GridData(GridData.GRAB_HORIZONTAL
					| GridData.GRAB_VERTICAL | GridData.HORIZONTAL_ALIGN_FILL
					| GridData.VERTICAL_ALIGN_CENTER);
			data.widthHint = 200;
			label2.setLayoutData(data);
			label2.setFont(parent.getFont());
			text2 = new Text(composite, SWT.SINGLE | SWT.BORDER);
			text2.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			text2.setEchoChar('*');
			text2.addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					enableok=true;
						validateInput(validator2,text2,parent);
				}
			});
		}
		errorMessageLabel = new Label(composite, SWT.WRAP);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		// The fixed height keeps room for an error message, so the layout does not shift when one
		// appears.
		data.heightHint = 35;
		errorMessageLabel.setLayoutData(data);
		errorMessageLabel.setFont(parent.getFont());
		return composite;
	}
	
	/**
	 * Returns the error message label.
	 * 
	 * @return the error message label
	 */
	protected Label getErrorMessageLabel() {
		return errorMessageLabel;
	}

	/**
	 * Returns the ok button.
	 * 
	 * @return the ok button
	 */
	protected Button getOkButton() {
		return okButton;
	}

	/**
	 * Returns the validator.
	 * 
	 * @return the validator
	 */
	protected IInputValidator getValidator() {
		return validator;
	}

	/**
	 * Validates the input.
	 * <p>
	 * The default implementation of this framework method delegates the request
	 * to the supplied input validator object; if it finds the input invalid,
	 * the error message is displayed in the dialog's message line. This hook
	 * method is called whenever the text changes in the input field.
	 * </p>
	 */
	protected void validateInput(IInputValidator validator, Text text, 
			Composite parent) {
		// Each field is checked against its own validator. A null validator means any input is
		// accepted.
		String errorMessage = null;

		if (validator != null) {
			errorMessage = validator.isValid(text.getText());
		}
		if (errorMessage == null && this.text != null && this.validator != null)
			errorMessage = this.validator.isValid(this.text.getText());
		if (errorMessage == null && text1 != null && validator1 != null)
			errorMessage = validator1.isValid(text1.getText());
		if (errorMessage == null && text2 != null && validator2 != null)
			errorMessage = validator2.isValid(text2.getText());
		errorMessageLabel.setText(errorMessage == null ? "" : errorMessage); //$NON-NLS-1$
		Color red = new Color(parent.getShell().getDisplay(),255,0,0);
		errorMessageLabel.setForeground(red);
		// OK requires every present field to be valid and enableok. The field being edited is
		// checked first, then the others.
		okButton.setEnabled(errorMessage == null && enableok);
		errorMessageLabel.getParent().update();
	}

	public String getPass() {
		return pass;
	}

	public String getPass1() {
		return pass1;
	}

	public String getPass2() {
		return pass2;
	}

	public void setPass(String pass) {
		this.pass = pass;
	}

	public void setPass1(String pass1) {
		this.pass1 = pass1;
	}

	public void setPass2(String pass2) {
		this.pass2 = pass2;
	}
}
