/*
 * Sends requests to the target's analyzer and turns its replies into listener calls. setCollector
 * must come before connect or any request, because requests go out through that collector and
 * replies come back through packetReceived, which it registers. A target-info or connection-start
 * packet is kept as targetInfoPacket and chooses the converter later trace packets are read with.
 * startPolling runs a daemon thread that calls pollNow each interval while the collector is
 * connected, until stopPolling or a failed send.
 */
package com.ibm.ive.analyzer.collector;

import java.util.TooManyListenersException;
import java.util.Vector;

/**
 * The host's side of the target's analyzer: sends requests through the current collector, turns
 * each packet it receives into the event its type stands for, hands trace packets to the trace
 * listeners, and polls the target at the polling interval.
 */
public class RemoteAnalyzer implements PacketListener {

	/** Request types sent to the target. */
	public static final byte CONNECT_REQUEST = 1;
	public static final byte DISCONNECT_REQUEST = 2;
	public static final byte POLL_REQUEST = 3;
	public static final byte START_TRACE_REQUEST = 5;
	public static final byte STOP_TRACE_REQUEST = 6;
	public static final byte DOWNLOAD_TRACE_REQUEST = 7;

	/** Poll flags, sent as the triggering type of a poll request. */
	public static final int POLL_MEMORY = 1;
	public static final int POLL_VM_STATS = 2;
	public static final int POLL_THREAD_INFO = 4;

	private AnalyzingCollector collector;
	/**
	 * Both lists are iterated only through copies, so a listener that adds or removes listeners
	 * during a call does not disturb the loop in progress.
	 */
	private Vector analyzerListeners = new Vector();
	private Vector traceListeners = new Vector();
	/**
	 * Null until the first target-info or connection-start packet arrives.
	 */
	private AnalyzerPacketHeader targetInfoPacket;
	/**
	 * Starts big endian; handleConnectionStart replaces it from the target's endian value.
	 */
	private NumericConverter converter = new BigEndianConverter();

	/**
	 * Milliseconds. The loop sleeps at least 10 ms, so 0 or a negative value still gives a 10 ms
	 * pause.
	 */
	private int pollingInterval = 1000;
	private boolean pollMemory = true;
	private boolean pollVmStats = true;
	private boolean pollThreadInfo = true;
	/**
	 * polling both keeps the thread's loop alive and ends it. pollingSuspended leaves the thread
	 * running but skips the sends.
	 */
	private boolean polling = false;
	private boolean pollingSuspended = false;
	private Thread pollingThread;

	public AnalyzingCollector getCollector() {
		return collector;
	}

	/** Makes c the collector the analyzer sends through and listens to. */
	public void setCollector(AnalyzingCollector c) {
		// Unregisters from the old collector so its packets stop arriving here.
		if (collector != null)
			collector.removePacketListener(this);
		collector = c;
		if (collector != null) {
			try {
				collector.addPacketListener(this);
			} catch (TooManyListenersException e) {
				// another analyzer listens to this collector already
			}
		}
	}

	public void connect(boolean isClient) throws CollectorException {
		// Unlike the request senders, there is no null check here: calling before setCollector
		// throws NullPointerException.
		collector.connect(isClient);
	}

	public void disconnect() {
		// Polling stops first, so the thread sends no polls through a collector that is being
		// disconnected.
		stopPolling();
		if (collector != null)
			collector.disconnect();
	}

	public void addAnalyzerListener(AnalyzerListener listener) {
		// Duplicates are ignored, so a listener added twice is still called once per event.
		if (!analyzerListeners.contains(listener))
			analyzerListeners.addElement(listener);
	}

	public void removeAnalyzerListener(AnalyzerListener listener) {
		analyzerListeners.removeElement(listener);
	}

	public void addTraceListener(TraceListener listener) {
		if (!traceListeners.contains(listener)) {
			traceListeners.addElement(listener);
			// listeningTo is called only on a real add, and notListeningTo only when removeElement
			// finds the listener, so the two calls stay paired.
			listener.listeningTo(this);
		}
	}

	public void removeTraceListener(TraceListener listener) {
		if (traceListeners.removeElement(listener))
			listener.notListeningTo(this);
	}

	public AnalyzerPacketHeader getTargetInfoPacket() {
		return targetInfoPacket;
	}

	public TargetInfo getTargetInfo() {
		// Each call builds a new TargetInfo view over the stored packet's buffer.
		return targetInfoPacket == null ? null : (TargetInfo) targetInfoPacket.getDataPacket();
	}

	/** The byte order of the connected target (big endian until its target info arrives). */
	public NumericConverter getConverter() {
		return converter;
	}

	public int unhandledPackets() {
		return collector == null ? 0 : collector.unhandledPackets();
	}

	// ---- requests

