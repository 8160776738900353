package com.ibm.ive.analyzer.ui.actions;

import com.ibm.ive.analyzer.AnalyzerPlugin;
import com.ibm.ive.analyzer.ui.dialogs.AnalyzerMessageDialog;
import com.ibm.ive.analyzer.ui.model.AnalyzerElement;
import com.ibm.ive.analyzer.ui.model.TargetInterface;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Shell;

/**
 * Base of the analyzer's actions: a plain JFace action; each subclass sets its text, image and
 * help and does its work in run().
 */
public abstract class AnalyzerAction extends Action {

	public AnalyzerAction() {
		super();
	}

	public AnalyzerAction(String text) {
		super(text);
	}

	/**
	 * style is one of Action's AS_ constants; the toggle actions pass AS_CHECK_BOX.
	 */
	public AnalyzerAction(String text, int style) {
		super(text, style);
	}

	/** The model's root element. */
	protected AnalyzerElement getAnalyzer() {
		return AnalyzerPlugin.getAnalyzerModel().getAnalyzer();
	}

	/**
	 * Fetched from the model on every call rather than kept, so it follows the element the model
	 * holds at that moment.
	 */
	protected TargetInterface getTargetInterface() {
		return getAnalyzer().getTargetInterface();
	}

	protected Shell getActiveWorkbenchShell() {
		return AnalyzerPlugin.getActiveWorkbenchShell();
	}

	protected void showErrorMessage(String message) {
		AnalyzerMessageDialog.openError(message);
	}
}
