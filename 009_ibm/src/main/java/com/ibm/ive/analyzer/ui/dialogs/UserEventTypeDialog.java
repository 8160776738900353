/*
 * Lets the user pick one integer event type from a list filled from the array given to
 * setEventTypes, which must be set before the dialog area is built. Each selection or double-click
 * parses the chosen item back into selectedEventType, which getSelectedEvent returns.
 */
package com.ibm.ive.analyzer.ui.dialogs;

import com.ibm.ive.analyzer.AnalyzerPluginMessages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.help.WorkbenchHelp;

public class UserEventTypeDialog extends AbstractDialog implements SelectionListener {

	private int[] eventTypes;
	private List eventTypeList;
	private int selectedEventType;

	public UserEventTypeDialog(Shell parentShell) {
		super(parentShell);
		// Adds resizing to whatever shell style the superclass sets.
		setShellStyle(getShellStyle() | SWT.RESIZE);
		setTitle(AnalyzerPluginMessages.getString("UserEventTypeDialog.title"));
		WorkbenchHelp.setHelp(parentShell, "com.ibm.ive.analyzer.userEventType_dialog_context");
	}
	protected Control createDialogArea(Composite parent) {
		Composite panel = (Composite)super.createDialogArea(parent);
	
		eventTypeList = new List(panel, SWT.VERTICAL | SWT.BORDER);
		for (int i = 0; i < eventTypes.length; i++) 
			eventTypeList.add(Integer.toString(eventTypes[i]));
		eventTypeList.addSelectionListener(this);
		GridData data = new GridData(GridData.FILL_BOTH);
		data.widthHint = 100;
		eventTypeList.setLayoutData(data);
		
		return panel;
	}
	public int getSelectedEvent() {
		return selectedEventType;
	}
	public void setEventTypes(int[] eventTypes) {
		this.eventTypes = eventTypes;
	}
	public void widgetSelected(SelectionEvent e) {
		try {
			// Parses the displayed string back into the int it came from; if this throws, the
			// previous value is kept, and if nothing was ever selected getSelectedEvent returns 0.
			selectedEventType = Integer.parseInt(eventTypeList.getItem(eventTypeList.getSelectionIndex()));
		} catch (Exception ex) {}
	}
	public void widgetDefaultSelected(SelectionEvent e) {
		widgetSelected(e);
	}
}
