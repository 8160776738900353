package devicetools;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryPoolMXBean;
import java.lang.management.MemoryUsage;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the traced VM's profiling agent (the "target" of the trace analyzer), which runs on
 * a device that can't be had here. It listens on the target port (TCP, or UDP), answers the
 * analyzer's requests over that socket and, while a trace runs, sends trace packets.
 *
 * What it reports is this Java VM itself: its memory pools as memory spaces and segments, its
 * threads as thread info, its garbage collectors as VM stats; the trace holds, per sampling
 * interval, a thread switch to each live thread (each named once), a GC start/end pair when a
 * collector ran, and the user events the traced program raises through {@link #userEvent(int)}.
 * The trace is sent as it is made (transport type 1) or kept in memory until the host asks for it
 * (transport type 3, the u16 at 2 of the start request).
 *
 * Protocol (network byte order, the target says it is big endian): every packet is a 16 byte
 * header (type u16, record count u16, sequence u32, body size u32) and its records. Requests
 * (header type = request: 1 connect, 2 disconnect, 3 poll, 5 start trace, 6 stop trace,
 * 7 download) carry a 96 byte body whose u32 at 4 is the argument (poll flags: 1 memory,
 * 2 VM stats, 4 threads). Replies: 8 connection start (target info), 4 memory spaces, 3 memory
 * segments, 6 VM stats, 7 thread info, 5 trace data (24 byte events), 2 connection end.
 */
public class AnalyzerTarget implements Runnable {

	static final int CONNECTION_END = 2, MEMORY_INFO = 3, MEMORY_SPACE_INFO = 4, TRACE_DATA = 5,
		VM_STATS = 6, THREAD_INFO = 7, CONNECTION_START = 8;
	static final int CONNECT = 1, DISCONNECT = 2, POLL = 3, START_TRACE = 5, STOP_TRACE = 6, DOWNLOAD = 7;

	static final int THREAD_START = 22, GC_START = 9, GC_END = 10, TRACE_DONE = 51, THREAD_NAME = 56,
		THREAD_SWITCH = 59;

	private final boolean tcp;
	private final ServerSocket serverSocket;
	private final DatagramSocket datagramSocket;
	private Socket socket;
	private OutputStream out;
	private SocketAddress udpHost;
	private Thread thread;
	private volatile boolean running = true;

	private int sequence;
	private final long startNanos = System.nanoTime();
	private volatile Sampler sampler;
	/** Transport type 3 of a start request: the trace stays in the target's memory until downloaded. */
	static final int MEMORY_TRANSPORT = 3;
	private volatile boolean realTime = true;
	private final List buffered = new ArrayList();
	private final List pending = new ArrayList(); /* byte[24] events raised between samples */

	/** Opens the target's port (0: any free port) on this machine. */
	public AnalyzerTarget(int port, boolean tcp) throws IOException {
		this.tcp = tcp;
		InetAddress loopback = InetAddress.getByName("127.0.0.1");
		if (tcp) {
			serverSocket = new ServerSocket(port, 1, loopback);
			datagramSocket = null;
		} else {
			datagramSocket = new DatagramSocket(port, loopback);
			serverSocket = null;
		}
	}

	public int getPort() {
		return tcp ? serverSocket.getLocalPort() : datagramSocket.getLocalPort();
	}

	public void start() {
		thread = new Thread(this, "Analyzer target stand-in");
		thread.setDaemon(true);
		thread.start();
	}

	public void close() {
		running = false;
		stopSampler();
		try {
			if (socket != null)
				socket.close();
			if (serverSocket != null)
				serverSocket.close();
			if (datagramSocket != null)
				datagramSocket.close();
		} catch (IOException e) {
			// closing anyway
		}
	}

	/** A user event of the traced program (numbers from 100 up), traced on the calling thread. */
	public void userEvent(int number) {
		synchronized (pending) {
			pending.add(event(number, Thread.currentThread().getId(), 0, 0));
		}
	}

	public void run() {
		try {
			// one connection after another: after a host disconnects, the next one is served
			while (tcp && running) {
				socket = serverSocket.accept();
				try {
					out = socket.getOutputStream();
					DataInputStream in = new DataInputStream(socket.getInputStream());
					byte[] header = new byte[16];
					while (running) {
						in.readFully(header);
						byte[] body = new byte[u32(header, 8)];
						in.readFully(body);
						handle(u16(header, 0), body);
					}
				} catch (IOException e) {
					// the host went away
				} finally {
					stopSampler();
					socket.close();
				}
			}
			if (!tcp) {
				byte[] buffer = new byte[2048];
				while (running) {
					DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
					datagramSocket.receive(packet);
					udpHost = packet.getSocketAddress();
					byte[] body = new byte[Math.max(0, packet.getLength() - 16)];
					System.arraycopy(buffer, 16, body, 0, body.length);
					handle(u16(buffer, 0), body);
				}
			}
		} catch (IOException e) {
			// the host went away or the target was closed
		} finally {
			stopSampler();
		}
	}

	private void handle(int request, byte[] body) throws IOException {
		int argument = body.length >= 8 ? u32(body, 4) : 0;
		switch (request) {
			case CONNECT :
				send(CONNECTION_START, 1, targetInfo());
				sendMemorySpaces();
				break;
			case POLL :
				if ((argument & 1) != 0)
					sendMemorySegments();
				if ((argument & 2) != 0)
					sendVmStats();
				if ((argument & 4) != 0)
					sendThreadInfo();
				break;
			case START_TRACE :
				realTime = body.length < 4 || u16(body, 2) != MEMORY_TRANSPORT;
				synchronized (buffered) {
					buffered.clear();
				}
				startSampler();
				break;
			case STOP_TRACE :
				stopSampler();
				if (realTime)
					send(TRACE_DATA, 1, event(TRACE_DONE, 0, 0, -1));
				break;
			case DOWNLOAD :
				stopSampler();
				List events;
				synchronized (buffered) {
					events = new ArrayList(buffered);
					buffered.clear();
				}
				events.add(event(TRACE_DONE, 0, 0, -1));
				sendEvents(events);
				break;
			case DISCONNECT :
				stopSampler();
				byte[] end = new byte[4];
				put32(end, 0, 0x7F000001);
				send(CONNECTION_END, 1, end);
				break;
			default :
				break;
		}
	}

	// ---- replies

	private byte[] targetInfo() {
		byte[] b = new byte[152];
		b[0] = 0; // big endian
		b[1] = 64; // clock bits
		b[2] = 0; // clock counts up
		put32(b, 4, 0x00010007);
		put32(b, 8, 1000000000); // clock cycles per second: the clock is in nanoseconds
		put32(b, 12, 1024);
		b[16] = 127;
		b[19] = 1;
		put32(b, 20, getPort());
		Runtime rt = Runtime.getRuntime();
		put32(b, 60, (int) Math.min(Integer.MAX_VALUE, rt.maxMemory()));
		putString(b, 72, 32, "Stand-in target");
		putString(b, 104, 32, System.getProperty("java.vm.name") + " " + System.getProperty("java.vm.version"));
		putString(b, 136, 16, "1.7");
		return b;
	}

	private void sendMemorySpaces() throws IOException {
		byte[] b = new byte[68];
		put32(b, 0, 1);
		putString(b, 4, 63, "Java heap");
		b[67] = 3;
		send(MEMORY_SPACE_INFO, 1, b);
	}

	/**
	 * The segment type a memory pool stands for: young pools new RAM (0xa), the other heap pools
	 * old RAM (0x9), code pools JIT code (bit 0x01000000), class metadata RAM classes (0x10000).
	 */
	private static int segmentType(MemoryPoolMXBean pool) {
		String name = pool.getName();
		if (pool.getType() == java.lang.management.MemoryType.HEAP)
			return name.indexOf("Eden") >= 0 || name.indexOf("Survivor") >= 0 ? 0xa : 0x9;
		if (name.indexOf("Code") >= 0)
			return 0x01000000;
		return 0x10000;
	}

	/** One segment a memory pool of this VM, all in memory space 1. */
	private void sendMemorySegments() throws IOException {
		List pools = ManagementFactory.getMemoryPoolMXBeans();
		byte[] b = new byte[24 * pools.size()];
		for (int i = 0; i < pools.size(); i++) {
			MemoryUsage usage = ((MemoryPoolMXBean) pools.get(i)).getUsage();
			long size = Math.max(usage.getCommitted(), usage.getUsed());
			int o = 24 * i;
			put32(b, o, i + 1);
			put32(b, o + 4, 1);
			put32(b, o + 8, segmentType((MemoryPoolMXBean) pools.get(i)));
			put32(b, o + 12, (int) Math.min(Integer.MAX_VALUE, size));
			put32(b, o + 16, (int) Math.min(Integer.MAX_VALUE, size - usage.getUsed()));
			b[o + 20] = (byte) (i == pools.size() - 1 ? 3 : (i == 0 ? 1 : 2));
		}
		send(MEMORY_INFO, pools.size(), b);
	}

	private long gcCount, gcTime, gcMin = -1, gcMax;

	private void sendVmStats() throws IOException {
		long count = 0, time = 0;
		for (Iterator it = ManagementFactory.getGarbageCollectorMXBeans().iterator(); it.hasNext();) {
			GarbageCollectorMXBean gc = (GarbageCollectorMXBean) it.next();
			count += Math.max(0, gc.getCollectionCount());
			time += Math.max(0, gc.getCollectionTime());
		}
		// shortest and longest collection: the mean of the collections run since the last poll
		if (count > gcCount) {
			long each = (time - gcTime) * 1000000 / (count - gcCount);
			gcMin = gcMin < 0 ? each : Math.min(gcMin, each);
			gcMax = Math.max(gcMax, each);
		}
		gcCount = count;
		gcTime = time;
		byte[] b = new byte[56];
		put32(b, 0, (int) count); // global collections
		put32(b, 4, (int) (time / 1000));
		put32(b, 8, (int) (time % 1000 * 1000000));
		if (gcMin >= 0) {
			put32(b, 24, (int) (gcMin / 1000000000));
			put32(b, 28, (int) (gcMin % 1000000000));
			put32(b, 32, (int) (gcMax / 1000000000));
			put32(b, 36, (int) (gcMax % 1000000000));
		}
		send(VM_STATS, 1, b);
	}

	private void sendThreadInfo() throws IOException {
		ThreadMXBean threads = ManagementFactory.getThreadMXBean();
		ThreadInfo[] infos = threads.getThreadInfo(threads.getAllThreadIds());
		List live = new ArrayList();
		for (int i = 0; i < infos.length; i++)
			if (infos[i] != null)
				live.add(infos[i]);
		byte[] b = new byte[64 * live.size()];
		for (int i = 0; i < live.size(); i++) {
			ThreadInfo info = (ThreadInfo) live.get(i);
			int o = 64 * i;
			b[o] = (byte) (i == live.size() - 1 ? 3 : (i == 0 ? 1 : 2));
			b[o + 1] = (byte) info.getThreadState().ordinal();
			b[o + 2] = 5;
			put32(b, o + 4, (int) info.getThreadId());
			long cpu = threads.isThreadCpuTimeSupported() ? Math.max(0, threads.getThreadCpuTime(info.getThreadId())) : 0;
			put32(b, o + 8, (int) (cpu / 1000000000L));
			put32(b, o + 12, (int) (cpu % 1000000000L));
			putString(b, o + 36, 16, info.getThreadName());
			putString(b, o + 52, 12, "main");
		}
		send(THREAD_INFO, live.size(), b);
	}

	// ---- trace

	private synchronized void startSampler() {
		if (sampler == null) {
			sampler = new Sampler();
			sampler.start();
		}
	}

	private synchronized void stopSampler() {
		Sampler s = sampler;
		sampler = null;
		if (s != null) {
			s.done = true;
			try {
				s.join(2000);
			} catch (InterruptedException e) {
				// stopping anyway
			}
		}
	}

	/** Every 10 ms: a thread switch to each live thread, GC events, the raised user events. */
	private class Sampler extends Thread {
		volatile boolean done;
		private final Map named = new HashMap();
		private long gcCount = gcCount();

		Sampler() {
			super("Analyzer target stand-in - trace");
			setDaemon(true);
		}

		public void run() {
			try {
				while (!done) {
					List events = new ArrayList();
					Map all = Thread.getAllStackTraces();
					for (Iterator it = all.keySet().iterator(); it.hasNext();) {
						Thread t = (Thread) it.next();
						Long id = new Long(t.getId());
						if (!named.containsKey(id)) {
							named.put(id, t.getName());
							events.add(event(THREAD_START, t.getId(), t.getPriority(), 0));
							byte[] name = event(THREAD_NAME, t.getId(), t.getPriority(), -1);
							putString(name, 8, 16, t.getName());
							events.add(name);
						}
						events.add(event(THREAD_SWITCH, t.getId(), t.getPriority(), 0));
					}
					long count = gcCount();
					if (count != gcCount) {
						gcCount = count;
						events.add(event(GC_START, Thread.currentThread().getId(), 5, 0));
						events.add(event(GC_END, Thread.currentThread().getId(), 5, 0));
					}
					synchronized (pending) {
						events.addAll(pending);
						pending.clear();
					}
					if (realTime)
						sendEvents(events);
					else
						synchronized (buffered) {
							buffered.addAll(events);
						}
					Thread.sleep(10);
				}
			} catch (Exception e) {
				// the host went away
			}
		}
	}

	private static long gcCount() {
		long count = 0;
		for (Iterator it = ManagementFactory.getGarbageCollectorMXBeans().iterator(); it.hasNext();)
			count += Math.max(0, ((GarbageCollectorMXBean) it.next()).getCollectionCount());
		return count;
	}

	/** Sends the events in trace packets of at most 40 events. */
	private void sendEvents(List events) throws IOException {
		for (int start = 0; start < events.size(); start += 40) {
			int n = Math.min(40, events.size() - start);
			byte[] b = new byte[24 * n];
			for (int i = 0; i < n; i++)
				System.arraycopy((byte[]) events.get(start + i), 0, b, 24 * i, 24);
			send(TRACE_DATA, n, b);
		}
	}

	/** A 24 byte trace event; time -1: none (its bytes 8-15 hold other data). */
	private byte[] event(int number, long threadId, int priority, int memory) {
		byte[] b = new byte[24];
		put16(b, 0, number);
		b[2] = (byte) priority;
		put32(b, 4, (int) threadId);
		if (memory != -1) {
			long cycles = System.nanoTime() - startNanos;
			put32(b, 8, (int) (cycles >>> 32));
			put32(b, 12, (int) cycles);
			put32(b, 20, memory);
		}
		return b;
	}

	// ---- packets

	private synchronized void send(int type, int count, byte[] body) throws IOException {
		byte[] packet = new byte[16 + body.length];
		put16(packet, 0, type);
		put16(packet, 2, count);
		put32(packet, 4, type == TRACE_DATA ? sequence++ : 0);
		put32(packet, 8, body.length);
		System.arraycopy(body, 0, packet, 16, body.length);
		if (tcp) {
			out.write(packet);
			out.flush();
		} else if (udpHost != null) {
			datagramSocket.send(new DatagramPacket(packet, packet.length, udpHost));
		}
	}

	static int u16(byte[] b, int o) {
		return ((b[o] & 0xFF) << 8) | (b[o + 1] & 0xFF);
	}

	static int u32(byte[] b, int o) {
		return ((b[o] & 0xFF) << 24) | ((b[o + 1] & 0xFF) << 16) | ((b[o + 2] & 0xFF) << 8) | (b[o + 3] & 0xFF);
	}

	static void put16(byte[] b, int o, int v) {
		b[o] = (byte) (v >>> 8);
		b[o + 1] = (byte) v;
	}

	static void put32(byte[] b, int o, int v) {
		b[o] = (byte) (v >>> 24);
		b[o + 1] = (byte) (v >>> 16);
		b[o + 2] = (byte) (v >>> 8);
		b[o + 3] = (byte) v;
	}

	static void putString(byte[] b, int o, int max, String s) {
		byte[] chars = s.getBytes();
		System.arraycopy(chars, 0, b, o, Math.min(max - 1, chars.length));
	}
}
