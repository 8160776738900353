/*
 * Opens a RuleDialog seeded with the option's current list, read from the store, and returns the
 * dialog's value as a one-element array, or null when it is cancelled or gives no value.
 */
package com.ibm.ive.jxe.options.ui;

import com.ibm.ive.jxe.options.InclusionType;
import com.ibm.ive.jxe.options.Rule;

import java.util.List;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

/**
 * Asks for a rule (or a JNI to native name mapping) in a {@link RuleDialog}.
 */
public class RuleBrowser extends ObjectBrowser {

	private OptionsEditorPrefStore fStore;
	private boolean fMapNative;
	private InclusionType fInclusionType;
	private int fRuleType;

	public RuleBrowser(OptionsEditorPrefStore store, String optName, String title, boolean mapNative, InclusionType iType, int ruleType) {
		super(optName, title);
		fStore = store;
		fMapNative = mapNative;
		fInclusionType = iType;
		fRuleType = ruleType;
	}

	/**
	 * Same as the full constructor, with native name mapping off.
	 */
	public RuleBrowser(OptionsEditorPrefStore store, String optName, String title, InclusionType iType, int ruleType) {
		this(store, optName, title, false, iType, ruleType);
	}

	public Object[] browse(Shell shell, Object current) {
		// The cast requires the store to hold a List for this option; getValue returns a copy of
		// it.
		RuleDialog dialog = new RuleDialog(getOptionName(), (List) fStore.getValue(getOptionName()), getTitle(), fMapNative, fInclusionType, fRuleType);
		// The current rule is preset only for ordinary rules, not in native mapping mode.
		if (current instanceof Rule && !fMapNative)
			dialog.setRule((Rule) current);
		if (dialog.open() != Window.OK || dialog.getValue() == null)
			return null;
		return new Object[] {dialog.getValue()};
	}
}
