/*
 * Collects analyzer packets over one TCP connection, made either as a client to
 * remoteAddress:targetPort or as a server accepting on localPort. Once connected, two threads
 * share a Queue: the receive thread (this object's run) reads each packet, header then body, into
 * one byte array and enqueues it, and the PacketProcessor thread dequeues each array and passes it
 * to firePacketReceived, which hands it to the single registered listener. A CONNECTION_START
 * packet picks the byte order used for later trace data headers. disconnect closes the sockets,
 * marks the queue completed and waits a bounded time for both threads to end.
 */
package com.ibm.ive.analyzer.collector.tcp;

import com.ibm.ive.analyzer.AnalyzerPlugin;
import com.ibm.ive.analyzer.collector.AnalyzerPacketHeader;
import com.ibm.ive.analyzer.collector.AnalyzingCollector;
import com.ibm.ive.analyzer.collector.BigEndianConverter;
import com.ibm.ive.analyzer.collector.CollectorException;
import com.ibm.ive.analyzer.collector.LittleEndianConverter;
import com.ibm.ive.analyzer.collector.NumericConverter;
import com.ibm.ive.analyzer.collector.PacketEvent;
import com.ibm.ive.analyzer.collector.PacketListener;
import com.ibm.ive.analyzer.collector.Queue;
import com.ibm.ive.analyzer.collector.TargetInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.TooManyListenersException;

public class TcpAnalyzingCollector implements AnalyzingCollector, Runnable {

	/**
	 * Used only in client mode; connectToServer fails with a CollectorException while it is null.
	 */
	public String remoteAddress = null;

	protected ServerSocket serverSocket = null;

	protected Socket clientSocket = null;

	protected Thread receiveThread = null;

	protected Thread processThread = null;

	protected PacketListener packetListener;

	protected boolean isConnected = false;

	protected InputStream inputStream;

	protected OutputStream outputStream;

	protected Queue packetQueue;

	protected PacketProcessor packetProcessor;

	/**
	 * Defaults: 4820 is dialed on the target in client mode and 4821 is listened on in server
	 * mode; the int constructor sets both to the same value.
	 */
	protected int targetPort = 4820;

	protected int localPort = 4821;

	/**
	 * Limits for disconnect's waitFor on each thread; waitFor polls in 100 ms steps, so the real
	 * wait runs one step past these.
	 */
	protected static final int receiveTerminateWait = 3000; //milliseconds

	protected static final int processTerminateWait = 5000; //milliseconds

	/**
	 * Dequeue timeout handed to the PacketProcessor.
	 */
	protected static final int processWaitTimeout = 250; // milliseconds

	/**
	 * The receive thread gets priority 9, higher than the processing thread's 5.
	 */
	protected static final int receivePriority = 9;

	protected static final int processPriority = 5;

	private NumericConverter bigEndianConverter = new BigEndianConverter();

	private NumericConverter littleEndianConverter = new LittleEndianConverter();

	/**
	 * Byte order applied to trace data packet headers; big-endian until handleConnectionStart
	 * replaces it.
	 */
	private NumericConverter converter = bigEndianConverter;

	public TcpAnalyzingCollector() {
	}

	public TcpAnalyzingCollector(int port) {
		targetPort = port;
		localPort = port;
	}

	public void setRemoteAddress(String remoteAddr) {
		remoteAddress = remoteAddr;
	}

	/**
	 * @see com.ibm.ive.analyzer.collector.AnalyzingCollector#packetSizeHint(int)
	 *      not used
	 */
	public void packetSizeHint( int packetBufferSize ) {
	}

	/**
	 * @see com.ibm.ive.analyzer.collector.AnalyzingCollector#addPacketListener(PacketListener)
	 */
	public void addPacketListener(PacketListener listener)
			throws TooManyListenersException {
		// Only one listener is held; a second add throws TooManyListenersException until
		// removePacketListener clears the first.
		if (packetListener == null)
			packetListener = listener;
		else
			throw new TooManyListenersException();
	}

	/**
	 * @see com.ibm.ive.analyzer.collector.AnalyzingCollector#connect(boolean)
	 */
	public void connect(boolean isClient) throws CollectorException {
		// Client mode connects on the caller's thread and may throw; server mode blocks in accept,
		// so it runs on a separate thread and this method returns at once, with failures only
		// printed and isConnected left false.
		if (isClient) {
			connectToServer();
		} else {
			Thread connectingThread = new Thread() {
				public void run() {
					try {
						connectAsServer();
					} catch (CollectorException e) {
						e.printStackTrace();
					}
				}
			};

			connectingThread.start();
		}

	}
	
