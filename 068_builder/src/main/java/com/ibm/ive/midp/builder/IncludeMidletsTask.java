/*
 * Ant task that checks a JAD file was given, then runs UpdateMidletsInfoAction on that file and
 * passes any failure of the action to buildException.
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

/**
 * Implementation of the IncludeMidlets Task.
 */
public class IncludeMidletsTask extends AntTask {
    
    /**
     * Set only through setJadFile, so it stays null when the task has no jadFile attribute, which
     * checkValidity reports.
     */
    private IFile fJadFile;
    
    /**
     * @param jadFile path to jad file that is to be updated
     */
    public void setJadFile(String jadFile) {
        fJadFile = getFile(jadFile);
    }
    
    /**
     * Validation comes before run so a missing file is reported before the action is built.
     */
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
            // NullProgressMonitor discards any progress the action reports.
            action.run(new NullProgressMonitor());
        } catch (InvocationTargetException e) {
            // Reports the exception the action itself threw, unwrapped from its
            // InvocationTargetException.
            buildException(e.getTargetException());
        } catch (InterruptedException e) {
            buildException(e);
        }
	}
}
