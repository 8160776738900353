package com.ibm.ive.jxe.buildfile;

import com.ibm.ive.j9.FileCreator;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Shell;

/**
 * Helpers of the actions that a build target's wizard runs (as IRunnableWithProgress).
 */
public class TargetBuildAction {

	/**
	 * Writes the file with the given contents; an existing file is replaced only when the user
	 * agrees (asked in the shell). A failure is handed on as an InvocationTargetException.
	 */
	public static void createFile(IProgressMonitor monitor, IFile file, InputStream contents, Shell shell) throws InvocationTargetException, InterruptedException {
		try {
			new FileCreator(file, contents).createFile(true, monitor, shell);
		} catch (CoreException e) {
			// IRunnableWithProgress.run may throw only InvocationTargetException and
			// InterruptedException; the caller unwraps the CoreException.
			throw new InvocationTargetException(e);
		}
	}
}