	/** Construct and set up the connection */
	/**
	 * @see com.ibm.ive.analyzer.collector.AnalyzingCollector#connectAsServer()
	 */
	public void connectAsServer() throws CollectorException {
		try {
			// accept blocks until one target connects, and only that one client is read. A failure
			// drops the server socket reference and is reported as a CollectorException.
			serverSocket = new ServerSocket(localPort);
			clientSocket = serverSocket.accept();
			inputStream = clientSocket.getInputStream();
			outputStream = clientSocket.getOutputStream();
		} catch (Exception e) {
			serverSocket = null;
			throw new CollectorException(e.toString());
		}	
		
		// Marked connected before the threads start; the processing thread is started before the
		// receive thread that fills the queue.
		isConnected = true;

		packetQueue = new Queue();
		packetProcessor = new PacketProcessor(packetQueue, this,
				processWaitTimeout);
		processThread = new Thread(packetProcessor,
				"Host Analyzing Collector - process");
		processThread.setPriority(processPriority);
		processThread.start();

		// Now the reception thread
		receiveThread = new Thread(this,
				"Host Analyzing Collector - socket receive");

		receiveThread.setPriority(receivePriority);
		receiveThread.start();
	}

	/**
	 * @see com.ibm.ive.analyzer.collector.AnalyzingCollector#connectToServer()
	 */
	public void connectToServer() throws CollectorException {

		// Throws if no socket could be opened, in which case no threads are started and
		// isConnected stays false.
		connectToServerTry(0);

		isConnected = true;

		packetQueue = new Queue();
		packetProcessor = new PacketProcessor(packetQueue, this,
				processWaitTimeout);
		processThread = new Thread(packetProcessor,
				"Host Analyzing Collector - process");
		processThread.setPriority(processPriority);
		processThread.start();

		// Now the reception thread
		receiveThread = new Thread(this,
				"Host Analyzing Collector - socket receive");

		receiveThread.setPriority(receivePriority);
		receiveThread.start();
	}

	protected void connectToServerTry(int trycount) throws CollectorException {
		// A non-null clientSocket means a connection is still open or was not cleared, so
		// connecting again is refused.
		if (clientSocket != null)
			throw new CollectorException(com.ibm.ive.analyzer.AnalyzerPluginMessages
					.getString("TcpAnalyzingCollector.Bad_state_--_cannot_start._4")); //$NON-NLS-1$
		if (remoteAddress == null)
			throw new CollectorException(com.ibm.ive.analyzer.AnalyzerPluginMessages
					.getString("TcpAnalyzingCollector.No_remote_address_specified_5")); //$NON-NLS-1$

		try {
			clientSocket = new Socket(remoteAddress, targetPort);
			inputStream = clientSocket.getInputStream();
			outputStream = clientSocket.getOutputStream();
		} catch (Exception e) {
			// Each failure is traced and retried at once by recursion with trycount+1, with no
			// delay; a failure at trycount 6, the seventh try, clears the socket and rethrows as a
			// CollectorException.
			AnalyzerPlugin.trace(com.ibm.ive.analyzer.AnalyzerPluginMessages.getString("connectToServer_try_number___1") + Integer.toString(trycount)); //$NON-NLS-1$
			if (trycount > 5) {
				clientSocket = null;
				throw new CollectorException(e.toString());
			}
			trycount++;
			connectToServerTry(trycount);
		}
	}

