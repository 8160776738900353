/*
 * Ant task that writes the output JAD from the input JAD, with MIDlet-Jar-Size and MIDlet-Jar-URL
 * filled in from the jar, merged into whatever the output JAD already holds. The order in run
 * matters: the master descriptor is built first (jar measured, input JAD loaded, two properties
 * set), then the existing output is loaded as the slave, then the merge result is serialized over
 * the output file and its folder is refreshed. The three file attributes are checked before any of
 * this starts.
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
	
	public void execute() throws BuildException {
		checkValidity();
		run();
	}
	
	private void checkValidity() throws BuildException {
		if (fJarFile == null) 
			buildException(MidpPlugin.getString("Midp.BuildJad_Task__No_jar_or_jxe_specified_1")); //$NON-NLS-1$
		if (fInputJadFile == null) 
			buildException(MidpPlugin.getString("Midp.BuildJad_Task__No_valid_input_jadfile_specified_2")); //$NON-NLS-1$
		if (fOutputJadFile == null) 
			buildException(MidpPlugin.getString("Midp.BuildJad_Task__No_valid_output_jadfile_specified_3")); //$NON-NLS-1$
	}
	
	private void run() throws BuildException{
		try {
			IProgressMonitor pm= new NullProgressMonitor();
			PropertyFile master= getMasterJadDescriptor();
			PropertyFile slave= getSlaveJadDescriptor();
			// The merged descriptor, not either source, is what gets written to the output JAD.
			master.mergeInto(slave).serialize(fOutputJadFile, pm);

			// Refreshes the folder that holds the output JAD once the file has been written.
			refreshOutputFolder(fOutputJadFile.getParent());
		} catch (CoreException e) {
			buildException(e);
		} catch (IOException e) {
			buildException(e);
		}
	}

	private PropertyFile getSlaveJadDescriptor() throws CoreException, IOException {
		PropertyFile slave= new PropertyFile();
		// When the output JAD does not exist yet, the slave stays empty, so the merge starts from
		// an empty descriptor.
		if (fOutputJadFile.exists()) {
			slave.loadInto(fOutputJadFile, true);
		}
		return slave;
	}

	private PropertyFile getMasterJadDescriptor() throws CoreException, IOException {
		// The jar size is the number of bytes read from the content stream.
		InputStream contents= fJarFile.getContents();
		int size= 0;
		try {
			byte[] buffer= new byte[8192];
			for (int n= contents.read(buffer); n != -1; n= contents.read(buffer)) {
				size+= n;
			}
		} finally {
			// Closed in finally so the stream is released even when a read throws.
			contents.close();
		}
		PropertyFile master= PropertyFile.load(fInputJadFile, false);
		master.setProperty("MIDlet-Jar-Size", String.valueOf(size)); //$NON-NLS-1$
		// Only the last path segment is used, so a jar at bin/Game.jar is recorded as Game.jar.
		master.setProperty("MIDlet-Jar-URL", fJarFile.getName()); //$NON-NLS-1$
		return master;	
	}
	
}
