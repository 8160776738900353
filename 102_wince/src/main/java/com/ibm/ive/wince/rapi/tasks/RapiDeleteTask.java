/*
 * Ant task that deletes one file from an existing directory on the connected device, optionally
 * inside an Eclipse progress dialog. The file is named by the last part of the file attribute.
 * execute validates the directory with checkDest, then either calls doCopy directly or runs itself
 * on the display thread. There run() opens a ProgressMonitorDialog that calls
 * run(IProgressMonitor). Both paths build the target as directory, separator and file name, then
 * call deleteFile. RapiExceptions become BuildExceptions, and the connection is closed in a
 * finally block.
 */
package com.ibm.ive.wince.rapi.tasks;

import com.ibm.ive.j9.AbstractWSDDPlugin;
import com.ibm.ive.wince.WinCEPlugin;
import com.ibm.ive.wince.rapi.RapiCopyListener;
import com.ibm.ive.wince.rapi.RapiException;
import com.ibm.ive.wince.rapi.RapiFile;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;

import org.apache.tools.ant.BuildException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;

public class RapiDeleteTask extends RapiTask implements IRunnableWithProgress, Runnable {

    String file;
    String toDir;
    String showProgress = "no"; //$NON-NLS-1$
    
    /**
     * Last name component of the file attribute; only this name reaches the device.
     */
    String destFileName;
    String dest;    // The directory name on the target
    String src;  // The full-path source name on the desktop
    
    boolean canceled = false;
    
    public RapiDeleteTask() {
    	
    }
    
	public void setFile(String file) {
		this.file = file;
	}
	
	public void setToDir(String toDir) {
		this.toDir = toDir;
	}
	
	public void setShowProgress(String showProgress) {
		this.showProgress = showProgress;
	}
	
	public void execute() throws BuildException {    
	    // The attribute is resolved like a desktop path but never checked for existence, so the
	    // file need not exist locally.
	    File resolve = this.getProject().resolveFile(file);
	    String srcPath = this.getProject().translatePath(resolve.getAbsolutePath());
	    File srcFile = new File(srcPath);
	    File destFile = new File(this.getProject().translatePath(file));
	    destFileName = destFile.getName();
		super.connect();
		try {
		    dest = checkDest(); // throws RapiException if toDir cannot be found.
			src = srcFile.getAbsolutePath();
			boolean progress = showProgress.equalsIgnoreCase("yes"); //$NON-NLS-1$
			if (progress) {
                // Use the Display thread instead.
				AbstractWSDDPlugin.getDisplay(null).syncExec(this);
			} else {
				doCopy();
			}
		} catch (RapiException e) {
			throw new BuildException(e);
		} finally {
			// Disconnect runs whether checkDest and the delete succeed or throw.
			super.disconnect();
		}
		if (canceled) {
			throw new BuildException(WinCEPlugin.getString("RapiDeleteTask.Copy_to_target_was_canceled._3")); //$NON-NLS-1$
		}
	}
	
	/**
	 * @return String the validated directory to check
	 */
	protected String checkDest() throws RapiException {
	    // toDir must be set. A lone separator selects the device root as an empty string, and
	    // trailing separators are stripped, so \Temp\ becomes \Temp.
	    String ret = toDir.trim();
	    if (ret.equalsIgnoreCase(File.separator)) {
	        return ""; //$NON-NLS-1$
	    }
	    while (ret.endsWith(File.separator)) {
	        ret = ret.substring(0, ret.length()-1);
	    }
	    RapiFile[] files = super.connection.findFiles(ret);
	    // Only a single directory match passes. No match, several matches or a plain file raise
	    // RapiException, which execute reports as a BuildException.
	    if (files != null && files.length == 1 && files[0].isDirectory()) {
	        return ret;
	    }
	    throw new RapiException(WinCEPlugin.getString("RapiDeleteTask.toDir_directory_does_not_exist_on_target___5") + ret); //$NON-NLS-1$
	}
	
	/**
	 * run the delete with progress
	 * @see org.eclipse.jface.operation.IRunnableWithProgress#run(IProgressMonitor)
	 */	
	public void run(IProgressMonitor progressMonitor) throws InvocationTargetException, InterruptedException {
		try {		
			final IProgressMonitor monitor = progressMonitor;
			// With toDir \Temp and file lib/app.jar this deletes \Temp\app.jar. With toDir \ it
			// deletes \app.jar.
			final String targetFileName = dest + File.separatorChar + destFileName;
			super.connection.deleteFile(targetFileName);
		} catch (RapiException e) {
			// Wrapped so it can leave the dialog; run() rethrows it as a BuildException.
			throw new InvocationTargetException(e);
		}
		if (canceled) {
			throw new InterruptedException(WinCEPlugin.getString("RapiDeleteTask.canceled_13")); //$NON-NLS-1$
		}
	}

	
	/**
	 * delete the file toDir\name on the device
	 */
	public void doCopy() throws RapiException {
		final String targetFileName = dest + File.separatorChar + destFileName;
		// Called directly from execute when showProgress is not yes. Any RapiException propagates
		// to execute.
		super.connection.deleteFile(targetFileName);
		
	}


	/**
	 * Run the delete inside a progress dialog
	 * @see Runnable#run()
	 */
	public void run() {
		try {
		    ProgressMonitorDialog pmd = new ProgressMonitorDialog(AbstractWSDDPlugin.getActiveWorkbenchShell());
		    // fork true performs the delete off the UI thread, and cancelable true shows a Cancel
		    // button.
		    pmd.run(true, true, this);
		} catch (InvocationTargetException e) {
			throw new BuildException(e);
		} catch (InterruptedException e) {
			
		}
	}

	private void logCopyComplete(int totalBytes) {
        String msgformat = WinCEPlugin.getString("wince.Copy_Complete,_copied_{0}_bytes_2"); //$NON-NLS-1$
        String[] msgargs = {"" + totalBytes}; //$NON-NLS-1$
        String msg = MessageFormat.format(msgformat, msgargs);		
		super.log(msg);
	}
	
	private void logCopyCancelled(boolean wasDestintationDeleted) {
        String msgformat = WinCEPlugin.getString("wince.Copy_cancelled_Destination_deleted__{0}_4"); //$NON-NLS-1$
        String[] msgargs = {"" + wasDestintationDeleted}; //$NON-NLS-1$
        String msg = MessageFormat.format(msgformat, msgargs);		
		super.log(msg);
	}
		
	private String getCopyDescriptionString(String src, String dest) {
	        String msgformat = WinCEPlugin.getString("wince.Copying_{0}_to_{1}_6"); //$NON-NLS-1$
	        String[] msgargs = {src, dest};
	        return MessageFormat.format(msgformat, msgargs);
	}
	
	private void logCopy(String src, String dest) {
	    super.log(getCopyDescriptionString(src, dest));
	}

}
