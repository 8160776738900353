/*
 * Writes a MIDlet suite's JAD descriptor into the project root. run takes the serialized
 * descriptor from getContents and hands it with the target file to a FileCreator, wrapping
 * CoreException and IOException in InvocationTargetException as the runnable contract requires.
 * getContents reuses the existing JAD when the file is present, and otherwise seeds a new
 * descriptor with suite name, initial version, vendor and, if their setters were called before
 * run, profile and configuration. In both cases a MIDlet entry is appended when a MIDlet name was
 * given.
 */
package com.ibm.ive.midp.wizard;

import com.ibm.ive.j9.FileCreator;
import com.ibm.ive.j9.UTF8EscapeFilterInputStream;
import com.ibm.ive.midp.MidpPlugin;
import com.ibm.ive.midp.buildfile.JadFileDescriptor;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Shell;

public class JadCreationAction implements IRunnableWithProgress {
	public static final String NAME = MidpPlugin.getString("Midp.Creating_JAD_file_1"); //$NON-NLS-1$
	public static final String INITIAL_MIDLET_VERSION = "1.0.0"; //$NON-NLS-1$
	public static final String INITIAL_MIDLET_VENDOR = MidpPlugin.getString("Midp.Vendor_3"); //$NON-NLS-1$
	private IProject fProject;
	private String fSuiteName;
	private String fMidletName;
	private String fMidletClassName;
	/**
	 * Null means unset, so the property is left out of a new descriptor; only read when no JAD
	 * file exists yet.
	 */
	private String fProfileVersion = null;
	private String fConfiguration = null;
	private Shell fShell;
	/**
	 * Replaced on every getContents call; holds the descriptor that was last serialized.
	 */
	private JadFileDescriptor fJadFileDescriptor;
		
	public JadCreationAction(IProject rawProject, String suiteName, String midletName, String midletClassName, Shell shell) {
		fProject= rawProject;
		fSuiteName= suiteName;
		fMidletName= midletName;
		fMidletClassName= midletClassName;
		fShell= shell;
	}
	
	public void setProfileVersion(String value) {
		fProfileVersion = value;
	}
	
	public void setConfiguration(String value) {
		fConfiguration = value;
	}
	
	public void run(IProgressMonitor monitor) throws InterruptedException, InvocationTargetException {
		FileCreator creator;
		try {
			creator= new FileCreator(getFile(), getContents());
			// The sub-monitor takes 5 units of the parent monitor's work.
			creator.createFile(false, new SubProgressMonitor(monitor, 5), fShell);
		} catch (CoreException e) {
			throw new InvocationTargetException(e);
		} catch (IOException e) {
			throw new InvocationTargetException(e);
		}
	}
	
	public IFile getFile() {
		// The name is the suite name plus the jad extension, at the project root: suite "Game"
		// gives "Game.jad".
		return fProject.getProject().getFile(fSuiteName + "." + "jad"); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	private InputStream getContents() throws CoreException, IOException {
		IFile jadFile = getFile();
		// An existing file keeps its own properties; the suite name, version, vendor, profile and
		// configuration given here are not applied to it.
		if (jadFile.exists()) {
			fJadFileDescriptor= JadFileDescriptor.getDescriptor(jadFile);
		}
		else {
			fJadFileDescriptor= JadFileDescriptor.getDescriptor(fProject);
			// property indexes: suite name, version, vendor, profile, configuration
			fJadFileDescriptor.setProperty(JadFileDescriptor.NAME, fSuiteName);
			fJadFileDescriptor.setProperty(JadFileDescriptor.VERSION, INITIAL_MIDLET_VERSION);
			fJadFileDescriptor.setProperty(JadFileDescriptor.VENDOR, INITIAL_MIDLET_VENDOR);
			if (fProfileVersion != null)
				fJadFileDescriptor.setProperty(JadFileDescriptor.PROFILE_NAME, fProfileVersion);
			if (fConfiguration != null)
				fJadFileDescriptor.setProperty(JadFileDescriptor.CONFIGURATION_NAME, fConfiguration);
		}
		// Runs in both branches, so against an existing JAD the MIDlet is added to the descriptor
		// read from that file.
		if (fMidletName != null) {
			fJadFileDescriptor.addMIDlet(fMidletName,"", fMidletClassName); //$NON-NLS-1$
		}
			
		// The serialized descriptor passes through UTF8EscapeFilterInputStream before it is
		// written.
		return new UTF8EscapeFilterInputStream(fJadFileDescriptor.serialize());
	}
}
