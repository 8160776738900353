package com.ibm.ive.analyzer;

/**
 * Runnable for the UI thread when a download is stopping: the download action goes off until the
 * download has stopped.
 */
final class TargetInterfaceProxyClosure9 implements Runnable {

	public void run() {
		AnalyzerPlugin.trace("targetInterfaceDownloadStopping()"); //$NON-NLS-1$
		// Touches only the download action; other actions keep their state.
		TargetInterfaceProxy.getDefault().fDownloadTraceAction.setEnabled(false);
	}
}
