/*
 * Runs the analyzer model end to end against a local AnalyzerTarget, and checks single rules of
 * the collector, packet reader, queue and tracer by hand. The collect helper connects a
 * TargetInterface over TCP or UDP, polls the target until its stats arrive, runs a short trace
 * with one user event, and lets Processor turn the raw trace into the processed file the model
 * reads. The test thread and the processing thread meet only through Processor.done, which waitFor
 * polls.
 */
package com.ibm.ive.analyzer.ui.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.ive.analyzer.collector.AnalyzerPacketHeader;
import com.ibm.ive.analyzer.collector.AnalyzerRequest;
import com.ibm.ive.analyzer.collector.AnalyzerTime;
import com.ibm.ive.analyzer.collector.BigEndianConverter;
import com.ibm.ive.analyzer.collector.Queue;
import com.ibm.ive.analyzer.collector.RemoteAnalyzer;
import com.ibm.ive.analyzer.collector.TargetInfo;
import com.ibm.ive.analyzer.collector.TraceData;
import com.ibm.ive.analyzer.collector.tcp.TcpAnalyzingCollector;
import com.ibm.ive.analyzer.realtimetraceprocessing.RealTimeTraceFileProcessor;
import com.ibm.ive.analyzer.realtimetracing.EventStorage;
import com.ibm.ive.analyzer.realtimetracing.SingleTriggerTracer;
import com.ibm.ive.analyzer.traceprocessing.TraceFileThreadHeader;
import com.ibm.ive.analyzer.tracing.PacketInputStream;
import com.ibm.ive.analyzer.tracing.TracingException;
import com.ibm.ive.analyzer.ui.presentation.ProcessingOperation;
import com.ibm.ive.analyzer.ui.tracerules.model.LightweightControlsElement;
import com.ibm.ive.analyzer.util.OperationCanceledException;

import devicetools.AnalyzerTarget;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.Test;

/**
 * Job "collect": the target interface connects to the stand-in target, polls it and traces it;
 * the model gets its memory spaces, threads and VM stats, and the trace's threads and events.
 */
public class CollectTraceTest {

	/** Stands in for the workbench's proxy: processes the raw trace and opens the result. */
	static class Processor implements ITraceProcessorProxy {
		/**
		 * Written by the thread that processes the trace and read by the test thread through
		 * waitFor, so it is volatile to make the write visible.
		 */
		volatile boolean done;

		/**
		 * Processes the raw trace into the file named by getRtpFileName, then loads that file into
		 * the root's analyzer settings, where the test later finds the event sources.
		 */
		public int processRealtimeTrace(TargetInterface target) {
			try {
				RealTimeTraceFileProcessor processor = new RealTimeTraceFileProcessor(target.getTrcFileName());
				processor.process();
				AnalyzerElement root = (AnalyzerElement) target.getDomain().getRootElement();
				root.getAnalyzerSettings().readNewFile(new File(target.getRtpFileName()));
				return OK;
			} catch (Exception e) {
				e.printStackTrace();
				return FAILED;
			} finally {
				// Set even when processing throws, so waitFor ends at once and the later
				// assertions fail with their own message instead of a timeout.
				done = true;
			}
		}
	}

	/**
	 * Polls up to 200 times at 25 ms, about 5 seconds; the check after the loop gives the verdict.
	 */
	private static void waitFor(String what, Condition c) throws InterruptedException {
		for (int i = 0; i < 200 && !c.holds(); i++)
			Thread.sleep(25);
		assertTrue(what, c.holds());
	}

	interface Condition {
		boolean holds();
	}

