package com.ibm.ive.buildtool.instance;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Creates and summarizes the target contents of a build stage.
 */
public interface IBuildStageManager {
	/**
	 * Create a build Stage instance.
	 */
	public void createInstance(ITargetContext configurable,Object parameter) throws CoreException;
	
	/**
	 * Returns the parameter that createInstance would take, for the target held by the given
	 * context.
	 */
	public Object getParameterObject(ITargetContext configurable);
	
	public String getSuggestedTargetName(Object parameterObject);
	
	public Control summarize(Composite parent, ITargetContext configurable);
}
