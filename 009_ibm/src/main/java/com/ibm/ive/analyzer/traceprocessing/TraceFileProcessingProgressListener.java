package com.ibm.ive.analyzer.traceprocessing;

/**
 * Receives progress, error and info notices from a TraceFileProcessor while it runs.
 */
public interface TraceFileProcessingProgressListener {
	/**
	 * Update the progress of the trace file processor. An integer is passed
	 * that represents the percentage complete.
	 */
	public void traceFileProgress(int percentComplete);

	/**
	 * Notify the listener about an error which was caught during the trace file
	 * processing process.
	 */
	public void error(String string);

	/**
	 * Notify the listener about an information message from the trace file
	 * processing process. This is user friendly information that can be display
	 * to a user.
	 */
	public void info(String string);
}
