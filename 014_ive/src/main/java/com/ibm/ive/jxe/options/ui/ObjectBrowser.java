package com.ibm.ive.jxe.options.ui;

import org.eclipse.swt.widgets.Shell;

/**
 * Asks the user for the values of an option (a new item of a list option, or a changed one).
 */
public abstract class ObjectBrowser {

	private String fOptionName;
	private String fTitle;

	/**
	 * The option name is the option whose values this browser asks for; subclasses put the title
	 * on the dialogs they open.
	 */
	protected ObjectBrowser(String optName, String title) {
		fOptionName = optName;
		fTitle = title;
	}

	public String getOptionName() {
		return fOptionName;
	}

	public String getTitle() {
		return fTitle;
	}

	/**
	 * The values the user chose, starting from the current one (null for a new value); null when
	 * cancelled.
	 */
	public abstract Object[] browse(Shell shell, Object current);
}
