/*
 * Declares what a build manager provides: a wizard node for a script reference, a compatibility
 * test for a project, and a summary control.
 */
package com.ibm.ive.buildtool.instance;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.wizard.IWizardNode;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public interface IBuildManager {
	public IWizardNode createWizardNode(IBuildScriptReference scriptReference);

	public boolean isCompatableWith(IProject project);

	public Control summarize(Composite parent, IBuildScriptReference entryRef);

}
