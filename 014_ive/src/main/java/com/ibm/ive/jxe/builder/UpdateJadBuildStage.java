/*
 * Builds an updatejad task element from an UpdateJadBuildStageCollector and appends it to the
 * context's task container, and reads such a task back into a new collector. createInstance copies
 * the collector's jar, input JAD and output JAD names into task attributes, then adds its
 * buildable attributes. getParameterObject fills a collector from the container's first element
 * when that element is an updatejad task. A collector returned by getParameterObject can therefore
 * be passed back to createInstance as its parameter.
 */
package com.ibm.ive.jxe.builder;

import org.eclipse.core.runtime.CoreException;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.traversal.TreeWalker;

import com.ibm.ive.buildtool.instance.AbstractBuildStageManager;
import com.ibm.ive.buildtool.instance.ITargetContext;
import com.ibm.ive.midp.buildfile.IMidpBuildElementAndAttributeNames;

/**
 * Responsible for creating UpdateJadBuildStage instances: an <code>updatejad</code> task writing
 * the built jar's size and name into a copy of the JAD.
 */
public class UpdateJadBuildStage extends AbstractBuildStageManager {

	public static final String ID= "com.ibm.ive.jxe.builder.UpdateJadBuildStage"; //$NON-NLS-1$

	public void createInstance(ITargetContext context, Object parameter) throws CoreException {
		DocumentFragment taskContainer= context.getTaskContainer();
		try {
			// A parameter of another type throws ClassCastException here; it is caught below and
			// handed to targetElementFailure, and no task is appended.
			UpdateJadBuildStageCollector collector= (UpdateJadBuildStageCollector) parameter;
			Element task= taskContainer.getOwnerDocument().createElement(IMidpBuildElementAndAttributeNames.JAD_TASKNAME);
			task.setAttribute(IMidpBuildElementAndAttributeNames.JARFILE_ATTR, collector.getJarFileName());
			task.setAttribute(IMidpBuildElementAndAttributeNames.INPUT_JADFILE_ATTR, collector.getInputJadFileName());
			task.setAttribute(IMidpBuildElementAndAttributeNames.OUTPUT_JADFILE_ATTR, collector.getOutputJadFileName());
			collector.addBuildableAttributes(task);
			taskContainer.appendChild(task);
		} catch (Exception e) {
			targetElementFailure(e);
		} finally {
			// This runs even when building the task failed, so the context gets its container back
			// in either case.
			context.setTaskContainer(taskContainer);
		}
	}

	public String getSuggestedTargetName(Object parameter) {
		return IMidpBuildElementAndAttributeNames.JAD_TASKNAME;
	}

	public Object getParameterObject(ITargetContext context) {
		UpdateJadBuildStageCollector collector= new UpdateJadBuildStageCollector();
		// With a null context, the returned collector has no location and no file names set.
		if (context != null) {
			collector.setLocation(context);
			TreeWalker walker= getElementIterator(context.getTaskContainer());
			Element task= (Element) walker.firstChild();
			// Only the walker's first child is checked. When that child is missing or is not an
			// updatejad task, the collector keeps only its location.
			if (task != null && task.getNodeName().equals(IMidpBuildElementAndAttributeNames.JAD_TASKNAME)) {
				collector.setJarFileName(task.getAttribute(IMidpBuildElementAndAttributeNames.JARFILE_ATTR));
				collector.setInputJadFileName(task.getAttribute(IMidpBuildElementAndAttributeNames.INPUT_JADFILE_ATTR));
				collector.setOutputJadFileName(task.getAttribute(IMidpBuildElementAndAttributeNames.OUTPUT_JADFILE_ATTR));
				collector.setBuildableAttributes(task);
			}
		}
		return collector;
	}
}
