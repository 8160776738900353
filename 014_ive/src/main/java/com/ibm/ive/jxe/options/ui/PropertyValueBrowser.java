/*
 * Asks for a name=value pair in a modal JFace dialog with two labelled text fields, filled in from
 * the current PropertyValue when there is one. The constructor supplies the two labels. browse
 * returns a one-element array with the new pair, or null when the dialog is cancelled.
 */
package com.ibm.ive.jxe.options.ui;

import com.ibm.ive.j9.AbstractWSDDPlugin;
import com.ibm.ive.jxe.options.PropertyValue;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Asks for a name=value pair (a property, a macro, a segment's address).
 */
public class PropertyValueBrowser extends ObjectBrowser {

	private String fPropName;
	private String fValName;

	public PropertyValueBrowser(String optName, String title, String propName, String valName) {
		super(optName, title);
		fPropName = propName;
		fValName = valName;
	}

	public Object[] browse(Shell shell, Object current) {
		final PropertyValue initial = current instanceof PropertyValue ? (PropertyValue) current : null;
		// A one-element array lets the anonymous dialog hand its pair back, since the inner class
		// can only use final locals.
		final PropertyValue[] result = new PropertyValue[1];
		// Without a shell the active workbench shell becomes the parent.
		Dialog dialog = new Dialog(shell != null ? shell : AbstractWSDDPlugin.getActiveWorkbenchShell()) {
			private Text fName;
			private Text fValue;
			protected void configureShell(Shell s) {
				super.configureShell(s);
				s.setText(getTitle());
			}
			protected Control createDialogArea(Composite parent) {
				Composite c = (Composite) super.createDialogArea(parent);
				((GridLayout) c.getLayout()).numColumns = 2;
				new Label(c, SWT.NONE).setText(fPropName);
				fName = new Text(c, SWT.SINGLE | SWT.BORDER);
				fName.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
				new Label(c, SWT.NONE).setText(fValName);
				fValue = new Text(c, SWT.SINGLE | SWT.BORDER);
				fValue.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
				if (initial != null) {
					fName.setText(initial.getName());
					fValue.setText(initial.getValue());
				}
				return c;
			}
			protected void buttonPressed(int id) {
				if (id == IDialogConstants.OK_ID) {
					// Returning before super.buttonPressed keeps the dialog open while the name is
					// blank. The name is trimmed; the value is kept as typed.
					if (fName.getText().trim().length() == 0)
						return;
					result[0] = new PropertyValue(fName.getText().trim(), fValue.getText());
				}
				super.buttonPressed(id);
			}
		};
		// result is only set on OK with a name, so a cancelled dialog leaves it null.
		if (dialog.open() != Window.OK || result[0] == null)
			return null;
		return result;
	}
}
