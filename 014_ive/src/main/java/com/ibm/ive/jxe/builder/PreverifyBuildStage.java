/*
 * Manages the preverify build stage by writing a "preverify" DOM element into a target's task
 * container and reading it back into a PreverifyBuildStageCollector. The element always carries
 * the jar file name. Each of the four boolean flags is written only when it was explicitly set on
 * the collector, so unset flags are left out of the element. getParameterObject fills a new
 * collector from the first child element when that element is a preverify task. The summary
 * ignores the context and always reports that the stage is preverified.
 */
package com.ibm.ive.jxe.builder;

import com.ibm.ive.buildtool.instance.AbstractBuildStageManager;
import com.ibm.ive.buildtool.instance.ITargetContext;
import com.ibm.ive.buildtool.ui.BuildToolUIFactory;
import com.ibm.ive.j9.J9Plugin;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.traversal.TreeWalker;

public class PreverifyBuildStage extends AbstractBuildStageManager {

	/**
	 * nonative
	 */
	public static final String A_NO_NATIVE = "nonative";//$NON-NLS-1$

	/**
	 * nofp
	 */
	public static final String A_NO_FP = "nofp";//$NON-NLS-1$

	/**
	 * nofinalize
	 */
	private static final String A_NO_FINALIZE = "nofinalize";//$NON-NLS-1$

	/**
	 * cldc
	 */
	public static final String A_CLDC = "cldc";//$NON-NLS-1$

	/**
	 * jarFile
	 */
	public static final String A_JAR_FILE = "jarFile"; //$NON-NLS-1$

	/**
	 * preverify
	 */
	public static final String S_PREVERIFY = "preverify"; //$NON-NLS-1$


	public static final String ID = "com.ibm.ive.jxe.builder.PreverifyBuildStage";

	
	public PreverifyBuildStage() {
	}

	public void createInstance(ITargetContext context, Object parameter) throws CoreException {
		DocumentFragment taskContainer = context.getTaskContainer();
		try {
			// The cast sits inside the try, so a parameter of the wrong type is reported through
			// targetElementFailure, and the container is still written back in finally.
			PreverifyBuildStageCollector collector = (PreverifyBuildStageCollector) parameter;
			Element preverifyTask = taskContainer.getOwnerDocument().createElement(S_PREVERIFY);
			// getJarFile falls back to the project name plus ".jar" when no jar file was set.
			preverifyTask.setAttribute(A_JAR_FILE, collector.getJarFile());
			// The is...Set checks separate "never set" from "set to false"; only flags that were
			// set become attributes, written as "true" or "false".
			if (collector.isCldcSet()) {
				preverifyTask.setAttribute(A_CLDC, new Boolean(collector.getCldc()).toString());
			}
			if (collector.isNoFinalizeSet()) {
				preverifyTask.setAttribute(A_NO_FINALIZE, new Boolean(collector.getNoFinalize()).toString());
			}
			if (collector.isNoFpSet()) {
				preverifyTask.setAttribute(A_NO_FP, new Boolean(collector.getNoFp()).toString());
			}
			if (collector.isNoNativeSet()) {
				preverifyTask.setAttribute(A_NO_NATIVE, new Boolean(collector.getNoNative()).toString());
			}
			taskContainer.appendChild(preverifyTask);
		} catch (Exception e) { 
			targetElementFailure(e);
		} finally { // Guarantee task is added to the container
			context.setTaskContainer(taskContainer);
		}
	}

	public Object getParameterObject(ITargetContext context) {
		PreverifyBuildStageCollector collector = new PreverifyBuildStageCollector();
		if (context != null) {
			// A null context skips this block and returns a collector holding only defaults.
			collector.setLocation(context);
			DocumentFragment taskContainer = context.getTaskContainer();
			TreeWalker walker = getElementIterator(taskContainer);
			Element preverifyTask = (Element) walker.firstChild();
			// The literal matches S_PREVERIFY; any other first element leaves the collector
			// unchanged.
			if (preverifyTask != null && preverifyTask.getNodeName().equals("preverify")) { //$NON-NLS-1$
				collector.setJarFile(preverifyTask.getAttribute(A_JAR_FILE));
				String attr = preverifyTask.getAttribute(A_CLDC);
				if (attr != null) {
					// Boolean.valueOf returns true only for "true" in any letter case and false
					// for anything else, so the values written by createInstance round-trip.
					collector.setCldc(Boolean.valueOf(attr).booleanValue());
				}
				attr = preverifyTask.getAttribute(A_NO_FINALIZE);
				if (attr != null) {
					collector.setNoFinalize(Boolean.valueOf(attr).booleanValue());
				}
				attr = preverifyTask.getAttribute(A_NO_FP);
				if (attr != null) {
					collector.setNoFp(Boolean.valueOf(attr).booleanValue());
				}
				attr = preverifyTask.getAttribute(A_NO_NATIVE);
				if (attr != null) {
					collector.setNoNative(Boolean.valueOf(attr).booleanValue());
				}
			} 
		} 
		return collector;
	}

	public String getSuggestedTargetName(Object parameter) {
		return S_PREVERIFY;
	}

	public Control summarize(Composite parent, ITargetContext context) {
		// The summary is always the text for true and does not depend on the context or the stored
		// flags.
		return BuildToolUIFactory.createDescriptive(parent, J9Plugin.getString("PreverifyBuildStage.Preverified__1"), new Boolean(true).toString()); //$NON-NLS-1$

	}
}
