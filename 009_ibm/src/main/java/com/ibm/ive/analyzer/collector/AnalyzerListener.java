package com.ibm.ive.analyzer.collector;

import java.util.EventListener;

/**
 * Is told by the RemoteAnalyzer what the target's analyzer reports.
 */
public interface AnalyzerListener extends EventListener {
	/**
	 * Each method is called from RemoteAnalyzer.packetReceived, on whatever thread delivers the
	 * packet.
	 */
	void connectionStart(ConnectionStartEvent e);
	void connectionEnded(ConnectionEndEvent e);
	void info(AnalyzerInfoEvent e);
	void memory(MemoryInfoEvent e);
	void memorySpaces(MemorySpaceInfoEvent e);
	void threadInfo(ThreadInfoEvent e);
	void vmStat(VmStatEvent e);
}
