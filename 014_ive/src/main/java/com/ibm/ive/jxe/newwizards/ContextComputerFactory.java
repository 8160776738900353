package com.ibm.ive.jxe.newwizards;

import org.eclipse.jface.dialogs.IDialogPage;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.help.DialogPageContextComputer;
import org.eclipse.ui.help.IContextComputer;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * Chooses a help context computer that keeps any computer already set on a control.
 */
public class ContextComputerFactory {
			
	public static IContextComputer getContextComputer(IDialogPage page, Control control, Object context) {
		
		 IContextComputer result;
		
		Object prevContext= WorkbenchHelp.getHelp(control);
		
		// Wrapping keeps the existing computer's contexts instead of dropping them.
		if (prevContext instanceof IContextComputer) {	//already an IContextComputer set
			result= new CombiningContextComputer(page, context, control);
		} else if (prevContext == null) {				// no context computer, use default for this page
			result= new DialogPageContextComputer(page, context);
		} else {										// prev context is some other object
			// A help object that is not a computer is dropped.
			result= new DialogPageContextComputer(page, context);
		}
		
		return result;
	}

}
