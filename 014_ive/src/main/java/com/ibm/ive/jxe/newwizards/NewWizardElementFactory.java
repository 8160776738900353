/*
 * Static helpers that build widgets for the new wizards' pages. Each widget is added to the given
 * parent in the order it is created, so the caller's grid layout decides where it sits.
 */
package com.ibm.ive.jxe.newwizards;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import com.ibm.ive.j9.J9Plugin;

/**
 * The widgets of the new wizards' pages (rows of a grid layout).
 */
public class NewWizardElementFactory {

	public static Label createLabel(Composite parent, String text) {
		Label label= new Label(parent, SWT.NONE);
		label.setText(text);
		return label;
	}

	public static Text createText(Composite parent) {
		// A single line with a border that takes the spare width of its grid cell.
		Text text= new Text(parent, SWT.SINGLE | SWT.BORDER);
		text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		return text;
	}

	public static Button createBrowseButton(Composite parent, boolean enabled) {
		Button button= new Button(parent, SWT.PUSH);
		button.setText(J9Plugin.getString("DeviceConfiguration.Browse...")); //$NON-NLS-1$
		// A disabled button can be made now and enabled later by the caller.
		button.setEnabled(enabled);
		return button;
	}

	/**
	 * A horizontal line over the whole row.
	 */
	public static Label createSeperator(Composite parent) {
		Label separator= new Label(parent, SWT.SEPARATOR | SWT.HORIZONTAL);
		GridData data= new GridData(GridData.FILL_HORIZONTAL);
		// It spans three columns, so it fills the row only in a parent grid of three columns.
		data.horizontalSpan= 3;
		separator.setLayoutData(data);
		return separator;
	}

	public static ProjectSelector createProjectSelector(Composite parent, IStructuredSelection selection, String jcl) {
		// The one class library name serves both as the library list and as the message, and no
		// label is given.
		return new ProjectSelector(parent, selection, jcl, jcl, null);
	}

	public static ProjectSelector createProjectSelector(Composite parent, IStructuredSelection selection, String[] jcls, String message, String label) {
		return new ProjectSelector(parent, selection, jcls, message, label);
	}
}