	/**
	 * @see com.ibm.ive.analyzer.collector.AnalyzingCollector#disconnect()
	 */
	public void disconnect() {
		// Not connected, possibly with connectAsServer still blocked in accept: a throwaway
		// connection to localhost:localPort lets a pending accept return, and the listening socket
		// is then closed.
		if (!isConnected()) {
			try {
				// one last try for exiting
				Socket sock = new Socket("localhost",localPort);
				sock.close();
			} catch (Exception e) {
				//expected
			}
			ServerSocket idleServerSocket = serverSocket;
			serverSocket = null;
			try {
				if (idleServerSocket != null)
					idleServerSocket.close();
			} catch (Exception e) {
				// ignored; the socket may already be closed
			}
			return;
		}

		// Fields are cleared before the sockets are closed; closing the client socket makes the
		// receive thread's blocking read fail, which ends that thread through its catch block.
		isConnected = false;

		inputStream = null;
		outputStream = null;
		Socket cSocket = clientSocket;
		ServerSocket sSocket = serverSocket;
		clientSocket = null;
		serverSocket = null;
		try {
			if (cSocket != null)
				cSocket.close();
			if (sSocket != null)
				sSocket.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Marking the queue completed ends the PacketProcessor loop; each thread is then waited
		// for, and one still alive after its limit is only reported, not stopped.
		packetQueue.setCompleted(true);
		if (waitFor(receiveThread, receiveTerminateWait) == false)
			System.out.println("Receive thread did not terminate..."); //$NON-NLS-1$
		receiveThread = null;

		if (waitFor(processThread, processTerminateWait) == false)
			System.out.println("Process thread did not terminate..."); //$NON-NLS-1$
		processThread = null;
		packetProcessor = null;
		packetQueue = null;

	}

	/**
	 * @see com.ibm.ive.analyzer.collector.AnalyzingCollector#firePacketReceived(PacketEvent)
	 */
	public void firePacketReceived(PacketEvent e) {
		// Runs on the processing thread; a packet arriving while no listener is set is dropped.
		if (packetListener != null)
			packetListener.packetReceived(e);
	}

	/**
	 * @see com.ibm.ive.analyzer.collector.AnalyzingCollector#getDescription()
	 */
	public String getDescription() {
		return "TCP"; //$NON-NLS-1$
	}

	/**
	 * @see com.ibm.ive.analyzer.collector.AnalyzingCollector#getHostPort()
	 */
	public int getHostPort() {
		return localPort;
	}

	public String getRemoteAddress() {
		return remoteAddress;
	}

	/**
	 * @see com.ibm.ive.analyzer.collector.AnalyzingCollector#getTargetPort()
	 */
	public int getTargetPort() {
		return targetPort;
	}

	/**
	 * Called by the receive thread for a CONNECTION_START packet after its full buffer is set;
	 * endian value 0 selects big-endian and any other value little-endian, for the trace data
	 * packets that follow.
	 */
	public void handleConnectionStart(AnalyzerPacketHeader packet) {
		TargetInfo targetInfo = (TargetInfo) packet.getDataPacket();
		if (targetInfo.getEndianValue() == 0)
			converter = bigEndianConverter;
		else
			converter = littleEndianConverter;
	}

	/**
	 * @see com.ibm.ive.analyzer.collector.AnalyzingCollector#isConnected()
	 */
	public boolean isConnected() {
		return isConnected;
	}

	/**
	 * @see com.ibm.ive.analyzer.collector.AnalyzingCollector#removePacketListener(PacketListener)
	 */
	public void removePacketListener(PacketListener listener) {
		// Cleared only when the same instance is passed; any other listener is ignored.
		if (listener == packetListener)
			packetListener = null;
	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		startReceive();
	}

	/**
	 * @see com.ibm.ive.analyzer.collector.AnalyzingCollector#sendPacket(byte[],
	 *      int)
	 */
	public void sendPacket( byte[] packetBuffer, int bufferLength )
			throws CollectorException {
		// Does nothing when no client socket is open; write errors surface as a
		// CollectorException.
		if (clientSocket == null)
			return;
		try {
			outputStream.write(packetBuffer, 0, packetBuffer.length);
		} catch (IOException e) {
			throw new CollectorException(e.toString());
		}
	}

	/**
	 * @see com.ibm.ive.analyzer.collector.AnalyzingCollector#setHostPort(int)
	 */
	public void setHostPort(int portNumber) {
		localPort = portNumber;
	}

	/**
	 * @see com.ibm.ive.analyzer.collector.AnalyzingCollector#setTargetPort(int)
	 */
	public void setTargetPort(int portNumber) {
		targetPort = portNumber;
	}

	/** Executed by the running receive thread */
	// This is basically a thread which receives packets until the connection is aborted.
	//   It puts them into the (connection's) queue, and they get processed soon. 
	// If an error occurs in the connection, this thread and the queue's PacketProcessor get terminated.
	private void startReceive() {
		// One packet per pass until the socket is gone or a read or check fails; every failure
		// ends in the catch block, which shuts down the connection and the queue.
		while (true) {

			// disconnect nulls clientSocket, so the loop stops on its next pass and still marks
			// the queue completed.
			if (clientSocket == null) {
				/*
				 * Since the packetProcessor thread exits when completed, we
				 * needn't wait for the queue to be empty before setting
				 * completed.
				 */

				if (packetQueue != null)
					packetQueue.setCompleted(true);
				return;
			}

			try {
				AnalyzerPacketHeader packet = new AnalyzerPacketHeader();
				int offset = 0, result;
				// read may return fewer bytes than asked, so it loops until the fixed-size header
				// is full; a negative result means end of stream.
				while (offset < AnalyzerPacketHeader.staticFixedSize()) {
					result = inputStream.read(packet.getBuffer(), offset,
							AnalyzerPacketHeader.staticFixedSize() - offset);
					if (result < 0) {
						// disconnect
						throw new Exception();
					}
					offset += result;
				}
				// Only trace data packets, in either byte order, are decoded with the target's byte
				// order. The others keep the header's default.
				if (packet.getPacketType() == AnalyzerPacketHeader.TRACE_DATA
						|| packet.getPacketType() == AnalyzerPacketHeader.TRACE_DATA_SWAPPED) {
					packet.setConverter(converter);
				}

				// An invalid packet type or a negative size is handled like a broken connection
				// and ends reception.
				if (!packet.packetTypeIsValid()) {
					throw new Exception();
				}

				int size = packet.getSize();
				if (size < 0) {
					throw new Exception();
				}

				// The body is collected as it arrives, so memory grows only
				// with the bytes actually received.
				ByteArrayOutputStream received = new ByteArrayOutputStream();
				received.write(packet.getBuffer(), 0,
						AnalyzerPacketHeader.staticFixedSize());
				// The body is read in 4096-byte chunks, each read capped at the bytes still owed
				// so the next packet's header is never consumed; for a size of 10000, each read
				// asks for at most 4096, 4096 and then 1808 bytes.
				byte[] chunk = new byte[4096];

				offset = 0;
				while (offset < size) {
					result = inputStream.read(chunk, 0,
							Math.min(chunk.length, size - offset));
					if (result < 0)
						throw new Exception();
					received.write(chunk, 0, result);
					offset += result;
				}
				// The array holds the header followed by exactly size body bytes.
				byte[] buffer = received.toByteArray();

				if (offset != packet.getSize()) {
					System.out.println("Collector Error - Read " + offset //$NON-NLS-1$
							+ " bytes out of an expected " + packet.getSize() //$NON-NLS-1$
							+ " bytes.");
					throw new Exception();
				}

				// The CONNECTION_START packet is given its full buffer so its TargetInfo body can
				// be read; the byte order it sets applies to later packets, and this packet is
				// still queued.
				if (packet.getPacketType() == AnalyzerPacketHeader.CONNECTION_START) {
					packet.setBuffer(buffer);
					handleConnectionStart(packet);
				}

				// We have a packet for the queue!
				packetQueue.enqueue(buffer);
			} catch (Exception e) {
				// Any failure, end of stream included, closes the socket, marks the collector
				// disconnected and completes the queue so the PacketProcessor thread also ends.
				try {
					if (clientSocket != null)
						clientSocket.close();
				} catch (Exception e1) {
					// ignored; the socket may already be closed
				}

				clientSocket = null;
				isConnected = false;
				if (packetQueue != null)
					packetQueue.setCompleted(true);
				return;
			}
		}
	}

	/**
	 * How many packets still in queue
	 * 
	 * @return number waiting to be processed
	 */
	public int unhandledPackets() {
		// Zero when no queue exists, that is before connecting or after disconnect.
		if (packetQueue != null)
			return packetQueue.length();
		return 0;
	}

	/**
	 * Polls isAlive every 100 ms and returns true once the thread has ended, false when the
	 * counted time exceeds the limit; with 3000 it gives up at the check after 3100 ms. An
	 * interrupted sleep is ignored and still counted as a full step.
	 */
	protected boolean waitFor(Thread thread, int timeOutInMillis) {
		int timeSpent = 0;
		int sleepTime = 100;
		while (thread.isAlive()) {
			if (timeSpent > timeOutInMillis)
				return false;
			try {
				Thread.currentThread().sleep(sleepTime);
				Thread.currentThread().yield();
			} catch (InterruptedException e) {
			}
			timeSpent += sleepTime;
		}
		return true;
	}
}
