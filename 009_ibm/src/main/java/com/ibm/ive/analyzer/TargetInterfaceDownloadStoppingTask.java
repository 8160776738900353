/*
 * A Runnable whose only action is writing a localized download-stopping trace message.
 */
package com.ibm.ive.analyzer;

final class TargetInterfaceDownloadStoppingTask implements Runnable {
	public void run() {
		
		AnalyzerPlugin.trace(AnalyzerPluginMessages.getString("targetInterfaceDownloadStopping()_Download_Stopping_19"));
	}
}
