/*
 * Callback interface notified of each received trace packet and of starting or stopping listening
 * to a RemoteAnalyzer.
 */
package com.ibm.ive.analyzer.collector;

public interface TraceListener {
	
	void tracePacketReceived(AnalyzerPacketHeader e);
	void listeningTo(RemoteAnalyzer remoteAnalyzer);
	void notListeningTo(RemoteAnalyzer remoteAnalyzer);

}
