/*
 * Drains a packet queue on its own thread, wrapping each dequeued byte array in a PacketEvent and
 * firing it through the collector, until the queue is marked completed.
 */
package com.ibm.ive.analyzer.collector.tcp;

import com.ibm.ive.analyzer.collector.AnalyzingCollector;
import com.ibm.ive.analyzer.collector.PacketEvent;
import com.ibm.ive.analyzer.collector.Queue;

public class PacketProcessor implements Runnable {
	protected Queue queue;
	protected AnalyzingCollector collector;
	protected int waitTimeout = 500;

	public PacketProcessor() {
	}
	
	public PacketProcessor(Queue q, AnalyzingCollector col, int timeout) {
		queue = q;
		collector = col;
		waitTimeout = timeout;
	}
	
	public void run() { 
		byte[] received = null;
		// The dequeue is given waitTimeout so the loop can get back to the isCompleted check
		// without a packet arriving.
		while ( !queue.isCompleted() ) {
			try {
 				received = (byte[])queue.dequeue(waitTimeout);
			} catch (InterruptedException e) {
				System.out.println("PacketProcessor interrupted: ");
				e.printStackTrace();
			}

			// A null result fires nothing.
			if (received != null)
				collector.firePacketReceived(new PacketEvent(this, received));
		}
	}

}
