/*
 * Builds a MIDlet JAD descriptor as an Ant task. The input JAD is loaded, its MIDlet-Jar-Size is
 * set to the jar's byte count and its MIDlet-Jar-URL to the jar's file name, and the result is
 * merged with whatever the existing output JAD holds. The merged result is then written to the
 * output JAD. The three file setters must be called before execute, which validates them and then
 * runs the merge.
 */
package com.ibm.ive.midp.builder;

import com.ibm.ive.j9.AntTask;
import com.ibm.ive.j9.util.PropertyFile;
import com.ibm.ive.midp.MidpPlugin;

import java.io.IOException;
import java.io.InputStream;

import org.apache.tools.ant.BuildException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;

public class UpdateJadTask extends AntTask {
	private IFile fJarFile;
	private IFile fInputJadFile;
	private IFile fOutputJadFile;

	public UpdateJadTask() {
		super();
	}

	public void setJarFile(String jarFile) {
		fJarFile= getFile(jarFile);
	}

	public void setInputJadFile(String file) {
		fInputJadFile= getFile(file);
	}

	public void setOutputJadFile(String file) {
		fOutputJadFile= getFile(file);
	}

	/**
	 * Validation comes first so that run() and its helpers can dereference all three files.
	 */
	public void execute() throws BuildException {
		checkValidity();
		run();
	}

	// ------------- private ---------------------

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
	 * Both CoreException and IOException are passed to buildException, and the output JAD's parent
	 * folder is refreshed only after a successful write.
	 */
	private void run() throws BuildException {
		try {
			IProgressMonitor pm= new NullProgressMonitor();
			PropertyFile master= getMasterJadDescriptor();
			PropertyFile slave= getSlaveJadDescriptor();
			
			PropertyFile outputJad= master.mergeInto(slave);
			outputJad.serialize(fOutputJadFile, pm);

			refreshOutputFolder(fOutputJadFile.getParent());
		
		} catch (CoreException e) {
			buildException(e);
		} catch (IOException e) {
			buildException(e);
		}
	}	

	/**
	 * When no output JAD exists yet, an empty PropertyFile is returned, so the first build merges
	 * into no prior properties.
	 */
	private PropertyFile getSlaveJadDescriptor() throws CoreException, IOException {
		PropertyFile slave= new PropertyFile();
		if (fOutputJadFile.exists()) {
			slave.loadInto(fOutputJadFile, true);
		}
		return slave;
	}

	private PropertyFile getMasterJadDescriptor() throws CoreException, IOException {
		// Jar size is counted by reading the whole content stream, which is then closed.
		InputStream in= fJarFile.getContents();
		// The size is the sum of the read counts, so reads of 8192 and 1000 bytes give 9192.
		int size= 0;
		try {
			byte[] buffer= new byte[8192];
			int n;
			while ((n= in.read(buffer)) != -1) {
				size+= n;
			}
		} finally {
			in.close();
		}
		
		PropertyFile master= PropertyFile.load(fInputJadFile, false);

		// These values are set after the input JAD is loaded, so they replace any jar size or URL
		// it already contains.
		master.setProperty("MIDlet-Jar-Size", String.valueOf(size)); //$NON-NLS-1$
		master.setProperty("MIDlet-Jar-URL", fJarFile.getName()); //$NON-NLS-1$
		
		return master;				
	}
}
