/*
 * Checks that target information gathered by polling a running AnalyzerTarget over TCP is written
 * out by the text and XML dumpers. One test dumps a fresh model that has never polled, and the
 * other connects, polls, waits for three polling events and then dumps. The XML dump is parsed
 * with a validating builder, so the DTD that the dumper writes by default is checked too. A second
 * dump with a thread-only filter and no DTD shows which sections the filter drops. The finally
 * block disconnects and closes the target even when an assertion fails.
 */
package com.ibm.ive.analyzer.dumper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.ive.analyzer.ui.model.AnalyzerElement;
import com.ibm.ive.analyzer.ui.model.AnalyzerModel;
import com.ibm.ive.analyzer.ui.model.IPollingListener;
import com.ibm.ive.analyzer.ui.model.PollingEvent;
import com.ibm.ive.analyzer.ui.model.TargetInterface;

import devicetools.AnalyzerTarget;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;

/**
 * Job "save target info" (the work of SaveTargetInfoDialog after its file dialog): what a poll of
 * the stand-in target brought in is written as text and as XML valid against the dumper's DTD.
 */
public class SaveTargetInfoTest {

	/** Before any poll there is nothing to save but the empty root element. */
	@Test
	public void savesNothingBeforeThePoll() throws Exception {
		StringWriter out = new StringWriter();
		TargetInfoXmlFileDumper xml = new TargetInfoXmlFileDumper();
		// Without the DTD the expected text is exactly the XML declaration and an empty root
		// element, with CRLF line ends.
		xml.setIncludeDtd(false);
		xml.dumpTargetInfo(out, new AnalyzerModel().getAnalyzer());
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n<TargetInfo>\r\n</TargetInfo>", out.toString()); //$NON-NLS-1$
		StringWriter text = new StringWriter();
		// A second fresh model: with no target info at all, the text dumper writes nothing.
		new TargetInfoTextFileDumper().dumpTargetInfo(text, new AnalyzerModel().getAnalyzer());
		assertEquals("", text.toString()); //$NON-NLS-1$
	}

	@Test
	public void savesPolledTargetInfoAsTextAndXml() throws Exception {
		// The port the target listens on is read back with getPort below rather than fixed here.
		AnalyzerTarget target = new AnalyzerTarget(0, true);
		target.start();
		AnalyzerElement root = new AnalyzerModel().getAnalyzer();
		TargetInterface ti = root.getTargetInterface();
		try {
			// Transport, address and collector port are all set before connect, which uses them.
			ti.switchControlTransportType(TargetInterface.TCP);
			ti.setTargetAddress("127.0.0.1");
			ti.getAnalyzer().getCollector().setTargetPort(target.getPort());
			ti.connect();
			// Waits up to 200 × 25 ms = 5 s for both the connection and the target info, and stops
			// early once both hold.
			for (int i = 0; i < 200 && !(ti.isConnectedToTarget() && ti.getTargetInfo() != null); i++)
				Thread.sleep(25);
			System.gc(); // a collection for the GC statistics
			// the polling views' listener: told when memory, threads and GC statistics are in
			final Set polled = Collections.synchronizedSet(new HashSet());
			// pollingEvent may run on a thread other than the test's, so the set is synchronized;
			// being a set, it counts each event property only once however often it arrives.
			root.addPollingListener(new IPollingListener() {
				public void pollingEvent(PollingEvent event) {
					polled.add(event.getProperty());
				}
			});
			ti.pollNow();
			// Waits up to 5 s for three distinct properties, one each for memory, threads and GC
			// statistics.
			for (int i = 0; i < 200 && polled.size() < 3; i++)
				Thread.sleep(25);
			assertEquals(3, polled.size());

			StringWriter text = new StringWriter();
			new TargetInfoTextFileDumper().dumpTargetInfo(text, root);
			// The target runs in this JVM, so its thread list includes the thread running this
			// test; > 0 also requires that the name is not at the very start of the text.
			assertTrue(text.toString(), text.toString().indexOf(Thread.currentThread().getName()) > 0);
			assertTrue(text.toString(), text.toString().indexOf("Java heap") > 0); //$NON-NLS-1$

			// This dumper writes its DTD by default, so the validating parse below checks the
			// output against it.
			TargetInfoXmlFileDumper xml = new TargetInfoXmlFileDumper();
			StringWriter out = new StringWriter();
			xml.dumpTargetInfo(out, root);
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setValidating(true);
			// Errors are collected rather than thrown, so every message shows in one failure;
			// warnings are ignored.
			final StringBuffer errors = new StringBuffer();
			javax.xml.parsers.DocumentBuilder builder = factory.newDocumentBuilder();
			builder.setErrorHandler(new ErrorHandler() {
				public void warning(SAXParseException e) {
				}
				public void error(SAXParseException e) {
					errors.append(e.getMessage()).append('\n');
				}
				public void fatalError(SAXParseException e) {
					errors.append(e.getMessage()).append('\n');
				}
			});
			Document doc = builder.parse(new InputSource(new StringReader(out.toString())));
			// The whole dump is the assertion message, so a failure shows the XML that broke
			// validation.
			assertEquals(out.toString(), "", errors.toString()); //$NON-NLS-1$
			assertEquals(1, doc.getElementsByTagName("Target").getLength()); //$NON-NLS-1$
			assertEquals(1, doc.getElementsByTagName("GlobalGC").getLength()); //$NON-NLS-1$
			// One Thread element is expected for each thread info the model holds.
			assertEquals(root.getThreadInfos().length, doc.getElementsByTagName("Thread").getLength()); //$NON-NLS-1$
			NodeList spaces = doc.getElementsByTagName("MemorySpace"); //$NON-NLS-1$
			boolean heap = false;
			// The flag turns true if any MemorySpace element is named "Java heap".
			for (int i = 0; i < spaces.getLength(); i++)
				heap |= "Java heap".equals(((Element) spaces.item(i)).getAttribute("Name")); //$NON-NLS-1$ //$NON-NLS-2$
			assertTrue(out.toString(), heap);

			// only the sections the filter keeps
			xml.setInformationFilter(ITargetInfoDumper.INCLUDE_THREAD_INFO);
			// The same dumper object is reused, so the thread-only filter set above applies; with
			// the DTD off, a plain non-validating builder reads the result.
			xml.setIncludeDtd(false);
			out = new StringWriter();
			xml.dumpTargetInfo(out, root);
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(out.toString())));
			// The filter drops the Target and MemorySpaces sections but keeps at least one Thread.
			assertEquals(0, doc.getElementsByTagName("Target").getLength()); //$NON-NLS-1$
			assertEquals(0, doc.getElementsByTagName("MemorySpaces").getLength()); //$NON-NLS-1$
			assertTrue(doc.getElementsByTagName("Thread").getLength() > 0); //$NON-NLS-1$
		} finally {
			// Disconnects the interface before the target it talks to is closed.
			ti.hardDisconnect();
			target.close();
		}
	}
}
