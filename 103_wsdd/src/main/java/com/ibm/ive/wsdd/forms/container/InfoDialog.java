package com.ibm.ive.wsdd.forms.container;

import com.ibm.ive.wsdd.forms.builder.GridLayoutFactory;
import com.ibm.ive.wsdd.forms.core.IFormControl;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * A Dialog that holds a single widget. It can be made "user resizeable".
 */
public class InfoDialog {
	/**
	 * Dialog subclass built per open() call so the owner's settings are read at that point.
	 */
	private static class InfoDialogHelper extends Dialog {
		final InfoDialog owner;
		public InfoDialogHelper(InfoDialog dialog, Shell parentShell) {
			super(parentShell);
			this.owner = dialog;
			// The style must be set before the shell is created, hence in the constructor.
			if (dialog.resizable)
				setShellStyle(getShellStyle() | SWT.RESIZE);
		}
		
		private Point convertDLUsToPixels(Point DLUs) {
			return new Point(convertHorizontalDLUsToPixels(DLUs.x), convertVerticalDLUsToPixels(DLUs.y));
		}
		
		protected void createButtonsForButtonBar(Composite parent) {
			createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		}
		protected Control createDialogArea(Composite parent) {
			Composite container = new Composite(parent, SWT.NULL);
			GridData data = new GridData(GridData.FILL_BOTH);
			// Lets the single row grow vertically only if the control can use the extra height.
			boolean growing = owner.ctl.canExpandVertically();
			container.setLayoutData(data);
			GridLayoutFactory fact = new GridLayoutFactory(container, 1);
			fact.setGrowingColumn(0, true);
			fact.beginRow(growing);
			fact.createControl(owner.ctl, GridLayoutFactory.FILL);
			return container;
		}
		/**
		 * Creates and returns the contents of this dialog's window.
		 *
		 * <p>
		 * The <code>Dialog</code> implementation of this framework method
		 * creates and lays out a composite using <code>createDialogArea</code>
		 * and <code>createButtonBar</code>. Subclasses may override if they
		 * have special requirements such as the dialog window itself being
		 * the parent of the composite
		 * </p>
		 * <p>Note: this method need not return the same widget parented by the
		 * parent argument.</p>
		 *
		 * @param parent the parent composite to contain the dialog area
		 * @return the dialog's contents composite
		 */
		protected Control createContents(Composite parent) {
			Control result = super.createContents(parent);
			// Title and size are applied after super.createContents because the shell exists only
			// then.
			getShell().setText(owner.title);
			// initialSize is in dialog units and converted with the current font, so 300x225
			// scales with font size.
			getShell().setSize(convertDLUsToPixels(owner.initialSize));
			getShell().layout();
			return result;
		}
	}

	private IFormControl ctl;	
	private String title;
	/**
	 * Default size in dialog units, not pixels.
	 */
	private Point initialSize = new Point(300, 225);
	private boolean resizable;
	
	public InfoDialog(IFormControl control, String windowTitle) {
		this.ctl = control;
		this.title = windowTitle;
	}
	/**
	 * Indicates whether this dialog is resizeable by the user.
	 */
	public void allowResize(boolean allow) {
		this.resizable = allow;
	}
	/**
	 * The initial size of the dialog.
	 */
	public void setSize(Point size) {
		// Takes effect on the next open(), being read in createContents.
		this.initialSize = size;
	}
	public int open(Shell theShell) {
		InfoDialogHelper dlg = new InfoDialogHelper(this, theShell);
		return dlg.open();
	}
}
