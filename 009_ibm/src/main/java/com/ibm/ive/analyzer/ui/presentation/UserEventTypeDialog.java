/*
 * A dialog that lists integer event types and records the one the user selects. setEventTypes must
 * be called before the dialog area is built, because createDialogArea iterates the array. If
 * nothing is selected, getSelectedEvent returns the field default of 0.
 */
package com.ibm.ive.analyzer.ui.presentation;

import com.ibm.ive.analyzer.util.AbstractDialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.help.WorkbenchHelp;

public class UserEventTypeDialog extends AbstractDialog {

	int[] eventTypes;
	List eventTypeList;
	int selectedEventType;
	
	public UserEventTypeDialog(Shell shell) {
		super(shell,"UserEventTypeDialog");	 //$NON-NLS-1$
		
	}

	protected Control createDialogArea(Composite parent) {
		Composite panel = (Composite)super.createDialogArea(parent);
		eventTypeList = new List(panel, SWT.BORDER | SWT.V_SCROLL);
		// Each type is shown as its decimal text, so the selection handler can parse it back to
		// the same int.
		for (int i = 0; i < eventTypes.length; i++) {
			eventTypeList.add(Integer.toString(eventTypes[i]));
		}
		eventTypeList.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				try {
					// With no selection, getSelectionIndex gives -1 and getItem throws. The catch
					// then keeps the earlier value.
					selectedEventType = Integer.parseInt(eventTypeList.getItem(eventTypeList.getSelectionIndex()));
				} catch (Exception ex) {
					// no valid selection; keep the previous value
				}
			}
		});
		GridData data = new GridData(GridData.FILL_BOTH);
		// The width and height hints set the list's preferred size, while FILL_BOTH lets it grow
		// with the dialog.
		data.widthHint = 100;
		data.heightHint = 150;

		eventTypeList.setLayoutData(data);
		return panel;
	}

	public int getSelectedEvent() {
		return selectedEventType;
	}

	public void setEventTypes(int[] eventTypes) {
		this.eventTypes = eventTypes;

	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		// Attaches the workbench help context, so help requests from this shell open the matching
		// help page.
		WorkbenchHelp.setHelp(shell, "com.ibm.ive.analyzer.user_event_type_dialog_context"); //$NON-NLS-1$
	}

}
