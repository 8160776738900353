package com.ibm.ive.analyzer.collector;

import com.ibm.ive.analyzer.AnalyzerPlugin;
import com.ibm.ive.analyzer.IAnalyzerConstants;

import java.io.IOException;
import java.util.TooManyListenersException;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * 
 * AbstractAnalyzingCollector handles basic receipt and processing of packets.
 * The behavior of a specific type of collector is implemented in the derived
 * class by implementing sendPacket and the connect routine. Typically, the derived
 * class monitors the appropriate protocol and deposits packets received in
 * the packetQueue managed by this class. This class runs the derived class's
 * packet processing routine on its own thread through an inner runnable class,
 * and hands received packets to the registered listener.
 * 
 */
public abstract class AbstractAnalyzingCollector implements IAnalyzerConstants, AnalyzingCollector, Runnable {

	/**
	 * Thread priorities and timeouts are read from this store each time the threads are started or
	 * stopped.
	 */
	private IPreferenceStore preferenceStore;

	public AbstractAnalyzingCollector() {
		preferenceStore = ((AbstractUIPlugin)AnalyzerPlugin.getDefault()).getPreferenceStore();
	}

	/**
	 * @see AnalyzingCollector#packetSizeHint(int)
	 */
	public void packetSizeHint(int packetBufferSize) {
		// nothing to do by default
	}

	/**
	 * Sets whether this packetListener is to be the ONLY listener for the
	 * collecting process. If a second attempt to add a new listener is made,
	 * an exception will be thrown.
	 * 
	 * @param listener PacketListener the new listener.  Only one is allowed.
	 */
	public void addPacketListener(PacketListener listener) throws TooManyListenersException {
		// Only one listener is allowed, so adding the same listener a second time also throws.
		if (packetListener == null) {
			packetListener = listener;
		} else {
			throw new TooManyListenersException();
		}
	}
	protected boolean isClient = true;
	protected String remoteAddress = null;
	protected Thread receiveThread = null;
	protected Thread processThread = null;
	protected PacketListener packetListener;

	/**
	 * This method spawns of the two necessary threads
	 */
	protected void startThreads() {
		isConnected = true;
		// Both threads use the queue, so it has to exist before either one starts.
		packetQueue = new Queue();
		// isConnected being true is required so we don't run until it's (cough) OK...
		// Start the threads off
		waitTimeout = preferenceStore.getInt("com.ibm.ive.analyzer.processThreadDequeueTimeout"); //$NON-NLS-1$
		// A separate Runnable is used here because this object's own run() is the receive loop.
		packetProcessor = new Runnable() {
			public void run() {
				runPacketProcessor();
			}
		};
		processThread = new Thread(packetProcessor, "Host Analyzing Collector - process"); //$NON-NLS-1$
		// The stored priority must be between Thread.MIN_PRIORITY and Thread.MAX_PRIORITY (1..10),
		// or setPriority throws IllegalArgumentException.
		processThread.setPriority(preferenceStore.getInt("com.ibm.ive.analyzer.processThreadPriority")); //$NON-NLS-1$
    	processThread.start();
		receiveThread = new Thread(this, "Host Analyzing Collector - socket receive"); //$NON-NLS-1$
		receiveThread.setPriority(preferenceStore.getInt("com.ibm.ive.analyzer.receiveThreadPriority")); //$NON-NLS-1$
    	receiveThread.start();	
	}

	/**
	 * @see AnalyzingCollector#connect(boolean)
	 */
	public abstract void connect(boolean clientMode) throws IOException;

