/*
 * Toggles time display between nanoseconds and the other unit for the registered views. On run,
 * each dependant's input is resolved to its SelectedEventsElement, either directly or as a
 * thread's parent. That element's nanosecond flag is flipped through setElementProperty so a
 * domain event fires, then the checked state and tooltip follow the new value. A set of already
 * flipped elements keeps views that share one parent from undoing each other's flip.
 */
package com.ibm.ive.analyzer.ui.eventdisplay;

import com.ibm.ive.analyzer.AnalyzerPluginMessages;

import com.ibm.ive.analyzer.AnalyzerPluginImages;
import com.ibm.ive.analyzer.IElementViewPart;
import com.ibm.ive.analyzer.ui.actions.AnalyzerAction;
import com.ibm.jface.old.IElement;
import com.ibm.jface.old.SetPropertyVetoException;

import org.eclipse.jface.util.ListenerList;
import org.eclipse.ui.help.WorkbenchHelp;

public class ShowNanosecondsAction extends AnalyzerAction {
	private ListenerList dependants = new ListenerList(2);/* IElementViewPart */

public ShowNanosecondsAction() {
	super();
	setText(com.ibm.ive.analyzer.AnalyzerPluginMessages.getString("ShowNanosecondsAction.label")); //$NON-NLS-1$
	setToolTipText(com.ibm.ive.analyzer.AnalyzerPluginMessages.getString("ShowNanosecondsAction.tooltip")); //$NON-NLS-1$
	setDescription(com.ibm.ive.analyzer.AnalyzerPluginMessages.getString("ShowNanosecondsAction.description")); //$NON-NLS-1$
	setImageDescriptor(AnalyzerPluginImages.DESC_NANO_SECOND);
	setEnabled(false);
	setChecked(false);

	WorkbenchHelp.setHelp(this, "com.ibm.ive.analyzer.showNanoseconds_action_context"); //$NON-NLS-1$
}
public void run()
{
	
	Object listeners[] = dependants.getListeners();
	java.util.Set flipped = new java.util.HashSet();
	for (int j=0; j<listeners.length; j++){
		IElementViewPart viewPart = (IElementViewPart)listeners[j];

		IElement input = viewPart.getInput();
		SelectedEventsElement settings = null;
		// An input of any other type returns from run, leaving later dependants untouched.
		if (input.getElementType().equals(ISelectedEventsProperties.P_TYPE_STRING)){
			settings = (SelectedEventsElement)input;
			
		}else if ( input.getElementType().equals(IDisplayThreadProperties.P_TYPE_STRING)){
			settings = ((DisplayThreadElement)input).getParent();
		}else
			return;
		// A vetoed change is swallowed and the loop goes on with the next dependant.
		try {
			// Each parent is flipped only once, even when several dependants share it.
			if (flipped.add(settings))
				settings.setElementProperty(ISelectedEventsProperties.P_SHOW_NANOSECONDS , new Boolean(!settings.getShowTimesAsNanoseconds()));
			// Checked means times now show in nanoseconds; the checked state and tooltip end up
			// matching the last dependant processed.
			setChecked(settings.getShowTimesAsNanoseconds());
			if (isChecked())
				setToolTipText(com.ibm.ive.analyzer.AnalyzerPluginMessages.getString("ShowNanosecondsAction.millisecond.tooltip")); //$NON-NLS-1$
			else setToolTipText(com.ibm.ive.analyzer.AnalyzerPluginMessages.getString("ShowNanosecondsAction.nanosecond.tooltip")); //$NON-NLS-1$
		} catch (SetPropertyVetoException e) { }
	}
		
}public void addDependancy(IElementViewPart viewPart){
	dependants.add(viewPart);
}
public void removeDependancy(IElementViewPart viewer) {
	dependants.remove(viewer);
}
}
