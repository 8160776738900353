/*
 * Base for build managers contributed as extensions. The extension's id attribute is captured at
 * initialization and later resolves the matching Build through the plugin manager. Wizard pages
 * are supplied through a node whose wizard comes from the subclass only when first requested.
 * summarize builds a one-column panel showing the script's folder location, followed by each build
 * stage's own summary.
 */
package com.ibm.ive.buildtool.instance;

import com.ibm.ive.buildtool.internal.Build;
import com.ibm.ive.buildtool.internal.BuildToolPlugin;
import com.ibm.ive.buildtool.ui.BuildToolUIFactory;
import com.ibm.ive.wsdd.forms.builder.GridLayoutFactory;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardNode;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public abstract class AbstractBuildManager implements IBuildManager, IExecutableExtension {
	
	/**
	 * Defers wizard creation until getWizard; the extent stays at (-1, -1) until setExtent is
	 * called.
	 */
	private class WizardNode implements IWizardNode {
		
		private Point fExtent = new Point(-1, -1);
		private IBuildScriptReference fTargetScript = null;
		private IWizard fWizard = null;
		
		WizardNode(IBuildScriptReference targetScript) {
			fTargetScript = targetScript;
		}

		/**
		 * Only a wizard that was already created is disposed, so disposing a node that was never
		 * opened creates nothing.
		 */
		public void dispose() {
			if (fWizard != null)
				fWizard.dispose();
		}
		
		public Point getExtent() {
			return fExtent;
		}
		
		/**
		 * The local copy shadows the field; the first call creates and caches the wizard, and
		 * later calls return that same one.
		 */
		public IWizard getWizard() {
			IWizard fWizard = this.fWizard;
			if (fWizard == null)
				fWizard = this.fWizard = createWizard(fTargetScript);
			return fWizard;
		}
		
		public boolean isContentCreated() {
			if (fWizard != null) return true;
			return false;
		}
		
		public void setExtent(Point extent) {
			fExtent = extent;
		}
	}
	
	private String fId;
	private Build fBuild;
	
	protected abstract IWizard createWizard(IBuildScriptReference targetScript);
	
	public IWizardNode createWizardNode(IBuildScriptReference targetScript) {
		return new WizardNode(targetScript);
	}
	
	/**
	 * Looks up the Build by the id stored in setInitializationData and caches it, so
	 * setInitializationData must run first or the lookup is made with a null id.
	 */
	public Build getBuild() {
		if (fBuild == null)
			fBuild = BuildToolPlugin.getDefault().getManager().getBuild(fId);
		return fBuild;
	}
	
	public void setInitializationData(IConfigurationElement config, String propertyName, Object data) throws CoreException {
		fId = config.getAttribute(BuildInstanceConstants.A_ID);
	}
	
	/**
	 * Always returns the new composite; a failure in one part only drops that part's rows.
	 */
	public Control summarize(Composite parent, IBuildScriptReference targetScript) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setBackground(parent.getBackground());
		GridLayoutFactory fact = new GridLayoutFactory(composite, 1);
		fact.setMargins(10, 0);
		try {
			IFolder folder = targetScript.getFolder();
			if (folder != null) {
				Control c = BuildToolUIFactory.createDescriptive(composite, BuildToolPlugin.getString("AbstractBuildManager.Location__1"), folder.getLocation().toOSString());
				fact.attachLayoutData(c, 1);				
			}
		} catch (CoreException e) {
			e.printStackTrace();
		}
		// If the script cannot be read, the panel keeps only the location row and the failure is
		// not reported.
		try {
			BuildStageInstance[] stages = targetScript.getScript().getBuildStageInstances();
			for (int i = 0; i < stages.length; i++) {
				try {
					// An exception from one stage is printed and skipped, so the remaining stages
					// still add their summaries.
					Control c = stages[i].getBuildStage().getManager().summarize(composite, stages[i].getTargetContext());
					if (c != null) fact.attachLayoutData(c, 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (CoreException e1) {
		}
		return composite;
	}
	
	/**
	 * @see com.ibm.ive.buildtool.instance.IBuildManager#isCompatableWith(IProject)
	 */
	public abstract boolean isCompatableWith(IProject project);
}