	/**
	 * @see AnalyzingCollector#disconnect()
	 */
	public void disconnect() {
		// When not connected this does nothing, so a second call is harmless.
		if (isConnected()) {
			// The flag is cleared and the queue marked completed before waiting, so both loops
			// have a signal to exit on.
			isConnected = false;
			packetQueue.setCompleted(true);
			// A thread that outlives its timeout is only logged, and its reference is dropped
			// anyway.
			if(!waitFor(receiveThread,preferenceStore.getInt("com.ibm.ive.analyzer.receiveThreadTerminateTimeout"))) { //$NON-NLS-1$
				AnalyzerPlugin.logErrorMessage("Receive thread did not terminate..."); //$NON-NLS-1$
			}
			receiveThread = null;		
			if(!waitFor(processThread,preferenceStore.getInt("com.ibm.ive.analyzer.processThreadTerminateTimeout"))) { //$NON-NLS-1$
				AnalyzerPlugin.logErrorMessage("Process thread did not terminate..."); //$NON-NLS-1$
			}
			processThread = null;
			packetProcessor = null;
			packetQueue = null;
		}
	}
	/**
	 * @see AnalyzingCollector#firePacketReceived(AnalyzerPacketHeader)
	 */
	public void firePacketReceived(AnalyzerPacketHeader p) {
		if (packetListener != null) {
			packetListener.packetReceived(p);
		}

	}
	public int getHostPort() {
		return localPort;
	}
	/**
	 * @see AnalyzingCollector#getRemoteAddress()
	 */
	public String getRemoteAddress() {
		return remoteAddress;
	}
	public int getTargetPort() {
		return targetPort;
	}
	/**
	 * @see AnalyzingCollector#handleConnectionStart(AnalyzerPacketHeader)
	 */
	public void handleConnectionStart(AnalyzerPacketHeader packet) {
		TargetInfo targetInfo = (TargetInfo) packet.getDataPacket(); 
		// An endian value of 0 selects big-endian; any other value selects little-endian.
		if (targetInfo.getEndianValue() == 0) {
			 converter = bigEndianConverter;
		} else {
			converter = littleEndianConverter;
		}
	}
	public boolean isConnected() {
		return isConnected;
	}
	/**
	 * Removes this listener if it is the current one; otherwise does nothing.
	 * @param listener packetListener that no longer wants to be notified about received packets
	 */
	public void removePacketListener(PacketListener listener) {
		// This compares by identity, so passing any other listener leaves the current one
		// registered.
		if (listener == packetListener) {
			packetListener = null;
		}
	}
	/*
	 * Called to start up the packet receiver portion of the thread
	 */
	public void run() {
		// Launch routine to actually receive the packets...
		startReceive();	
	}
	/**
	 * Processes the packets in the packetQueue. Runs on the process thread.
	 */
	protected  abstract void runPacketProcessor();
	/**
	 * @see AnalyzingCollector#sendPacket(byte[], int)
	 */
	public abstract void sendPacket(byte[] data, int length) throws IOException;
	public void setHostPort(int portNumber) {
		localPort = portNumber;
	}
	/**
	 * @see AnalyzingCollector#setRemoteAddress(String)
	 */
	public void setRemoteAddress(String remoteAddr) {
		remoteAddress = remoteAddr;
	}
	public void setTargetPort(int portNumber) {
		targetPort = portNumber;
	}
	protected abstract void startReceive();
	/**
	 * @see AnalyzingCollector#unhandledPackets()
	 */
	public int unhandledPackets() {
		// When disconnected the queue is null, and this reports 0.
		return packetQueue != null ? packetQueue.length() : 0;
	}
	protected int waitTimeout;
	/**
	 * Waits for the specified thread to stop.
	 * 
	 * @param t Thread thread to wait for
	 * @param timeout int time to wait before giving up and returning false
	 * @return boolean true if the thread is finished, false otherwise (timeout)
	 */
	protected boolean waitFor(Thread t, int timeout) {
		// Time is counted in 100 ms steps, and the check is strictly greater than. With a timeout
		// of 1000 the thread gets 11 sleeps (about 1100 ms) before false is returned. With a
		// negative timeout, a live thread returns false at once.
		int timeSpent = 0;
		int sleepTime = 100;
		while(t.isAlive()) {
			if (timeSpent > timeout) 
				return false;
			try {
				Thread.currentThread().sleep(sleepTime);
				Thread.currentThread().yield();
			} catch (InterruptedException e) {
				// if we are interrupted, that's ok, but don't do anything.
			}
			timeSpent += sleepTime;
		}
		return true;
	}
	
	//set defaults for local and target ports
	protected int targetPort = new Integer("4820").intValue(); //$NON-NLS-1$
	protected int localPort = new Integer("4821").intValue(); //$NON-NLS-1$

	protected boolean isConnected = false;
	protected Queue packetQueue;

	protected Runnable packetProcessor;

	NumericConverter bigEndianConverter = new BigEndianConverter();
	NumericConverter littleEndianConverter = new LittleEndianConverter();
	/**
	 * Big-endian is used until handleConnectionStart reads the target's endian value.
	 */
	protected NumericConverter converter = bigEndianConverter;

}
