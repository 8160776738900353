package com.ibm.ive.analyzer.util;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Decorations;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog base that can carry a title; the title is applied only when the shell is configured.
 */
public abstract class AbstractDialog extends Dialog {

	String baseResKey;

	String title;

	public AbstractDialog(Shell parentShell) {
		super(parentShell);
	}

	public AbstractDialog(Shell parentShell, String title) {
		super(parentShell);
		setTitle(title);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		// set the title
		if (title != null)
			newShell.setText(getTitle());
	}

	/** 
	 * Get the title
	 * @return String
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * Set the title
	 * @param title The title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}
}
