package com.ibm.ive.buildtool.instance;

import com.ibm.ive.buildtool.internal.BuildStage;
import com.ibm.ive.buildtool.internal.BuildToolPlugin;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.NodeList;
import org.w3c.dom.traversal.DocumentTraversal;
import org.w3c.dom.traversal.NodeFilter;
import org.w3c.dom.traversal.TreeWalker;

public abstract class AbstractBuildStageManager implements IBuildStageManager, IExecutableExtension {

	private String fId;
	private BuildStage fStage;
	
	/**
	 * Other fragments define elements that can be hierarchical and
	 * are therefore structured in a given tree.  Many times the
	 * defining stages find it easiest to create this tree using
	 * a rooted structure.  Say, for instance each item has
	 * attributes "id" and "depends" and they are intended to
	 * be related to the ids and dependencies defined.
	 * 
	 * This means you have a tree that is nested, thus, when inserting
	 * elements into ant maintaining that structure is important.
	 * Use this method to move through the raw elements of
	 * a fragment
	 */
	protected TreeWalker getElementIterator(DocumentFragment fragment) {
		// Requires an owner document that implements DocumentTraversal; with entity expansion on,
		// the walker sees elements only.
		return (((DocumentTraversal)fragment.getOwnerDocument()).createTreeWalker(fragment,
			    NodeFilter.SHOW_ELEMENT, null, true));
	}
	
	public BuildStage getStage() {
		// Looked up by id on first use; it stays null until setInitializationData has run.
		if (fStage == null)
			fStage = BuildToolPlugin.getDefault().getManager().getStage(fId);
		return fStage;
	}

	protected void removeChildren(DocumentFragment container) {
		NodeList children = container.getChildNodes();
		// the node list is live, so remove from the end
		for (int i = children.getLength() - 1; i >= 0; i--) {
			container.removeChild(children.item(i));
		}
	}
	
	/**
	 * @see org.eclipse.core.runtime.IExecutableExtension#setInitializationData(IConfigurationElement, String, Object)
	 */
	public void setInitializationData(IConfigurationElement config,
		String propertyName, Object data) throws CoreException {
		fId = config.getAttribute(BuildInstanceConstants.A_ID);
	}

	/**
	 * By default a stage adds nothing to the summary; AbstractBuildManager skips null results.
	 */
	public Control summarize(Composite parent, ITargetContext context) {
		return null;
	}
	
	/**
	 * Always throws; it wraps the cause in an ERROR status with code 1.
	 */
	protected void targetElementFailure(Exception e) throws CoreException {
		throw new CoreException(
				new Status(
					IStatus.ERROR,
					BuildToolPlugin.getPluginId(),
					1,
					BuildToolPlugin.getString("AbstractBuildStageManager.Problem_creating_target_elements._1"), //$NON-NLS-1$
					e));
	}

	public abstract void createInstance(ITargetContext targetContext, Object param) throws CoreException;

	/**
	 * @see com.ibm.ive.buildtool.instance.IBuildStageManager#getParameterObject(ITargetContext)
	 */
	public abstract Object getParameterObject(ITargetContext context);

	/**
	 * @see com.ibm.ive.buildtool.instance.IBuildStageManager#getSuggestedTargetName(Object)
	 */
	public abstract String getSuggestedTargetName(Object param);
}
