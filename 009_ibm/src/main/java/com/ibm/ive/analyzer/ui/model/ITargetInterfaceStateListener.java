package com.ibm.ive.analyzer.ui.model;

/**
 * Connection, trace and download lifecycle callbacks. Each stage is reported as starting, then
 * started or stopping, then stopped.
 */
public interface ITargetInterfaceStateListener {
		
	/**
	 * Notification that a connection is starting
	 * but is not yet connected to the VM.
	 */
	public void targetInterfaceConnectionStarting();
			
	/**
	 * Notification that a connection to a VM
	 * has just been established.
	 */
	public void targetInterfaceConnectionStarted();
	
	/**
	 * Notification that the connection to the VM 
	 * is about to be stopped
	 */
	public void targetInterfaceConnectionStopping();
	
	/**
	 * Notification that the connection is stopped
	 * and the VM is shutting down.
	 */
	public void targetInterfaceConnectionStopped();
	
	/**
	 * Notification that a trace has started running
	 * but is not yet actually storing information.
	 */
	public void targetInterfaceTraceStarting();
	
	/**
	 * Notification that a trace has been started
	 */
	public void targetInterfaceTraceStarted();
			
	/**
	 * Notification that trace is about to stop
	 */
	public void targetInterfaceTraceStopping();
	
	/**
	 * Notification that trace is finished
	 * Trace file may now be present.
	 */
	public void targetInterfaceTraceStopped();
	
	/**
	 * Trace file is about to be downloaded.
	 * At this point, data is expected to start being sent
	 */
	public void targetInterfaceDownloadStarting();
	
	/**
	 * Trace file is about to start processing.
	 * At this point, data is guaranteed to stop being sent.
	 */
	public void targetInterfaceDownloadStopping();
	
	/**
	 * Download has ended, file is no longer available
	 * for download and any side file useful for trace processing
	 * has been successfully written out to disk.
	 * The analyzer can now use the pointer to the trace file
	 * and check for the existence of side files.
	 * The trace may now be processed.
	 */
	public void targetInterfaceDownloadStopped();
	
	/**
	 * Download of the trace file is complete
	 * and the trace file can be written to disk
	 * and written to.
	 */
	public void targetInterfaceDownloadAvailable();	
}
