/*
 * Passes a button selection on to its ProjectSelector so that a project can be chosen.
 */
package com.ibm.ive.jxe.newwizards;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * The project selector's browse button: opens its project choice.
 */
class ProjectSelectorClosure2 extends SelectionAdapter {

	private ProjectSelector fSelector;

	ProjectSelectorClosure2(ProjectSelector selector) {
		fSelector= selector;
	}

	public void widgetSelected(SelectionEvent e) {
		// The active shell of the event widget's display is handed to chooseProject.
		fSelector.chooseProject(e.widget.getDisplay().getActiveShell());
	}
}
