/*
 * Adds a "jxe2prc" task element to a build target and reads it back into a collector, and can show
 * a short summary of it as SWT controls. createInstance writes attributes from the collector plus
 * a nested efileset/include pair naming the input file; getParameterObject walks the first element
 * of the task container and that same nesting to fill a new collector. summarize calls
 * getParameterObject, so what it shows is whatever createInstance last wrote into the context.
 */
package com.ibm.ive.jxe.builder;

import com.ibm.ive.buildtool.instance.AbstractBuildStageManager;
import com.ibm.ive.buildtool.instance.ITargetContext;
import com.ibm.ive.buildtool.ui.BuildToolUIFactory;
import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.wsdd.forms.builder.GridLayoutFactory;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.traversal.TreeWalker;

/**
 * Contains an extension point contribution for the jxe2prc task.
 * 
 */
public class Jxe2PrcBuildStage extends AbstractBuildStageManager {

	//Constants for attribute names
	public static final String A_NAME = "name"; //$NON-NLS-1$
	/**
	 * These attribute names are used both when writing the element and when reading it back, so
	 * renaming one changes both sides together.
	 */
	public static final String A_DIR = "dir"; //$NON-NLS-1$
	final public static String A_TRANSLATE = "translate"; //$NON-NLS-1$
	final public static String A_LIBRARY = "library"; //$NON-NLS-1$
	final public static String A_COMPRESS = "compress"; //$NON-NLS-1$
	final public static String A_MIDP = "midp"; //$NON-NLS-1$
	final public static String A_APPLICATION_NAME = "applicationName"; //$NON-NLS-1$
	final public static String A_CREATOR_ID = "creatorId"; //$NON-NLS-1$
	final public static String A_OUTPUT_FILE = "outputFile"; //$NON-NLS-1$
	
	public static final String S_JXE2PRC = "jxe2prc"; //$NON-NLS-1$
	public static final String ID = "com.ibm.ive.jxe.builder.Jxe2PrcBuildStage"; //$NON-NLS-1$

	
	/**
	 * @see AbstractBuildStageManager#createInstance(ITargetContext, Object)
	 */
	public void createInstance(ITargetContext context, Object parameter) throws CoreException {
		DocumentFragment taskContainer = context.getTaskContainer();
		try {	
			// A wrong parameter type or any other failure while building the element is caught
			// below and passed to targetElementFailure.
			Jxe2PrcBuildStageCollector collector = (Jxe2PrcBuildStageCollector) parameter;
			Element jxe2prcTask = taskContainer.getOwnerDocument().createElement(S_JXE2PRC);
			// The base collector's own attributes are set before the task-specific ones;
			// getParameterObject reads them back with setBuildableAttributes in the same way.
			collector.addBuildableAttributes(jxe2prcTask);
			jxe2prcTask.setAttribute(A_OUTPUT_FILE, collector.getOutputFileName());
			jxe2prcTask.setAttribute(A_CREATOR_ID, collector.getCreatorId());
			jxe2prcTask.setAttribute(A_APPLICATION_NAME, collector.getApplicationName());
			// Each flag is written only when true, so an element built from a collector with all
			// four flags false has none of these attributes.
			if (collector.isMidp()) {
				jxe2prcTask.setAttribute(A_MIDP, Boolean.TRUE.toString());
			}
			if (collector.isCompress()) {
				jxe2prcTask.setAttribute(A_COMPRESS, Boolean.TRUE.toString());
			}
			if (collector.isLibrary()) {
				jxe2prcTask.setAttribute(A_LIBRARY, Boolean.TRUE.toString());
			}
			if (collector.isTranslate()) {
				jxe2prcTask.setAttribute(A_TRANSLATE, Boolean.TRUE.toString());
			}

			// The input file is nested as efileset dir="." containing one include element whose
			// name is the input file; getParameterObject expects exactly this shape.
			Element fileset = taskContainer.getOwnerDocument().createElement("efileset"); //$NON-NLS-1$
			fileset.setAttribute(A_DIR, "."); //$NON-NLS-1$
			jxe2prcTask.appendChild(fileset);
			Element include = taskContainer.getOwnerDocument().createElement("include"); //$NON-NLS-1$
			include.setAttribute(A_NAME, collector.getInputFileName());
			fileset.appendChild(include);
			// The task is attached only after it is complete, so a failure earlier leaves the
			// container without a partial jxe2prc element.
			taskContainer.appendChild(jxe2prcTask);			
		} catch (Exception e) {
			targetElementFailure(e);
		} finally {
			// The container goes back to the context whether or not the element was added.
			context.setTaskContainer(taskContainer);
		}
	}

