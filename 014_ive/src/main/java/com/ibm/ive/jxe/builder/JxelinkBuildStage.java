/*
 * Manages the jxelink build stage by turning a JxelinkBuildStageCollector into a "jxelink" DOM
 * element inside a target's task container, and by reading that element back into a collector.
 * createInstance writes the element and getParameterObject reads it. summarize uses
 * getParameterObject to show the options file location and the resolved output path.
 */
package com.ibm.ive.jxe.builder;

import com.ibm.ive.buildtool.instance.AbstractBuildStageManager;
import com.ibm.ive.buildtool.instance.ITargetContext;
import com.ibm.ive.buildtool.ui.BuildToolUIFactory;
import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.wsdd.forms.builder.GridLayoutFactory;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.traversal.TreeWalker;

public class JxelinkBuildStage extends AbstractBuildStageManager {

	/**
	 * optionsFile
	 */
	public static final String A_OPTIONS_FILE = "optionsFile"; //$NON-NLS-1$

	/**
	 * jxelink
	 */
	public static final String S_JXELINK = "jxelink"; //$NON-NLS-1$
	
	public static final String ID = "com.ibm.ive.jxe.builder.JxelinkBuildStage";

	public JxelinkBuildStage() {
	}

	public void createInstance(ITargetContext context, Object parameter) throws CoreException {

		DocumentFragment taskContainer = context.getTaskContainer();
		JxelinkBuildStageCollector collector = (JxelinkBuildStageCollector) parameter;
		// Any failure while building the element goes to targetElementFailure, and the finally
		// block still writes the container back to the context.
		try {
			Element jxelinkTask = taskContainer.getOwnerDocument().createElement(S_JXELINK);
			jxelinkTask.setAttribute(A_OPTIONS_FILE, collector.getOptionsFileName());
			// The collector adds its own buildable attributes next to the options file name.
			collector.addBuildableAttributes(jxelinkTask);
			taskContainer.appendChild(jxelinkTask);
		} catch (Exception e) { 
			targetElementFailure(e);
		} finally { // Guarantee task is added to the container
			context.setTaskContainer(taskContainer);
		}

	}

	public String getSuggestedTargetName(Object parameter) {
		return S_JXELINK;
	}

	/**
	 * A null context gives a collector that holds only its defaults.
	 */
	public Object getParameterObject(ITargetContext context) {
		JxelinkBuildStageCollector collector = new JxelinkBuildStageCollector();
		if (context != null) {
			collector.setLocation(context);
			DocumentFragment taskContainer = context.getTaskContainer();
			TreeWalker walker = getElementIterator(taskContainer);
			// Only the first child element is examined; if it is not a jxelink element, the
			// collector keeps its defaults and the options file name falls back to the
			// project-based name.
			Element jxelinkTask = (Element) walker.firstChild();
			if (jxelinkTask != null && jxelinkTask.getNodeName().equals(S_JXELINK)) {
				collector.setBuildableAttributes(jxelinkTask);
				collector.setOptionsFileName(jxelinkTask.getAttribute(A_OPTIONS_FILE));
			}
		} 
		return collector;
	}

	public Control summarize(Composite parent, ITargetContext context) {
		JxelinkBuildStageCollector collector = (JxelinkBuildStageCollector) getParameterObject(context);
		// A stage that is not buildable gets no summary control.
		if (collector.isBuildable()) {
			Composite composite = null;
			try {
				// The output name is resolved before the composite is created, so if parsing the
				// options file throws here, the method returns null instead of a partial
				// composite.
				String outputFile = collector.getAbsoluteOutputFileName();

				composite = new Composite(parent, SWT.NONE);
				composite.setBackground(parent.getBackground());
				GridLayoutFactory fact = new GridLayoutFactory(composite, 1);
				fact.setMargins(0, 0);
				Control c;

				// Shows the options file's filesystem location, resolved through the build folder.
				c = BuildToolUIFactory.createDescriptive(composite, J9Plugin.getString("JxelinkBuildStage.Jxelink_Options_File__1"), //$NON-NLS-1$

						collector.getOptionsFile().getLocation().toOSString());
				fact.attachLayoutData(c, 1);

				
				c = BuildToolUIFactory.createDescriptive(composite, J9Plugin.getString("JxelinkBuildStage.Jxelink_Output__2"), outputFile); //$NON-NLS-1$
				fact.attachLayoutData(c, 1);
			} catch (CoreException e) {
				// the summary is left as far as it was built
			}
			return composite;
		} else {
			return null;
		}
	}

}
