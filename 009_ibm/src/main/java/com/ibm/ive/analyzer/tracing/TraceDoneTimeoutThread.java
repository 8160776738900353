package com.ibm.ive.analyzer.tracing;

import com.ibm.ive.analyzer.collector.RemoteAnalyzer;

/**
 * A thread that waits, after a stop trace request, for the analyzer to
 * handle all received packets and for the tracer to stop.  If the target
 * does not finish the trace in time, the trace is finished here.
 */
public class TraceDoneTimeoutThread extends Thread {
	
	/**
	 * Priority for timeout threads.
	 */
	public static final int timeoutPriority = Thread.NORM_PRIORITY - 4;
	
	/** 
	 * The timeout in milliseconds before the thread declares a timeout 
	 * event.
	 */
	private int timeout = 2000;
	
	private Tracer tracer;
	private RemoteAnalyzer analyzer;
	private static final int sleep = 500;
	
	/** 
	 * The fail-safe limit in milliseconds for waiting on the processing
	 * of received packets.
	 */
	private static final int failSafe = 20000;
	
	/**
	 * Create a new timeout thread.
	 * 
	 * @param theTracer The Tracer to notify.
	 * @param theAnalyzer The analyzer whose packets are awaited.
	 * @param theTimeout The number of milliseconds to wait before timing
	 * out.
	 */
	public TraceDoneTimeoutThread(Tracer theTracer, RemoteAnalyzer theAnalyzer, int theTimeout) {
		super("Stop trace monitor");
		
		tracer = theTracer;
		analyzer = theAnalyzer;
		timeout = theTimeout;
	}
		
	/** @see java.lang.Runnable#run() */
	public void run() {	
		waitForProcessing();
		// waitForStopTrace may already call traceFinished. The second check in run then sees
		// tracing ended, so the trace is finished only once.
		waitForStopTrace();
		
		// If the tracer is still tracing, then the target failed to
		// acknowledge the stop request
		if (tracer.isTracing() && tracer.isTryingToStop()) {			
			System.out.println(com.ibm.ive.analyzer.AnalyzerPluginMessages.getString("TraceDoneTimeoutThread.Target_timed_out_on_trace_stop._2")); //$NON-NLS-1$
			tracer.traceFinished();	
		}
	}

	/** 
	 * Wait until the analyzer has handled all received packets or the
	 * fail-safe limit is reached.
	 */
	private void waitForProcessing() {
		// At 500 ms per step, this loops up to 41 times, about 20.5 s, before giving up.
		for (int slept = 0; slept <= failSafe; slept += sleep) {
			try {
				Thread.sleep(sleep);
			}
			
			catch (InterruptedException exception) { }
			
			// Once there are no more packets to process
			int left = analyzer.unhandledPackets();
			if (left == 0)
				return;
		}
	
		// If we reach this point, then not all received data
		// was processed in time.	
		System.out.println(com.ibm.ive.analyzer.AnalyzerPluginMessages.getString("TraceDoneTimeoutThread.Timed_out_waiting_for_processing_to_complete._3")); //$NON-NLS-1$
	}
				
	/** 
	 * Wait for the tracer to stop, finishing the trace on timeout.
	 */
	private void waitForStopTrace() {
		
		// The check comes only after each sleep, so a timeout of 2000 waits up to 2500 ms.
		for (int slept = 0; slept <= timeout; slept += sleep) {
			try {
				Thread.sleep(sleep);
			}
		
			catch (InterruptedException exception) { }
		
			// Once the tracer has finished, return to the caller
			if (!tracer.isTracing() || !tracer.isTryingToStop())
				return;
		}
		
		// If the tracer is still tracing, then the target failed to
		// acknowledge the stop request
		if (tracer.isTracing() && tracer.isTryingToStop()) {			
			System.out.println(com.ibm.ive.analyzer.AnalyzerPluginMessages.getString("TraceDoneTimeoutThread.Target_timed_out_on_trace_stop._4")); //$NON-NLS-1$
			tracer.traceFinished();	
		}	
	}	
}
