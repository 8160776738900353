/*
 * Backs a form control for entering a help context id, with a text field and a Test button.
 * createControl passes layout to ControlUtil.createButtoned, and createButtoned builds the field
 * and the button. Each edit goes through valueChanged, which enables the button only when the
 * workbench help support has a context with text for that id. checkErrors uses the flags to decide
 * whether a blank or unknown id is an error, a message or allowed.
 */
package com.ibm.ive.j9.forms.eclipse;

import com.ibm.ive.wsdd.forms.controls.AbstractFormControl;
import com.ibm.ive.wsdd.forms.controls.ControlUtil;
import com.ibm.ive.wsdd.forms.core.ErrorCollector;
import com.ibm.ive.wsdd.forms.core.IButtonedControl;

import org.eclipse.help.IContext;
import org.eclipse.help.IHelp;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * Control for selecting a help context.
 * 
 *
 * 
 */
public class HelpContextIdControl extends AbstractFormControl implements IButtonedControl {

	private long flags;

	private Text fContextId;

	private Button browseButton;

	/**
	 * Constructs a new help context ID control with the specified flags.
	 * @param newFlags the new flags.
	 */
	public HelpContextIdControl(long newFlags) {
		this.flags = newFlags;
		// Starting from the empty string rather than null means a new control reads as blank in
		// isEmpty, and getValue still casts to a String.
		super.value = "";
	}

	/**
	 * A blank value returns right after the required check, so the existence checks run only for
	 * non-blank ids. If both flag 8 and flag 2 are set, a missing context gets both the message
	 * and the error.
	 */
	protected void checkErrors(ErrorCollector collector) {
		if (isEmpty()) {
			// flag 1: a value is required
			if ((flags & 1L) != 0) {
				collector.setError(Messages.getString("HelpContextIdControl.Enter_a_help_context_ID_2"), //$NON-NLS-1$
					0);
			}
			return;
		}
		// flag 8: warn when the context does not exist
		if ((flags & 8L) != 0) {
			if (!contextExists()) {
				collector.setMessage(Messages.getString("HelpContextIdControl.The_help_context_does_not_exist_3"), //$NON-NLS-1$
				2);
			}
		} 
		// flag 2: the context is required to exist
		if ((flags & 2L) != 0) {
			if (!contextExists()) {
				collector.setError(Messages.getString("HelpContextIdControl.The_help_context_does_not_exist_4"), //$NON-NLS-1$
						3);
			}
		}
	}

	/**
	 * Only null or a zero-length string counts as empty, so an id of a single space goes on to the
	 * existence checks.
	 */
	protected boolean isEmpty() {
		String value =  (String)getValue();
		return (value == null || value.length() == 0);
	}


	protected void updateControlValue(Object newValue) {
		if (fContextId != null) {
			fContextId.setText((String) newValue);
		}
	}

	public void createControl(Composite parent) {
		ControlUtil.createButtoned(this, parent);
	}

	/**
	 * The base class handles the new value first. The Test button is then enabled only if the id
	 * resolves to a context with text.
	 */
	protected void valueChanged(Object newValue) {
		super.valueChanged(newValue);
		if (browseButton != null) {
			browseButton.setEnabled(contextExists());
		}
	}
	
	/**
	 * A null value returns null without asking the help system. Otherwise the id is looked up
	 * through the workbench help support.
	 */
	public IContext getContext() {
		String value =  (String)getValue();
		if (value == null) return null;
		IHelp help = WorkbenchHelp.getHelpSupport();
		return help.getContext(value);
	}

	/**
	 * A context counts as existing only when the lookup returns one and its getText is not null.
	 */
	public boolean contextExists() {
		IContext ctxt = getContext();
		if (ctxt == null) return false;
		if (ctxt.getText() != null) return true;
		return false;
	}
	
	protected void test() {
		IContext context = getContext();
		if (context != null) WorkbenchHelp.displayHelp(context);
	}
	
	/**
	 * The modify listener is attached before refreshControlValue, so the stored value and the text
	 * field stay linked from the start.
	 */
	public void createButtoned(Composite parent) {
		fContextId = new Text(parent, SWT.BORDER);
		fContextId.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				valueChanged(fContextId.getText());
			}
		});
		initSwtControl(fContextId);
		browseButton = new Button(parent, SWT.PUSH);
		browseButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				test();
			}
		});
		browseButton.setText(Messages.getString("HelpContextIdControl.&Test_5")); //$NON-NLS-1$
		initSwtControl(browseButton);

		refreshControlValue();
		refreshEnablement(isEnabled());
	}

	public Class getValueType() {
		return String.class;
	}

	/**
	 * This assumes createButtoned has already run, because both widget fields are used without a
	 * null check.
	 */
	public void refreshEnablement(boolean isEnabled) {
		fContextId.setEnabled(isEnabled);
		browseButton.setEnabled(isEnabled && contextExists());
	}

	/**
	 * Returns false before the widgets are created and after the text field is disposed.
	 */
	protected boolean controlExists() {
		if (fContextId != null && !fContextId.isDisposed()) return true;
		return false;
	}

}
