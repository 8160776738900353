package com.ibm.ive.analyzer.ui.actions;

import org.eclipse.jface.action.Action;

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

	public AnalyzerAction(String text, int style) {
		super(text, style);
	}
}