	private void sendRequest(AnalyzerRequest request) throws CollectorException {
		if (collector == null)
			throw new CollectorException("No collector"); //$NON-NLS-1$
		// The packet is the 16-byte header plus the 96-byte request body: 112 bytes.
		byte[] packet = new byte[AnalyzerPacketHeader.staticFixedSize() + AnalyzerRequest.staticFixedSize()];
		AnalyzerPacketHeader header = new AnalyzerPacketHeader(packet);
		// The header's packet type carries the request type, for example 3 for a poll.
		header.setPacketType(request.getRequestType());
		header.setMessageCount(1);
		header.setSize(AnalyzerRequest.staticFixedSize());
		// Copies the request's 96 bytes from its own offset to just after the header; the request
		// object's buffer is not sent itself.
		header.setBytes(AnalyzerPacketHeader.staticFixedSize(), request.getBuffer(), request.getOffset(), AnalyzerRequest.staticFixedSize());
		collector.sendPacket(packet, packet.length);
	}

	/**
	 * The argument goes into the triggering-type field at offset 4: poll flags for a poll, 1 or 0
	 * for a connect override.
	 */
	private void sendRequest(byte type, int argument) throws CollectorException {
		AnalyzerRequest request = new AnalyzerRequest();
		request.setRequestType(type);
		request.setTriggeringType(argument);
		sendRequest(request);
	}

	/** Asks the target for a connection; override takes it over from a host that holds it. */
	public void sendConnectRequest(boolean override) throws CollectorException {
		sendRequest(CONNECT_REQUEST, override ? 1 : 0);
	}

	public void sendDisconnectionRequest() throws CollectorException {
		sendRequest(DISCONNECT_REQUEST, 0);
	}

	public void sendStartTraceRequest(AnalyzerRequest request) throws CollectorException {
		// The request type is overwritten here, so the caller only fills in the trace settings.
		request.setRequestType(START_TRACE_REQUEST);
		sendRequest(request);
	}

	public void sendStopTraceRequest() throws CollectorException {
		sendRequest(STOP_TRACE_REQUEST, 0);
	}

	public void sendDownloadTraceRequest() throws CollectorException {
		sendRequest(DOWNLOAD_TRACE_REQUEST, 0);
	}

	/** Asks the target once for what the poll flags select. */
	public void pollNow() throws CollectorException {
		// With memory and thread info on and VM stats off, flags = 1 | 4 = 5.
		int flags = (pollMemory ? POLL_MEMORY : 0) | (pollVmStats ? POLL_VM_STATS : 0) | (pollThreadInfo ? POLL_THREAD_INFO : 0);
		sendRequest(POLL_REQUEST, flags);
	}

	// ---- polling

	public int getPollingInterval() {
		return pollingInterval;
	}

	public void setPollingInterval(int milliseconds) {
		pollingInterval = milliseconds;
	}

	public void setPollRequestMemory(boolean value) {
		pollMemory = value;
	}

	public void setPollRequestVmStats(boolean value) {
		pollVmStats = value;
	}

	public void setPollRequestThreadInfo(boolean value) {
		pollThreadInfo = value;
	}

	public boolean isPolling() {
		// False after a failed send too, because the thread clears polling before it ends.
		return polling && !pollingSuspended;
	}

	public synchronized void startPolling() {
		// Synchronized with stopPolling. A second call while polling is running does nothing, so
		// only one thread exists at a time.
		if (polling)
			return;
		polling = true;
		pollingSuspended = false;
		pollingThread = new Thread("Analyzer polling") { //$NON-NLS-1$
			public void run() {
				while (polling) {
					try {
						// When suspended or disconnected, the loop still sleeps and checks again,
						// but sends nothing.
						if (!pollingSuspended && collector != null && collector.isConnected())
							pollNow();
						Thread.sleep(Math.max(pollingInterval, 10));
					} catch (CollectorException e) {
						// A failed send ends the loop; startPolling must be called again to
						// restart.
						polling = false;
					} catch (InterruptedException e) {
						// stopPolling wakes the thread
					}
				}
			}
		};
		// Daemon, so the thread does not keep the JVM alive.
		pollingThread.setDaemon(true);
		pollingThread.start();
	}

	public synchronized void stopPolling() {
		polling = false;
		if (pollingThread != null) {
			// The interrupt cuts the sleep short, and the loop then sees polling false and exits.
			// Dropping the reference lets the next startPolling create a new thread.
			pollingThread.interrupt();
			pollingThread = null;
		}
	}

	public void suspendPolling() {
		// The thread keeps running and sleeping; only its sends are skipped.
		pollingSuspended = true;
	}

	public void resumePolling() {
		pollingSuspended = false;
	}

	// ---- received packets

