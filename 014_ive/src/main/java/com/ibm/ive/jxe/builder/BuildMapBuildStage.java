/*
 * Turns a BuildMapBuildStageCollector into a "buildmap" task element in the target's task
 * container, and reads such an element back into a collector. createInstance writes the classpath,
 * mapDir and prereqName attributes, and getParameterObject restores the same three, so the
 * attribute constants must stay shared by both. getSuggestedTargetName gives a fixed name.
 */
package com.ibm.ive.jxe.builder;

import com.ibm.ive.buildtool.instance.AbstractBuildStageManager;
import com.ibm.ive.buildtool.instance.ITargetContext;

import org.eclipse.core.runtime.CoreException;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.traversal.TreeWalker;

public class BuildMapBuildStage extends AbstractBuildStageManager {
	
	public static final String A_MAPDIR = "mapDir"; //$NON-NLS-1$
	public static final String A_CLASSPATH = "classpath"; //$NON-NLS-1$
	public static final String A_PREREQNAME = "prereqName";
	public static final String ID = "com.ibm.ive.jxe.builder.BuildMapBuildStage"; //$NON-NLS-1$	
	public static final String S_BUILDMAP = "buildmap"; //$NON-NLS-1$

	/**
	 * Default constructor.
	 */
	public BuildMapBuildStage() {
		super();
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.buildtool.instance.IBuildStageManager#createInstance(com.ibm.ive.buildtool.instance.ITargetContext, java.lang.Object)
	 */
	public void createInstance(
		ITargetContext context,
		Object parameter)
		throws CoreException {
		
		DocumentFragment taskContainer = context.getTaskContainer();
		BuildMapBuildStageCollector collector = (BuildMapBuildStageCollector)parameter;		
		
		try {
			// The element is created through the fragment's owner document because a DOM node can
			// only be appended into the document that created it; the mapDir written here falls
			// back to "maps" when the collector has none.
			Element jxelinkTask = taskContainer.getOwnerDocument().createElement(S_BUILDMAP);
			jxelinkTask.setAttribute(A_CLASSPATH, collector.getClasspath());		
			jxelinkTask.setAttribute(A_MAPDIR, collector.getMapDir());	
			jxelinkTask.setAttribute(A_PREREQNAME, collector.getPrereqName());	
			taskContainer.appendChild(jxelinkTask);
		} catch (Exception e) {
			// Any failure while building or appending the element is passed to
			// targetElementFailure, and the finally block still hands the container back to the
			// context.
			targetElementFailure(e);
		} finally {
			context.setTaskContainer(taskContainer);
		}		
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.buildtool.instance.IBuildStageManager#getParameterObject(com.ibm.ive.buildtool.instance.ITargetContext)
	 */
	public Object getParameterObject(ITargetContext context) {
		BuildMapBuildStageCollector collector = new BuildMapBuildStageCollector();
		// With a null context the collector gets no project or build folder and keeps its
		// defaults: null classpath and prereq name, and "maps" as the map folder.
		if (context != null) {
			collector.setLocation(context);
			TreeWalker walker = getElementIterator(context.getTaskContainer());
			Element buildMapTask = (Element) walker.firstChild();
			// Only the first child element is examined; if it is absent or not a buildmap task,
			// the collector keeps its defaults.
			if ((buildMapTask != null) && buildMapTask.getNodeName().equals(S_BUILDMAP)) {
				// DOM getAttribute returns an empty string for a missing attribute, so a task
				// without mapDir sets "" here rather than leaving the "maps" default.
				collector.setPrereqName(buildMapTask.getAttribute(A_PREREQNAME));
				collector.setClasspath(buildMapTask.getAttribute(A_CLASSPATH));		
				collector.setMapDir(buildMapTask.getAttribute(A_MAPDIR));	
			}
		}
		return collector;
	}


	/**
	 * @see com.ibm.ive.buildtool.instance.IBuildStageManager#getSuggestedTargetName(java.lang.Object)
	 */
	public String getSuggestedTargetName(Object parameter) {
		// The name is the same for every parameter.
		return "buildMap";
	}

}