	private void collect(boolean tcp) throws Exception {
		AnalyzerTarget target = new AnalyzerTarget(0, tcp);
		target.start();
		final AnalyzerElement root = new AnalyzerModel().getAnalyzer();
		final TargetInterface ti = root.getTargetInterface();
		Processor processor = new Processor();
		ti.setTraceProcessorProxy(processor);
		try {
			ti.switchControlTransportType(tcp ? TargetInterface.TCP : TargetInterface.UDP);
			ti.setTargetAddress("127.0.0.1");
			ti.getAnalyzer().getCollector().setTargetPort(target.getPort());
			if (!tcp) {
				// Binding to port 0 gets a free UDP port from the system; closing it again lets
				// the collector bind that number as its host port.
				DatagramSocket free = new DatagramSocket(0);
				ti.getAnalyzer().getCollector().setHostPort(free.getLocalPort());
				free.close();
			}
			ti.connect();
			waitFor("connected", new Condition() {
				public boolean holds() {
					return ti.isConnectedToTarget() && ti.getTargetInfo() != null;
				}
			});
			assertEquals("1.7", ti.getTargetInfo().getAnalyzerVersionString());

			// The poll condition compares by reference with !=, so any new value the poll stores
			// counts, even one equal to this.
			final Object noStats = root.getVmStatsSettings().getTimeUsedByGGCs();
			ti.pollNow();
			waitFor("polled", new Condition() {
				public boolean holds() {
					return root.getThreadInfoSettings().getSize() > 0 && !root.getMemorySettings().getMemorySpaces().isEmpty()
						&& root.getVmStatsSettings().getTimeUsedByGGCs() != noStats;
				}
			});
			assertEquals("Java heap", ti.getMemorySpaceName(1));

			// over TCP the trace stays in the target until downloaded (the settings' default),
			// over UDP it comes as it is made
			int transport = tcp ? 3 : 1;
			// The mode and the request get the same transport, so the settings and the started
			// trace agree on how the trace reaches the host.
			root.getTraceControlSettings().getCurrentMode().setTraceTransportType(transport);
			ti.isTracing(true);
			AnalyzerRequest request = new AnalyzerRequest();
			request.setTriggeringType(1);
			request.setTransportType(transport);
			ti.getTracer().startTrace(request);
			// The pauses put user event 100 inside the trace window: after the start has reached
			// the target and before the stop.
			Thread.sleep(100);
			target.userEvent(100);
			Thread.sleep(100);
			ti.stopTrace();
			final Processor done = processor;
			waitFor("trace processed", new Condition() {
				public boolean holds() {
					return done.done;
				}
			});
			Vector sources = root.getAnalyzerSettings().getEventSources();
			assertTrue("threads of the trace", sources.size() > 1);
			boolean userEvent = false;
			for (int i = 0; i < sources.size(); i++) {
				EventSource source = (EventSource) sources.elementAt(i);
				for (int j = 0; j < source.getEvents().length; j++)
					userEvent |= source.getEvents()[j].getEvent() == 100;
			}
			assertTrue("the user event is in the trace", userEvent);
			File rtp = new File(ti.getRtpFileName());
			TraceFileThreadHeader last = (TraceFileThreadHeader) new TraceFileReader(rtp, null).getThreadData().lastElement();
			// getDataEnd is the offset of the last byte, so a 1000-byte file must end its last
			// thread's data at 999.
			assertEquals("the last thread's events end the processed file", rtp.length(), last.getDataEnd() + 1);
			// processing that is canceled in its progress dialog ends as a cancel
			try {
				// The monitor is canceled in its instance initializer before run sees it, so the
				// operation must end with OperationCanceledException; reaching fail means the flag
				// was ignored.
				new ProcessingOperation(null, new RealTimeTraceFileProcessor(ti.getTrcFileName())).run(new NullProgressMonitor() {
					{
						setCanceled(true);
					}
				});
				fail("a canceled processing ran to its end");
			} catch (OperationCanceledException e) {
				// canceled
			}
		} finally {
			ti.hardDisconnect();
			target.close();
		}
	}

	@Test
	public void collectsOverTcp() throws Exception {
		collect(true);
	}

	@Test
	public void collectsOverUdp() throws Exception {
		collect(false);
	}

	@Test
	public void reconnectsAfterDisconnect() throws Exception {
		AnalyzerTarget target = new AnalyzerTarget(0, true);
		target.start();
		final TargetInterface ti = new AnalyzerModel().getAnalyzer().getTargetInterface();
		try {
			ti.switchControlTransportType(TargetInterface.TCP);
			ti.setTargetAddress("127.0.0.1");
			ti.getAnalyzer().getCollector().setTargetPort(target.getPort());
			// Connecting a second time after disconnect checks that disconnect leaves the
			// interface able to reach the same target again.
			for (int i = 0; i < 2; i++) {
				ti.connect();
				waitFor("connection " + (i + 1), new Condition() {
					public boolean holds() {
						return ti.isConnectedToTarget();
					}
				});
				ti.disconnect();
			}
		} finally {
			ti.hardDisconnect();
			target.close();
		}
	}

	/** Listening for the target (server mode): after the target hangs up and the collector is disconnected, the port can be listened on again. */
	@Test
	public void serverModeFreesThePortAfterTheTargetHangsUp() throws Exception {
		ServerSocket free = new ServerSocket(0);
		int port = free.getLocalPort();
		free.close();
		final TcpAnalyzingCollector collector = new TcpAnalyzingCollector(port);
		collector.connect(false);
		Socket target = null;
		// The collector may not be listening yet, so the client connect is retried for about 5
		// seconds.
		for (int i = 0; i < 200 && target == null; i++) {
			try {
				target = new Socket("127.0.0.1", port);
			} catch (IOException e) {
				Thread.sleep(25);
			}
		}
		waitFor("connected", new Condition() {
			public boolean holds() {
				return collector.isConnected();
			}
		});
		target.close();
		waitFor("hang-up seen", new Condition() {
			public boolean holds() {
				return !collector.isConnected();
			}
		});
		collector.disconnect();
		// Binding the port again throws if the collector still holds it, failing the test; the
		// socket is closed at once.
		new ServerSocket(port).close();
	}