	/** Turns a packet from the collector into the listeners' events. */
	public void packetReceived(PacketEvent event) {
		// The records read below are views onto this same received buffer, which every listener
		// then shares.
		AnalyzerPacketHeader packet = new AnalyzerPacketHeader(event.getPacketBuffer());
		int type = packet.getPacketType();
		if (type == AnalyzerPacketHeader.TRACE_DATA || type == AnalyzerPacketHeader.TRACE_DATA_SWAPPED)
			packet.setConverter(converter);
		switch (packet.getPacketType()) {
			case AnalyzerPacketHeader.CONNECTION_START :
			case AnalyzerPacketHeader.TARGET_INFO :
				handleConnectionStart(packet);
				break;
			case AnalyzerPacketHeader.CONNECTION_END :
				ConnectionEndEvent end = new ConnectionEndEvent(this, packet);
				// Read from the packet's first record.
				end.addressResponsible = ((ConnectionEnded) packet.getDataPacket()).getAddressResponsible();
				for (int i = 0; i < listeners().length; i++)
					listeners()[i].connectionEnded(end);
				break;
			case AnalyzerPacketHeader.TRACE_DATA :
				Object[] tracers = traceListeners.toArray();
				for (int i = 0; i < tracers.length; i++)
					((TraceListener) tracers[i]).tracePacketReceived(packet);
				break;
			case AnalyzerPacketHeader.MEMORY_INFO :
				MemoryInfoEvent memory = new MemoryInfoEvent(this, packet);
				// System.arraycopy checks each element's type, which holds because newRecord
				// builds a MemorySegment for this packet type. The same holds for the space and
				// thread cases below.
				AnalyzerDataPacket[] segments = packet.getAllDataPackets();
				memory.memorySegments = new MemorySegment[segments.length];
				System.arraycopy(segments, 0, memory.memorySegments, 0, segments.length);
				// Equals the header's record count.
				memory.count = segments.length;
				for (int i = 0; i < listeners().length; i++)
					listeners()[i].memory(memory);
				break;
			case AnalyzerPacketHeader.MEMORY_SPACE_INFO :
				MemorySpaceInfoEvent spaces = new MemorySpaceInfoEvent(this, packet);
				AnalyzerDataPacket[] records = packet.getAllDataPackets();
				spaces.memorySpaces = new MemorySpaceRecord[records.length];
				System.arraycopy(records, 0, spaces.memorySpaces, 0, records.length);
				spaces.count = records.length;
				for (int i = 0; i < listeners().length; i++)
					listeners()[i].memorySpaces(spaces);
				break;
			case AnalyzerPacketHeader.VM_STATS :
				// Only the first record is read.
				VmStat stat = (VmStat) packet.getDataPacket();
				VmStatEvent stats = new VmStatEvent(this, packet);
				stats.numberGGCs = stat.getNumberOfGGCs();
				stats.numberLGCs = stat.getNumberOfLGCs();
				stats.totalTimeForGGCs = stat.getTotalTimeForGGCs();
				stats.totalTimeForLGCs = stat.getTotalTimeForLGCs();
				stats.vmStat = stat;
				for (int i = 0; i < listeners().length; i++)
					listeners()[i].vmStat(stats);
				break;
			case AnalyzerPacketHeader.THREAD_INFO :
				ThreadInfoEvent threads = new ThreadInfoEvent(this, packet);
				AnalyzerDataPacket[] infos = packet.getAllDataPackets();
				threads.threads = new ThreadInfo[infos.length];
				System.arraycopy(infos, 0, threads.threads, 0, infos.length);
				for (int i = 0; i < listeners().length; i++)
					listeners()[i].threadInfo(threads);
				break;
			default :
				// Process status, host trace info, the JXE types and any unknown type end here.
				AnalyzerInfoEvent info = new AnalyzerInfoEvent(this, packet);
				for (int i = 0; i < listeners().length; i++)
					listeners()[i].info(info);
				break;
		}
	}

	private void handleConnectionStart(AnalyzerPacketHeader packet) {
		targetInfoPacket = packet;
		TargetInfo info = (TargetInfo) packet.getDataPacket();
		// An endian value of 0 gives big endian, and any other value (for example 1) gives little
		// endian. This is set before the listeners run, so during connectionStart getConverter
		// already reports the target's order.
		converter = info.getEndianValue() == 0 ? (NumericConverter) new BigEndianConverter() : new LittleEndianConverter();
		ConnectionStartEvent start = new ConnectionStartEvent(this, packet);
		// Read from offsets 136 and 104 of the record.
		start.analyzerVersion = info.getAnalyzerVersionString();
		start.vmVersion = info.getVmVersionString();
		for (int i = 0; i < listeners().length; i++)
			listeners()[i].connectionStart(start);
	}

	private AnalyzerListener[] listeners() {
		// A snapshot, so listeners added or removed during dispatch change only later events.
		AnalyzerListener[] result = new AnalyzerListener[analyzerListeners.size()];
		analyzerListeners.copyInto(result);
		return result;
	}
}