	/**
	 * @see com.ibm.ive.buildtool.instance.IBuildStageManager#getSuggestedTargetName(Object)
	 */
	public String getSuggestedTargetName(Object parameter) {
		return S_JXE2PRC;
	}

	/**
	 * @see AbstractBuildStageManager#getParameterObject(ITargetContext)
	 */
	public Object getParameterObject(ITargetContext context) {
		Jxe2PrcBuildStageCollector collector = new Jxe2PrcBuildStageCollector();
		if (context != null) {
			collector.setLocation(context);
			TreeWalker walker = getElementIterator(context.getTaskContainer());
			// Only the first child element is checked; if it is missing or not a jxe2prc task, the
			// collector keeps its defaults (null strings and false flags).
			Element jxe2prcTask = (Element) walker.firstChild();
			if (jxe2prcTask != null && jxe2prcTask.getNodeName().equals(S_JXE2PRC)) {
				collector.setBuildableAttributes(jxe2prcTask);
				collector.setOutputFileName(jxe2prcTask.getAttribute(A_OUTPUT_FILE));
				collector.setCreatorId(jxe2prcTask.getAttribute(A_CREATOR_ID));
				collector.setApplicationName(jxe2prcTask.getAttribute(A_APPLICATION_NAME));
				// Boolean.valueOf returns true only for the text "true", ignoring case, so any
				// other value sets the flag to false.
				String attr = jxe2prcTask.getAttribute(A_MIDP);
				if (attr != null) {
					collector.setMidp(Boolean.valueOf(attr).booleanValue()); 
				}
				attr = jxe2prcTask.getAttribute(A_COMPRESS);
				if (attr != null) {
					collector.setCompress(Boolean.valueOf(attr).booleanValue()); 
				}
				attr = jxe2prcTask.getAttribute(A_LIBRARY);
				if (attr != null) {
					collector.setLibrary(Boolean.valueOf(attr).booleanValue()); 
				}
				attr = jxe2prcTask.getAttribute(A_TRANSLATE);
				if (attr != null) {
					collector.setTranslate(Boolean.valueOf(attr).booleanValue()); 
				}
				// The walker is moved onto the task so firstChild returns the efileset, then onto
				// the efileset so firstChild returns its include element.
				walker.setCurrentNode(jxe2prcTask);
				Element efileset = (Element)walker.firstChild();
				walker.setCurrentNode(efileset);
				Element include = (Element)walker.firstChild();
				collector.setInputFileName(include.getAttribute(A_NAME));
			}
		}
		return collector;
	}
	
	
	/**
	 * Returns null when the collector is not buildable; otherwise a single-column composite
	 * holding three label/value rows.
	 */
	public Control summarize(Composite parent, ITargetContext context) {
		Jxe2PrcBuildStageCollector collector = (Jxe2PrcBuildStageCollector) getParameterObject(context);
		
		Composite composite = null;
		
		if (collector.isBuildable()) {
			composite = new Composite(parent, SWT.NONE);
			composite.setBackground(parent.getBackground());
	
			GridLayoutFactory fact = new GridLayoutFactory(composite, 1);
			fact.setMargins(0,0);
			
			// The PRC location is resolved by getOutputFile, which joins the output file name to
			// the collector's build folder and shows it as an OS path.
			Control c = BuildToolUIFactory.createDescriptive(composite, J9Plugin.getString("Jxe2PrcBuildStage.PRC_Location__4"), collector.getOutputFile().getLocation().toOSString()); //$NON-NLS-1$
			fact.attachLayoutData(c, 1);
			
			c = BuildToolUIFactory.createDescriptive(composite, J9Plugin.getString("Jxe2PrcBuildStage.PRC_Application_Name__5"), collector.getApplicationName()); //$NON-NLS-1$
			fact.attachLayoutData(c, 1);

			c = BuildToolUIFactory.createDescriptive(composite, J9Plugin.getString("Jxe2PrcBuildStage.PRC_Application_Creator_ID__6"), collector.getCreatorId()); //$NON-NLS-1$
			fact.attachLayoutData(c, 1);
		}
		return composite;
	}

}
