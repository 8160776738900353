/*
 * Base for deploy managers that hand out wizard nodes. Each node's wizard is created by the
 * subclass on first request and cached until the node is disposed. Whether a build script is
 * compatible is left to subclasses.
 */
package com.ibm.ive.buildtool.instance;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardNode;
import org.eclipse.swt.graphics.Point;

public abstract class AbstractDeployManager implements IDeployManager {

	private class WizardNode implements IWizardNode {
		
		private Point fExtent = new Point(-1, -1);
		private IBuildScriptReference fTargetScript = null;
		private IWizard fWizard = null;
		
		WizardNode(IBuildScriptReference targetScript) {
			fTargetScript = targetScript;
		}

		public void dispose() {
			if (fWizard != null)
				fWizard.dispose();
		}
		
		public Point getExtent() {
			return fExtent;
		}
		
		public IWizard getWizard() {
			IWizard fWizard = this.fWizard;
			// Creates the wizard once per node; isContentCreated turns true only after this call.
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
	
	protected abstract IWizard createWizard(IBuildScriptReference targetScript);
	
	public IWizardNode createWizardNode(IBuildScriptReference targetScript) {
		return new WizardNode(targetScript);
	}
	
	public abstract boolean isCompatibleWithBuild(IBuildScriptReference file);
}
