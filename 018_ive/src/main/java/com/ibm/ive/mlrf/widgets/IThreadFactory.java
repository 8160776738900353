package com.ibm.ive.mlrf.widgets;

/**
 * Builds the thread a displayable file runs while it is shown (timers...).
 */
public interface IThreadFactory {
	/**
	 * The thread is an InterruptableThread, so its interruption stays set once called.
	 */
	public InterruptableThread build();
}
