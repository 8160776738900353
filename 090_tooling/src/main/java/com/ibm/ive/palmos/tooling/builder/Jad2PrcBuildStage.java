/*
 * Converts between a Jad2PrcBuildStageCollector holding jad2prc settings and a jad2prc element in
 * the target's XML task container. createInstance writes the collector's fields as attributes,
 * plus an efileset/include child that names the input file. getParameterObject reads the
 * container's first child back into a fresh collector. summarize builds a small read-only SWT
 * panel from that read-back collector. Reloading depends on the layout createInstance writes:
 * jad2prc first, then efileset, then include.
 */
package com.ibm.ive.palmos.tooling.builder;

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

public class Jad2PrcBuildStage extends AbstractBuildStageManager {

	/**
	 * These attribute names are shared by writing and reading. Changing one makes existing targets
	 * reload with default values for that setting.
	 */
	public static final String A_NAME= "name"; //$NON-NLS-1$
	public static final String A_DIR= "dir"; //$NON-NLS-1$
	public static final String A_TRANSLATE= "translate"; //$NON-NLS-1$
	public static final String A_LIBRARY= "library"; //$NON-NLS-1$
	public static final String A_COMPRESS= "compress"; //$NON-NLS-1$
	public static final String A_MIDP= "midp"; //$NON-NLS-1$
	public static final String A_APPLICATION_NAME= "applicationName"; //$NON-NLS-1$
	public static final String A_CREATOR_ID= "creatorId"; //$NON-NLS-1$
	public static final String A_LARGE_ICON_FILE= "largeIconFile"; //$NON-NLS-1$
	public static final String A_SMALL_ICON_FILE= "smallIconFile"; //$NON-NLS-1$
	public static final String A_KEYSTORE_FILE= "keystoreFile"; //$NON-NLS-1$
	public static final String A_OUTPUT_FILE= "outputFile"; //$NON-NLS-1$
	public static final String A_JAD_FILE= "jadFile"; //$NON-NLS-1$
	/**
	 * Used as both the task element name and the suggested target name.
	 */
	public static final String S_JAD2PRC= "jad2prc"; //$NON-NLS-1$
	public static final String A_HIGH_RESOLUTION= "highResolution"; //$NON-NLS-1$
	public static final String A_SAVE_DEBUG_INFO= "saveDebugInfo"; //$NON-NLS-1$
	public static final String A_STACKSIZE= "stackSize"; //$NON-NLS-1$
	public static final String A_DBFLAG_RESET= "dbFlagReset"; //$NON-NLS-1$
	public static final String A_DBFLAG_BACKUP= "dbFlagBackup"; //$NON-NLS-1$
	public static final String A_DBFLAG_HIDDEN= "dbFlagHidden"; //$NON-NLS-1$
	public static final String A_DBFLAG_PROTECT= "dbFlagProtect"; //$NON-NLS-1$
	public static final String A_DBFLAG_BUNDLE= "dbFlagBundle"; //$NON-NLS-1$
	public static final String A_DBFLAG_LAUNCHABLE_DATA= "dbFlagLaunchableData"; //$NON-NLS-1$
	public static final String A_VMOPTIONS= "vmOptions"; //$NON-NLS-1$
	
		
	public static final String ID= "com.ibm.ive.palmos.tooling.builder.Jad2PrcBuildStage"; //$NON-NLS-1$

	public Jad2PrcBuildStage() {
		super();
	}
	
