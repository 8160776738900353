/*
 * Ant task that regenerates the MIDlet information for the JAD file named by its jadFile
 * attribute, by running UpdateMidletsInfoAction synchronously with a NullProgressMonitor and
 * reporting any failure through buildException.
 */
package com.ibm.ive.midp.builder;

import com.ibm.ive.j9.AntTask;
import com.ibm.ive.midp.MidpPlugin;
import com.ibm.ive.midp.wizard.UpdateMidletsInfoAction;

import java.lang.reflect.InvocationTargetException;

import org.apache.tools.ant.BuildException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

public class IncludeMidletsTask extends AntTask {

	private IFile fJadFile;

	public IncludeMidletsTask() {
		super();
	}
	
	public void setJadFile(String jadFile) {
		// The attribute value is resolved to a workspace file by getFile.
		fJadFile= getFile(jadFile);
	}
	
	public void execute() throws BuildException {
		checkValidity();
		run();
	}
	
	private void checkValidity() throws BuildException {
		if (fJadFile == null) {
			buildException(MidpPlugin.getString("IncludeMidletsTask.No_JAD_file_specified")); //$NON-NLS-1$
		}
	}
	
	public void run() {
		IRunnableWithProgress action= new UpdateMidletsInfoAction(fJadFile);
		try {
			action.run(new NullProgressMonitor());
		} catch (InvocationTargetException e) {
			// The target exception is reported rather than the InvocationTargetException wrapper,
			// so the build shows the action's own failure.
			buildException(e.getTargetException());
		} catch (InterruptedException e) {
			buildException(e);
		}
	}
	
}
