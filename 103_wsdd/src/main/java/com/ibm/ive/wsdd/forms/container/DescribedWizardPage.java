/*
 * Wizard page that builds its form above a separator and a read-only, wrapping text area. Whenever
 * a registered control reports a focus event, the page shows that control's description in the
 * text area. Each control added through addControl registers the page as its focus listener. The
 * text area is only updated once createControl has built it.
 */
package com.ibm.ive.wsdd.forms.container;

import com.ibm.ive.wsdd.forms.core.IFormControl;
import com.ibm.ive.wsdd.forms.core.IFormFocusListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class DescribedWizardPage extends FormWizardPage implements IFormFocusListener {
	private Composite childControl;
	private StyledText description;
	
	public DescribedWizardPage(String pageName, String description) {
		super(pageName, description);
	}

	public DescribedWizardPage(String pageName, String description, String title) {
		super(pageName, description);
		setTitle(title);
	}
	
	/**
	 * @see IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite parent) {
		// The outer composite uses a single-column grid with zero margins, so the child form,
		// divider and description stack vertically from edge to edge.
		Composite control = new Composite(parent, SWT.NULL);
		
		GridLayout layout = new GridLayout(1, true);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		control.setLayout(layout);
		childControl = new Composite(control, SWT.NULL);
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);
		childControl.setLayoutData(data);
		// Hotkeys are recomputed before createChildren fills childControl with the page's form.
		recomputeHotkeys();
		createChildren(childControl);
		
		Label divider = new Label(control, SWT.HORIZONTAL | SWT.SEPARATOR);
		divider.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// READ_ONLY and NO_FOCUS keep the description from being edited or taking focus, and
		// copying the parent background makes it look like a label.
		description = new StyledText(control, SWT.MULTI | SWT.WRAP | SWT.READ_ONLY | SWT.NO_FOCUS);
		description.setBackground(control.getBackground());
		GridData sepDiv = new GridData(GridData.FILL_BOTH);
		sepDiv.horizontalSpan = 1;
		description.setLayoutData(sepDiv);

		control.layout();
		setControl(control);
	}
	/* (non-Javadoc)
	 * @see com.ibm.ive.wsdd.forms.core.IFormFocusListener#focusEvent(com.ibm.ive.wsdd.forms.core.IFormControl, boolean)
	 */
	public void focusEvent(IFormControl control, boolean gained) {
		// Focus events that arrive before createControl has built the text area are ignored here.
		// Both gained and lost focus show the reporting control's description, and the relayout
		// lets the wrapped text resize.
		if (description != null) {
			String descrString = control.getDescription();
			description.setText(descrString);
			((Composite)getControl()).layout();
		}
	}
	/**
	 * @see com.ibm.ive.wsdd.forms.container.SmartWizardPage#addControl(com.ibm.ive.wsdd.forms.core.IFormControl)
	 */
	public void addControl(IFormControl control) {
		super.addControl(control);
		// Registering here means every control added to this page reports its focus changes to the
		// page.
		control.addFocusListener(this);;
	}
}