	/**
	 * The parameter must be a Jad2PrcBuildStageCollector. Any other type causes a
	 * ClassCastException, which goes to the catch below like any other failure.
	 */
	public void createInstance(ITargetContext context, Object parameter) throws CoreException{
		DocumentFragment taskContainer= context.getTaskContainer();
		try {
			Jad2PrcBuildStageCollector collector = (Jad2PrcBuildStageCollector)parameter;
			Element jad2prcTask = taskContainer.getOwnerDocument().createElement(S_JAD2PRC);
			collector.addBuildableAttributes(jad2prcTask);
			jad2prcTask.setAttribute(A_OUTPUT_FILE, collector.getOutputFileName());
			jad2prcTask.setAttribute(A_JAD_FILE, collector.getJadFileName());
			jad2prcTask.setAttribute(A_CREATOR_ID, collector.getCreatorId());
			jad2prcTask.setAttribute(A_APPLICATION_NAME, collector.getApplicationName());
			// Optional file names are written only when non-empty, so an empty string means the
			// attribute is left out.
			if(collector.getLargeIconFileName().length() > 0) {
				jad2prcTask.setAttribute(A_LARGE_ICON_FILE, collector.getLargeIconFileName());
			}
			if(collector.getSmallIconFileName().length() > 0) {
				jad2prcTask.setAttribute(A_SMALL_ICON_FILE, collector.getSmallIconFileName());
			}
			if(collector.getKeystoreFileName().length() > 0) {
				jad2prcTask.setAttribute(A_KEYSTORE_FILE, collector.getKeystoreFileName());
			}
			// Stack size is written only when positive, so 0 means unset; for example, 4096 is
			// written as "4096".
			if(collector.getStackSize() > 0) {
				jad2prcTask.setAttribute(A_STACKSIZE, Integer.toString(collector.getStackSize()));
			}
			// These feature flags are written only when true. A missing attribute reads back as
			// false, so leaving it out is equivalent to writing "false".
			if (collector.isMidp()) {
				jad2prcTask.setAttribute(A_MIDP, Boolean.TRUE.toString());
			}
			if (collector.isCompress()) {
				jad2prcTask.setAttribute(A_COMPRESS, Boolean.TRUE.toString());
			}
			if (collector.isLibrary()) {
				jad2prcTask.setAttribute(A_LIBRARY, Boolean.TRUE.toString());
			}
			if (collector.isTranslate()) {
				jad2prcTask.setAttribute(A_TRANSLATE, Boolean.TRUE.toString());
			}
			if (collector.isHighResolution()) {
				jad2prcTask.setAttribute(A_HIGH_RESOLUTION, Boolean.TRUE.toString());
			}
			if (collector.isSaveDebugInfo()) {
				jad2prcTask.setAttribute(A_SAVE_DEBUG_INFO, Boolean.TRUE.toString());
			}
			// Unlike the feature flags above, each database flag is always written, as either
			// "true" or "false".
			if (collector.isDbFlagBackup()) {
				jad2prcTask.setAttribute(A_DBFLAG_BACKUP, Boolean.TRUE.toString());
			} else {
				jad2prcTask.setAttribute(A_DBFLAG_BACKUP, Boolean.FALSE.toString());
			}
			if (collector.isDbFlagBundle()) {
				jad2prcTask.setAttribute(A_DBFLAG_BUNDLE, Boolean.TRUE.toString());
			} else {
				jad2prcTask.setAttribute(A_DBFLAG_BUNDLE, Boolean.FALSE.toString());
			}
			if (collector.isDbFlagHidden()) {
				jad2prcTask.setAttribute(A_DBFLAG_HIDDEN, Boolean.TRUE.toString());
			} else {
				jad2prcTask.setAttribute(A_DBFLAG_HIDDEN, Boolean.FALSE.toString());
			}
			if (collector.isDbFlagLaunchableData()) {
				jad2prcTask.setAttribute(A_DBFLAG_LAUNCHABLE_DATA, Boolean.TRUE.toString());
			} else {
				jad2prcTask.setAttribute(A_DBFLAG_LAUNCHABLE_DATA, Boolean.FALSE.toString());
			}
			if (collector.isDbFlagProtect()) {
				jad2prcTask.setAttribute(A_DBFLAG_PROTECT, Boolean.TRUE.toString());
			} else {
				jad2prcTask.setAttribute(A_DBFLAG_PROTECT, Boolean.FALSE.toString());
			}
			if (collector.isDbFlagReset()) {
				jad2prcTask.setAttribute(A_DBFLAG_RESET, Boolean.TRUE.toString());
			} else {
				jad2prcTask.setAttribute(A_DBFLAG_RESET, Boolean.FALSE.toString());
			}
			jad2prcTask.setAttribute(A_VMOPTIONS, collector.getVMOptions());
			// The input file goes in an include element inside an efileset whose dir is ".".
			// getParameterObject finds it by walking down two first-child steps.
			Element fileset = taskContainer.getOwnerDocument().createElement("efileset"); //$NON-NLS-1$
			fileset.setAttribute(A_DIR, "."); //$NON-NLS-1$
			jad2prcTask.appendChild(fileset);
			Element include = taskContainer.getOwnerDocument().createElement("include"); //$NON-NLS-1$
			include.setAttribute(A_NAME, collector.getInputFileName());
			fileset.appendChild(include);
			// The task is appended only after it is fully built, so an exception before this point
			// leaves no partial jad2prc element in the container.
			taskContainer.appendChild(jad2prcTask);
		} catch(Exception e) {
			// Any exception from building the element goes to the inherited targetElementFailure
			// rather than escaping directly from this block.
			targetElementFailure(e);
		} finally {
			// The context gets its container back whether building succeeded or failed.
			context.setTaskContainer(taskContainer);
		}
	}

