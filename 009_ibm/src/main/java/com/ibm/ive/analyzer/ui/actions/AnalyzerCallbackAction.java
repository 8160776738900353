package com.ibm.ive.analyzer.ui.actions;

import com.ibm.ive.analyzer.AnalyzerViewPart;

/**
 * An action that reports its invocation back to the view part.
 */
public class AnalyzerCallbackAction extends AnalyzerAction {
	
	AnalyzerViewPart viewPart;
	
	public AnalyzerCallbackAction(AnalyzerViewPart viewPart) {
		this.viewPart = viewPart;
	}
	
	/**
	 * @see Action#run()
	 */
	public void run() {
		// The view part decides what to do; this action carries no behaviour beyond identifying
		// itself as the caller.
		viewPart.actionInvoked(this);
	}
}
