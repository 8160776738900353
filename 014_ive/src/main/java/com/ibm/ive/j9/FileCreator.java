package com.ibm.ive.j9;

import java.io.InputStream;
import java.text.MessageFormat;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Shell;

// FileCreator - utility class to create - or optionally asks and replace a file.
 
public class FileCreator {
	/**
	 * The stream is read once by create or setContents, so each instance writes at most one time.
	 */
	private IFile fFile;	
	private InputStream fInStream;
		
	public FileCreator(IFile file, InputStream inStream) {
		fFile= file;
		fInStream= inStream;
	}
	
	public IFile getFile() {
		return fFile;
	}
	
	/**
	 * Overwrites the files contents. If warnWhenExists is true, asks before
	 * file is replaced. If file does not exists, it is created (and warnWhenExists is ignored).
	 * If creation is aborted or skipped returns false, otherwise true.
	 */
	public boolean createFile(boolean warningWhenExists, IProgressMonitor monitor, Shell shell) throws CoreException {
		// A false return means the user declined to overwrite, and the file stays as it was.
		if (warningWhenExists && fFile.exists()) { 
			if (!confirmOverride(shell)) {
				return false;
			}
		}

		if (fFile.exists()) {
			// Both force and history are true, so changes outside the workspace are overwritten
			// and the old contents go into local history.
			fFile.setContents(fInStream, true, true, monitor);
		} else {
			// A false force flag makes create fail when the file already exists on disk but not in
			// the workspace.
			fFile.create(fInStream, false, monitor);
		}
		return true;
	}

	/**
	 * Overwrites the files contents. If file does not exist, it is created.
	 */
	public void createOrUpdateFile(IProgressMonitor monitor) throws CoreException, InterruptedException {
		// Never prompts, so the null shell is never used.
		createFile(false, monitor, null);
	}


	private boolean confirmOverride(Shell shell) {
		String title= J9Plugin.getString("FileCreator.File_already_exists_1");			 //$NON-NLS-1$
		String msgformat= J9Plugin.getString("FileCreator.Would_you_like_to_override___{0}____2"); //$NON-NLS-1$
		String[] msgargs= new String[] { fFile.getName() };
		String msg= MessageFormat.format(msgformat, msgargs);
		return AbstractWSDDPlugin.confirmDialog(title, msg, shell);		
	}
}
