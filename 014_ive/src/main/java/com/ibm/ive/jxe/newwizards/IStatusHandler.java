package com.ibm.ive.jxe.newwizards;

/**
 * A page that holds an inner page (such as an {@link InnerClassCreationPage}) and combines the
 * statuses of its parts; the inner page asks it to recompute them.
 */
public interface IStatusHandler {

	/**
	 * Recomputes the page's combined status and shows it.
	 */
	public void doStatusUpdate();
}
