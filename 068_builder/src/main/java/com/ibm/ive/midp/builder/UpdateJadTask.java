package com.ibm.ive.midp.builder;

import com.ibm.ive.j9.AntTask;
import com.ibm.ive.j9.FileCreator;
import com.ibm.ive.midp.MidpPlugin;
import com.ibm.ive.midp.buildfile.JadFileDescriptor;

import java.io.IOException;
import java.io.InputStream;

import org.apache.tools.ant.BuildException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;

/**
 * Implementation of the UpdateJad Task.
 */
public class UpdateJadTask extends AntTask {
    
    private IFile fJarFile;
    private IFile fInputJadFile;
    private IFile fOutputJadFile;
    
    /**
     * @param jarFile path to jar or jxe file
     */
    public void setJarFile(String jarFile) {
        fJarFile = getFile(jarFile);
    }
    
    /**
     * @param file path to input jad file. This file is used as information
     *             source to create the output jad file.
     */
    public void setInputJadFile(String file) {
        fInputJadFile = getFile(file);
    }
    
    /**
     * @param file path to output jad file
     */
    public void setOutputJadFile(String file) {
        fOutputJadFile = getFile(file);
    }
    
    public void execute() throws BuildException {
        checkValidity();
        run();
    }
        
    /**
     * All three files are required, and each missing one is reported with its own message.
     */
    private void checkValidity() throws BuildException {
        if (fJarFile == null) {
            buildException(MidpPlugin.getString("Midp.BuildJad_Task__No_jar_or_jxe_specified_1")); //$NON-NLS-1$
        }
        if (fInputJadFile == null) {
            buildException(MidpPlugin.getString("Midp.BuildJad_Task__No_valid_input_jadfile_specified_2")); //$NON-NLS-1$
        }
        if (fOutputJadFile == null) {
            buildException(MidpPlugin.getString("Midp.BuildJad_Task__No_valid_output_jadfile_specified_3")); //$NON-NLS-1$
        }
    }
    
	/**
	 * Core, I/O and interruption failures are all reported as build exceptions.
	 */
	private void run() throws BuildException {
		try {
			JadFileDescriptor d= getJadFileDescriptor();
			IProgressMonitor pm= new NullProgressMonitor();
			// The output JAD is created if absent, or updated otherwise, from the descriptor's
			// contents.
			FileCreator jadCreator= new FileCreator(fOutputJadFile, d.getContents());
			jadCreator.createOrUpdateFile(pm);
			// Refreshes the output file's parent folder once the file has been written.
			refreshOutputFolder(fOutputJadFile.getParent());
		} catch (CoreException e) {
			buildException(e);
		} catch (IOException e) {
		   	buildException(e);
		} catch (InterruptedException e) {
		   	buildException(e);
		}
	}
	
	/**
	 * The input JAD acts as a template: its entries are kept, and only the jar size and jar name
	 * are overwritten.
	 */
	private JadFileDescriptor getJadFileDescriptor() throws CoreException, IOException {
		InputStream jarStream= fJarFile.getContents();
		// The size is the number of bytes read from a freshly opened stream, which is closed right
		// after because only this number is needed.
		int size= 0;
		byte[] buffer= new byte[8192];
		for (int n= jarStream.read(buffer); n != -1; n= jarStream.read(buffer)) {
			size+= n;
		}
		jarStream.close();

		InputStream is= fInputJadFile.getContents();
		JadFileDescriptor d= JadFileDescriptor.getDescriptor(is);
		is.close();
		// store the jar's size and name in the descriptor
		d.set(4, String.valueOf(size));
		d.set(7, fJarFile.getName());
		return d;
	}
}
