/*
 * Writes a jad2prc task element through Jad2PrcBuildStage into an in-memory DOM fragment, then
 * reads the collector settings back from that fragment. The target context keeps its task
 * container in a one-element array. So a stage that replaces the container through
 * setTaskContainer is still seen by getTaskContainer on the read pass. The build file proxy
 * returns null for every call, so there is no project or folder to resolve.
 */
package com.ibm.ive.palmos.tooling.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IFile;
import org.junit.Test;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

import com.ibm.ive.buildtool.instance.ITargetContext;

/**
 * The jad2prc stage of the PRC build writes its jad2prc task into the build target and reads
 * its settings back from it.
 */
public class Jad2PrcBuildStageTest {

	@Test
	public void writesAndReadsTheTask() throws Exception {
		// Starts as an empty fragment from a fresh document, and the stage puts its task into it.
		final DocumentFragment[] tasks = {DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createDocumentFragment()};
		final IFile buildFile = (IFile) Proxy.newProxyInstance(IFile.class.getClassLoader(), new Class[] {IFile.class}, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) {
				return null; // no project, no folder
			}
		});
		ITargetContext context = new ITargetContext() {
			public IFile getFile() { return buildFile; }
			public DocumentFragment getOutputContainer() { return null; }
			public DocumentFragment getTaskContainer() { return tasks[0]; }
			public void setOutputContainer(DocumentFragment output) { }
			// Replacing the container updates the array, so later reads and the asserts see the
			// new fragment.
			public void setTaskContainer(DocumentFragment taskContainer) { tasks[0] = taskContainer; }
		};
		Jad2PrcBuildStageCollector collector = new Jad2PrcBuildStageCollector();
		collector.setCreatorId("Acme"); //$NON-NLS-1$
		collector.setApplicationName("Demo"); //$NON-NLS-1$
		collector.setOutputFileName("palm/demo.prc"); //$NON-NLS-1$
		collector.setJadFileName("demo.jad"); //$NON-NLS-1$
		collector.setInputFileName("demo.jar"); //$NON-NLS-1$
		collector.setLargeIconFileName("icons/large.bmp"); //$NON-NLS-1$
		// The smallIconFile assert below shows that an empty name writes no attribute at all.
		collector.setSmallIconFileName(""); //$NON-NLS-1$
		collector.setKeystoreFileName(""); //$NON-NLS-1$
		// The comma-separated option string must come back unchanged.
		collector.setVMOptions("-Xa,-Xb"); //$NON-NLS-1$
		collector.setMidp(true);
		collector.setDbFlagBackup(true);

		Jad2PrcBuildStage stage = new Jad2PrcBuildStage();
		stage.createInstance(context, collector);
		// The task is expected as the fragment's first child.
		Element task = (Element) tasks[0].getFirstChild();
		assertEquals("jad2prc", task.getNodeName()); //$NON-NLS-1$
		assertEquals("Acme", task.getAttribute("creatorId")); //$NON-NLS-1$ //$NON-NLS-2$
		assertFalse(task.hasAttribute("smallIconFile")); //$NON-NLS-1$
		// The input jar goes into the name of a nested include element, not into an attribute of
		// the task.
		assertEquals("demo.jar", ((Element) task.getElementsByTagName("include").item(0)).getAttribute("name")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		// getParameterObject builds a new collector from the context's task, so each value read
		// here has made the full trip through the DOM.
		Jad2PrcBuildStageCollector read = (Jad2PrcBuildStageCollector) stage.getParameterObject(context);
		assertEquals("Demo", read.getApplicationName()); //$NON-NLS-1$
		assertEquals("palm/demo.prc", read.getOutputFileName()); //$NON-NLS-1$
		assertEquals("demo.jad", read.getJadFileName()); //$NON-NLS-1$
		assertEquals("demo.jar", read.getInputFileName()); //$NON-NLS-1$
		assertEquals("icons/large.bmp", read.getLargeIconFileName()); //$NON-NLS-1$
		assertEquals("-Xa,-Xb", read.getVMOptions()); //$NON-NLS-1$
		assertTrue(read.isMidp());
		assertTrue(read.isDbFlagBackup());
		// The hidden flag was never set, so it reads back as false.
		assertFalse(read.isDbFlagHidden());
	}
}
