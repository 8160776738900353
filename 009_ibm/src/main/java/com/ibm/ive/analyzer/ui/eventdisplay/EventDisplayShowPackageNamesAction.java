/*
 * Switches event displays between full and short class names. Each registered view part's input is
 * a SelectedEventsElement, or a DisplayThreadElement whose parent is one. run flips that
 * selection's show-package-names property, which DisplayEventElement.getInfo reads when it builds
 * its text. The action starts disabled and unchecked, and view parts join or leave its list
 * through addDependancy and removeDependancy.
 */
package com.ibm.ive.analyzer.ui.eventdisplay;

import com.ibm.ive.analyzer.AnalyzerPluginImages;
import com.ibm.ive.analyzer.AnalyzerPluginMessages;
import com.ibm.ive.analyzer.IElementViewPart;
import com.ibm.ive.analyzer.ui.actions.AnalyzerAction;
import com.ibm.jface.old.IElement;
import com.ibm.jface.old.SetPropertyVetoException;

import org.eclipse.jface.util.ListenerList;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * Switches the event displays between full (package-qualified) and short class names, on the
 * selection behind each registered view.
 */
public class EventDisplayShowPackageNamesAction extends AnalyzerAction {
	/**
	 * A view part added twice is kept once, since ListenerList ignores an add of a listener it
	 * already holds.
	 */
	private ListenerList dependants = new ListenerList(2);/* IElementViewPart */

	public EventDisplayShowPackageNamesAction() {
		super();
		setText(AnalyzerPluginMessages.getString("EventDisplayShowPackageNamesAction.label")); //$NON-NLS-1$
		setToolTipText(AnalyzerPluginMessages.getString("EventDisplayShowPackageNamesAction.tooltip")); //$NON-NLS-1$
		setDescription(AnalyzerPluginMessages.getString("EventDisplayShowPackageNamesAction.description")); //$NON-NLS-1$
		setImageDescriptor(AnalyzerPluginImages.DESC_PACKAGE);
		setEnabled(false);
		setChecked(false);
		WorkbenchHelp.setHelp(this, "com.ibm.ive.analyzer.showPackageNames_action_context"); //$NON-NLS-1$
	}

	public void run() {
		// Works on an array of the listeners as they are at this point in the loop.
		Object listeners[] = dependants.getListeners();
		java.util.Set flipped = new java.util.HashSet();
		for (int j = 0; j < listeners.length; j++) {
			IElement input = ((IElementViewPart) listeners[j]).getInput();
			SelectedEventsElement settings;
			// An input of any other type ends run at once, so the dependants after it are not
			// visited.
			if (input.getElementType().equals(ISelectedEventsProperties.P_TYPE_STRING))
				settings = (SelectedEventsElement) input;
			else if (input.getElementType().equals(IDisplayThreadProperties.P_TYPE_STRING))
				settings = ((DisplayThreadElement) input).getParent();
			else
				return;
			try {
				// Each parent is flipped only once, even when several dependants share it.
				if (flipped.add(settings))
					settings.setElementProperty(ISelectedEventsProperties.P_SHOW_PACKAGE_NAMES, new Boolean(!settings.getShowPackageNames()));
				// The check mark follows the value read back after the flip, so when the
				// dependants have different parents the last one visited decides it.
				setChecked(settings.getShowPackageNames());
			} catch (SetPropertyVetoException e) {
				// the setting stays as it was
			}
		}
	}

	public void addDependancy(IElementViewPart viewPart) {
		dependants.add(viewPart);
	}

	public void removeDependancy(IElementViewPart viewPart) {
		dependants.remove(viewPart);
	}
}
