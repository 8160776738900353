package com.ibm.ive.jxe.buildfile;

import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * One step of a {@link RunnableActionExecutor}: the runnable, its name (shown while it runs) and
 * its weight in the progress of all steps.
 */
public class RunnableAction {

	private IRunnableWithProgress fRunnable;
	private String fName;
	private int fWeight;

	/**
	 * The weight counts work units out of the executor's total: weights 1 and 3 give this action a
	 * quarter or three quarters of the bar.
	 */
	public RunnableAction(IRunnableWithProgress runnable, String name, int weight) {
		fRunnable= runnable;
		fName= name;
		fWeight= weight;
	}

	public IRunnableWithProgress getRunnable() {
		return fRunnable;
	}

	public String getName() {
		return fName;
	}

	public int getWeight() {
		return fWeight;
	}
}
