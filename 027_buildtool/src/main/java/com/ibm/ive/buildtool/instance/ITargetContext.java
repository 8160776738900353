/*
 * Declares read and replace access to a target's task and output contents as DOM fragments, plus
 * its file.
 */
package com.ibm.ive.buildtool.instance;

import org.eclipse.core.resources.IFile;
import org.w3c.dom.DocumentFragment;

public interface ITargetContext {

	IFile getFile();
	
	DocumentFragment getOutputContainer();
	
	DocumentFragment getTaskContainer();
	
	void setOutputContainer(DocumentFragment output);
	
	void setTaskContainer(DocumentFragment taskContainer);


}
