package com.ibm.ive.buildtool.instance;

import org.eclipse.jface.wizard.IWizardNode;

/**
 *A deploy manager is a WizardNode factory for new deploy scripts.
 */
public interface IDeployManager {
	/**
	 * Create the deploy wizard node,
	 */
	public abstract IWizardNode createWizardNode(IBuildScriptReference buildScript);
	
	/**
	 * Tells whether a deploy wizard can be built for the given build script.
	 */
	public boolean isCompatibleWithBuild(IBuildScriptReference buildScript);
}