	/** A trace packet whose header and body come in pieces of 7 bytes is read whole. */
	@Test
	public void readsAPacketThatComesInPieces() throws Exception {
		// One fixed-size header followed by a 48-byte body whose bytes are 1 to 48, so the
		// packet's last byte is 48.
		byte[] bytes = new byte[AnalyzerPacketHeader.staticFixedSize() + 48];
		AnalyzerPacketHeader header = new AnalyzerPacketHeader(bytes);
		header.setPacketType(AnalyzerPacketHeader.TRACE_DATA);
		header.setSize(48);
		for (int i = 1; i <= 48; i++)
			bytes[AnalyzerPacketHeader.staticFixedSize() + i - 1] = (byte) i;
		// Each read returns at most 7 bytes, so readPacket must keep reading until header and body
		// are complete.
		PacketInputStream in = new PacketInputStream(new FilterInputStream(new ByteArrayInputStream(bytes)) {
			public int read(byte[] b, int off, int len) throws IOException {
				return super.read(b, off, Math.min(len, 7));
			}
		});
		in.setConverter(new BigEndianConverter());
		AnalyzerPacketHeader packet = in.readPacket();
		assertEquals(AnalyzerPacketHeader.TRACE_DATA, packet.getPacketType());
		assertEquals(48, packet.getSize());
		assertEquals(48, packet.getBuffer()[bytes.length - 1]);
	}

	/** A packet of another type before the one looked for is skipped by its body size. */
	@Test
	public void findsAPacketAfterAnotherOne() throws Exception {
		int h = AnalyzerPacketHeader.staticFixedSize();
		// Layout: a CONNECTION_END header with a 4-byte body, then at offset h + 4 a TRACE_DATA
		// header with a 48-byte body, both written into the same array.
		byte[] bytes = new byte[h + 4 + h + 48];
		AnalyzerPacketHeader end = new AnalyzerPacketHeader(bytes);
		end.setPacketType(AnalyzerPacketHeader.CONNECTION_END);
		end.setSize(4);
		AnalyzerPacketHeader trace = new AnalyzerPacketHeader(bytes);
		trace.setOffset(h + 4);
		trace.setPacketType(AnalyzerPacketHeader.TRACE_DATA);
		trace.setSize(48);
		bytes[bytes.length - 1] = 48;
		PacketInputStream in = new PacketInputStream(new ByteArrayInputStream(bytes));
		AnalyzerPacketHeader packet = in.findPacket(AnalyzerPacketHeader.TRACE_DATA);
		assertEquals(48, packet.getSize());
		// The returned buffer starts at the TRACE_DATA header, so index h + 47 is the last byte of
		// its body, set to 48 above.
		assertEquals(48, packet.getBuffer()[h + 47]);
	}

	/** Once completed and empty, the queue answers null at once, also with no timeout. */
	@Test(timeout = 5000)
	public void completedEmptyQueueGivesNull() throws Exception {
		// The test's timeout fails it if dequeue blocks instead of answering null.
		Queue queue = new Queue();
		queue.setCompleted(true);
		assertNull(queue.dequeue(0));
	}

	/** Event files that can't be made fail the advanced trace's start instead of its first event. */
	@Test(expected = TracingException.class)
	public void eventStorageInAMissingFolderFails() throws Exception {
		// System.nanoTime makes the folder name unused, so the folder is missing and the
		// constructor itself must throw.
		new EventStorage(new File(System.getProperty("java.io.tmpdir"), "missing-" + System.nanoTime() + "/trace").getPath(), new AnalyzerTime());
	}

	/** A 48-bit clock that rolls over from 0xFFFFFFFFFFF0 to 0x10 has moved 0xF + 0x10 cycles. */
	@Test
	public void timestampsAcrossARolloverOfA48BitClock() {
		final TargetInfo info = new TargetInfo(new byte[TargetInfo.staticAlignedFixedSize()]);
		info.setUint8(1, 48);
		info.setUint32(8, 1000000000);
		SingleTriggerTracer tracer = new SingleTriggerTracer();
		tracer.listeningTo(new RemoteAnalyzer() {
			public TargetInfo getTargetInfo() {
				return info;
			}
		});
		TraceData first = new TraceData(new byte[TraceData.staticFixedSize()]);
		// The words at offsets 8 and 12 give the first stamp 0xFFFF and 0xFFFFFFF0; the next stamp
		// has only the low word 0x10, so the count has wrapped.
		first.setUint32(8, 0xFFFF);
		first.setUint32(12, 0xFFFFFFF0);
		tracer.setTimeStamp(first);
		TraceData next = new TraceData(new byte[TraceData.staticFixedSize()]);
		next.setUint32(12, 0x10);
		tracer.setTimeStamp(next);
		assertEquals(0, next.getSeconds());
		assertEquals(0x1F, next.getNanoseconds());
	}

	/** Lightweight control with the user event off sends the chosen trigger events. */
	@Test
	public void lightweightTriggersWithoutUserEvent() {
		LightweightControlsElement settings = new AnalyzerModel().getAnalyzer().getTraceControlSettings().getLightweightSettings();
		// With the user event off, the composite mask must equal the trigger mask alone, here 4,
		// with no error reported.
		settings.setUseTriggerUserEvent(false);
		settings.setTriggerMask(4);
		assertTrue(settings.getErrorStrings().isEmpty());
		assertEquals(4, settings.getCompositeMask());
	}
}
