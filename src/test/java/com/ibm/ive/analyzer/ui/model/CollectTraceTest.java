package com.ibm.ive.analyzer.ui.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.ive.analyzer.collector.AnalyzerRequest;
import com.ibm.ive.analyzer.realtimetraceprocessing.RealTimeTraceFileProcessor;

import devicetools.AnalyzerTarget;

import java.io.File;
import java.net.DatagramSocket;
import java.util.Vector;

import org.junit.Test;

/**
 * Job "collect": the target interface connects to the stand-in target, polls it and traces it;
 * the model gets its memory spaces, threads and VM stats, and the trace's threads and events.
 */
public class CollectTraceTest {

	/** Stands in for the workbench's proxy: processes the raw trace and opens the result. */
	static class Processor implements ITraceProcessorProxy {
		volatile boolean done;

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
				done = true;
			}
		}
	}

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
			root.getTraceControlSettings().getCurrentMode().setTraceTransportType(transport);
			ti.isTracing(true);
			AnalyzerRequest request = new AnalyzerRequest();
			request.setTriggeringType(1);
			request.setTransportType(transport);
			ti.getTracer().startTrace(request);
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
}
