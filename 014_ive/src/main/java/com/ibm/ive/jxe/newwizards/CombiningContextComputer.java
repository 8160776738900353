/*
 * Supplies help contexts for a control by putting its own context first, followed by the contexts
 * from the context computer the control already had when this object was built.
 */
package com.ibm.ive.jxe.newwizards;

import org.eclipse.jface.dialogs.IDialogPage;
import org.eclipse.swt.events.HelpEvent;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.help.IContextComputer;
import org.eclipse.ui.help.WorkbenchHelp;

public class CombiningContextComputer implements IContextComputer {
	
	private Object myContext;
	private static final Object[] emptyArray= new Object[0];
				
	private IContextComputer prevContextComputer;	// context computer previously set on the control
	
	
	public CombiningContextComputer(IDialogPage page,  Object context, Control control) {
		// The control's current help must be an IContextComputer here, or the cast throws.
		prevContextComputer= (IContextComputer)WorkbenchHelp.getHelp(control);

		myContext= context;
	}
	
	/*
	 * @see IContextComputer#computeContexts(HelpEvent)
	 */
	public Object[] computeContexts(HelpEvent event) {
		Object[] prevContexts= prevContextComputer.computeContexts(event);
		
		// If the earlier computer returns two contexts, the result holds three, with myContext at
		// index 0.
		Object[] result= new Object[prevContexts.length + 1];
		result[0]= myContext;
		System.arraycopy(prevContexts, 0, result, 1, prevContexts.length);
		return result;
	}
	
	/**
	 * Returns no local contexts.
	 */
	public Object[] getLocalContexts(HelpEvent event) {
		return emptyArray;
	}

}