	/**
	 * The parameter is ignored; every target is suggested the same name.
	 */
	public String getSuggestedTargetName(Object parameter) {
		return S_JAD2PRC;
	}

	
	/**
	 * A collector is always returned. With a null context it keeps its defaults: null strings,
	 * false flags and a stack size of 0.
	 */
	public Object getParameterObject(ITargetContext context) {
		Jad2PrcBuildStageCollector collector = new Jad2PrcBuildStageCollector();
		if (context != null) {
			collector.setLocation(context);
			TreeWalker walker = getElementIterator(context.getTaskContainer());
			// should only be children if the target was created correctly
			Element jad2prcTask = (Element) walker.firstChild();
			if (jad2prcTask != null) {
				// Fields are read only when the first child is a jad2prc element. Otherwise the
				// collector keeps its defaults apart from its location.
				if (jad2prcTask.getNodeName().equals(S_JAD2PRC)) {
					collector.setBuildableAttributes(jad2prcTask);
					collector.setOutputFileName(jad2prcTask.getAttribute(A_OUTPUT_FILE));
					collector.setJadFileName(jad2prcTask.getAttribute(A_JAD_FILE));
					collector.setCreatorId(jad2prcTask.getAttribute(A_CREATOR_ID));
					collector.setLargeIconFileName(jad2prcTask.getAttribute(A_LARGE_ICON_FILE));
					collector.setSmallIconFileName(jad2prcTask.getAttribute(A_SMALL_ICON_FILE));
					collector.setKeystoreFileName(jad2prcTask.getAttribute(A_KEYSTORE_FILE));
					collector.setApplicationName(jad2prcTask.getAttribute(A_APPLICATION_NAME));
					// A DOM getAttribute returns an empty string for a missing attribute, and
					// Boolean.valueOf("") is false. So an absent flag reads as false.
					String attr = jad2prcTask.getAttribute(A_MIDP);
					if (attr != null)
						collector.setMidp(Boolean.valueOf(attr).booleanValue());	
					attr = jad2prcTask.getAttribute(A_COMPRESS);
					if (attr != null)
						collector.setCompress(Boolean.valueOf(attr).booleanValue());	
					attr = jad2prcTask.getAttribute(A_LIBRARY);
					if (attr != null)
						collector.setLibrary(Boolean.valueOf(attr).booleanValue());	
					attr = jad2prcTask.getAttribute(A_TRANSLATE);
					if (attr != null)
						collector.setTranslate(Boolean.valueOf(attr).booleanValue());	
					attr = jad2prcTask.getAttribute(A_HIGH_RESOLUTION);
					if (attr != null)
						collector.setHighResolution(Boolean.valueOf(attr).booleanValue());	
					attr = jad2prcTask.getAttribute(A_SAVE_DEBUG_INFO);
					if (attr != null)
						collector.setSaveDebugInfo(Boolean.valueOf(attr).booleanValue());	
					attr = jad2prcTask.getAttribute(A_DBFLAG_BACKUP);
					if (attr != null)
						collector.setDbFlagBackup(Boolean.valueOf(attr).booleanValue());	
					attr = jad2prcTask.getAttribute(A_DBFLAG_BUNDLE);
					if (attr != null)
						collector.setDbFlagBundle(Boolean.valueOf(attr).booleanValue());	
					attr = jad2prcTask.getAttribute(A_DBFLAG_HIDDEN);
					if (attr != null)
						collector.setDbFlagHidden(Boolean.valueOf(attr).booleanValue());	
					attr = jad2prcTask.getAttribute(A_DBFLAG_LAUNCHABLE_DATA);
					if (attr != null)
						collector.setDbFlagLaunchableData(Boolean.valueOf(attr).booleanValue());	
					attr = jad2prcTask.getAttribute(A_DBFLAG_PROTECT);
					if (attr != null)
						collector.setDbFlagProtect(Boolean.valueOf(attr).booleanValue());	
					attr = jad2prcTask.getAttribute(A_DBFLAG_RESET);
					if (attr != null)
						collector.setDbFlagReset(Boolean.valueOf(attr).booleanValue());	
					collector.setVMOptions(jad2prcTask.getAttribute(A_VMOPTIONS));
					// This walks jad2prc, then efileset, then include, relying on the child order
					// that createInstance writes.
					walker.setCurrentNode(jad2prcTask);
					Element efileset = (Element) walker.firstChild();
					walker.setCurrentNode(efileset);
					Element include = (Element) walker.firstChild();
					collector.setInputFileName(include.getAttribute(A_NAME));
				}
			}
		}
		return collector;
	}
	
	public Control summarize(Composite parent, ITargetContext context) {
		// The task container is parsed again on each call, so the summary reflects the current XML
		// rather than any earlier collector.
		Jad2PrcBuildStageCollector collector= (Jad2PrcBuildStageCollector) getParameterObject(context);
		Composite composite= null;
		// A collector that is not buildable gets no panel, and null is returned to the caller.
		if (collector.isBuildable()) {
			composite= new Composite(parent, SWT.NONE);
			composite.setBackground(parent.getBackground());
			// One column with zero margins; each descriptive row below is attached spanning that
			// single column.
			GridLayoutFactory fact= new GridLayoutFactory(composite, 1);
			fact.setMargins(0, 0);
			// The PRC location is the output file name resolved against the collector's build
			// folder and shown as an OS path.
			Control c= BuildToolUIFactory.createDescriptive(composite, J9Plugin.getString("Jxe2PrcBuildStage.PRC_Location__4"), collector.getOutputFile().getLocation().toOSString()); //$NON-NLS-1$
			fact.attachLayoutData(c, 1);
			c= BuildToolUIFactory.createDescriptive(composite, J9Plugin.getString("Jxe2PrcBuildStage.PRC_Application_Name__5"), collector.getApplicationName()); //$NON-NLS-1$
			fact.attachLayoutData(c, 1);
			c= BuildToolUIFactory.createDescriptive(composite, J9Plugin.getString("Jxe2PrcBuildStage.PRC_Application_Creator_ID__6"), collector.getCreatorId()); //$NON-NLS-1$
			fact.attachLayoutData(c, 1);
		}
		return composite;
	}	
}
