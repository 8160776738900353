/*
 * Writes and reads back an "includemidlets" task element that records one attribute, the path of a
 * JAD file. createInstance turns a collector into an element appended to the target's task
 * container, and getParameterObject rebuilds a collector from the first element in that container,
 * so the two methods must agree on the element and attribute names.
 */
package com.ibm.ive.jxe.builder;

import com.ibm.ive.buildtool.instance.AbstractBuildStageManager;
import com.ibm.ive.buildtool.instance.ITargetContext;

import org.eclipse.core.runtime.CoreException;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.traversal.TreeWalker;

/**
 * Responsible for creating IncludeMidletsBuildStage instances.
 */
public class IncludeMidletsBuildStage extends AbstractBuildStageManager {

	public static final String A_JADFILE = "jadFile"; //$NON-NLS-1$
	public static final String S_INCLUDEMIDLETS = "includemidlets"; //$NON-NLS-1$
	public static final String ID = "com.ibm.ive.jxe.builder.IncludeMidletsBuildStage"; //$NON-NLS-1$	
	
	/**
	 * @see AbstractBuildStageManager#createInstance(ITargetContext, Object)
	 */
	public void createInstance(ITargetContext context, Object parameter) throws CoreException {
		// The container is fetched once and handed back in the finally block, so the context gets
		// it back even when building the element fails.
		DocumentFragment taskContainer = context.getTaskContainer();
		try {	
			// A parameter of any other type throws ClassCastException, which the catch below
			// passes to targetElementFailure, and no element is appended.
			IncludeMidletsBuildStageCollector collector = (IncludeMidletsBuildStageCollector) parameter;
			Element includeMidletsTask = taskContainer.getOwnerDocument().createElement(S_INCLUDEMIDLETS);
			includeMidletsTask.setAttribute(A_JADFILE, collector.getJadFile());
			taskContainer.appendChild(includeMidletsTask);

		} catch (Exception e) {
			targetElementFailure(e);
		} finally {
			context.setTaskContainer(taskContainer);
		}
	}

	/**
	 * @see com.ibm.ive.buildtool.instance.IBuildStageManager#getSuggestedTargetName(Object)
	 */
	public String getSuggestedTargetName(Object parameter) {
		return S_INCLUDEMIDLETS;
	}

	/**
	 * @see AbstractBuildStageManager#getParameterObject(ITargetContext)
	 */
	public Object getParameterObject(ITargetContext context) {
		IncludeMidletsBuildStageCollector collector = new IncludeMidletsBuildStageCollector();
		if (context != null) {
			collector.setLocation(context);
			TreeWalker walker = getElementIterator(context.getTaskContainer());
			// Only the first child element is examined; when the container is empty or starts with
			// another task, the collector is returned without a JAD file set.
			Element includeMidletsTask = (Element) walker.firstChild();
			if (includeMidletsTask != null && includeMidletsTask.getNodeName().equals(S_INCLUDEMIDLETS)) {
				collector.setJadFile(includeMidletsTask.getAttribute(A_JADFILE));
			}
		}
		return collector;
	}
}
