package com.ibm.ive.analyzer.ui.model;

import com.ibm.ive.analyzer.AnalyzerPlugin;
import com.ibm.jface.old.DefaultDomainModel;
import com.ibm.jface.old.IElement;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The analyzer's domain model: one AnalyzerElement as its root, saved (serialized) into the
 * plug-in's state folder when the plug-in shuts down and read back when it starts. The temporary
 * trace files (trace.trc, trace.rtp) go to that folder too; without the plug-in, to the system's
 * temporary folder.
 */
public class AnalyzerModel extends DefaultDomainModel {

	private static final String MODEL_FILE_NAME = "analyzer.model"; //$NON-NLS-1$

	private AnalyzerElement fAnalyzer;
	private String fWorkingDirectoryPath;
	private String fTempDirectoryPath;

	public AnalyzerModel() {
		super();
		// Without a running plug-in, the system's temporary folder is used and nothing is read
		// back.
		if (AnalyzerPlugin.getDefault() != null)
			fTempDirectoryPath = AnalyzerPlugin.getDefault().getStateLocation().toOSString();
		else
			fTempDirectoryPath = System.getProperty("java.io.tmpdir"); //$NON-NLS-1$
		// The working directory starts at the temporary folder until a saved one is read.
		fWorkingDirectoryPath = fTempDirectoryPath;
		readElement();
		if (fAnalyzer == null)
			fAnalyzer = new AnalyzerElement(this);
	}

	private File getModelFile() {
		return new File(fTempDirectoryPath, MODEL_FILE_NAME);
	}

	/** Reads back the saved root element; a missing or unreadable file leaves it unset. */
	private void readElement() {
		File file = getModelFile();
		// A file is read only when the plug-in runs and the file is readable.
		if (AnalyzerPlugin.getDefault() == null || !file.canRead())
			return;
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			try {
				fAnalyzer = (AnalyzerElement) in.readObject();
				// Read in the order writeElement writes: the element, then the working directory.
				String path = (String) in.readObject();
				if (path != null)
					fWorkingDirectoryPath = path;
			} finally {
				in.close();
			}
			// Rebuilds the fields that were not saved, once the stream is closed.
			fAnalyzer.initializeTransientElements(this);
		} catch (Exception e) {
			AnalyzerPlugin.trace("AnalyzerModel: could not read " + file + ": " + e); //$NON-NLS-1$ //$NON-NLS-2$
			// Any failure, including a wrong class in the file, drops what was read, so the
			// constructor makes a new element.
			fAnalyzer = null;
		}
	}

	/** Saves the root element and the working directory. */
	public void writeElement() throws IOException {
		// Overwrites the saved file in the temporary folder, which is the system's temporary
		// folder when the plug-in does not run.
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(getModelFile()));
		try {
			out.writeObject(fAnalyzer);
			out.writeObject(fWorkingDirectoryPath);
		} finally {
			out.close();
		}
	}

	public AnalyzerElement getAnalyzer() {
		return fAnalyzer;
	}

	public IElement getRootElement() {
		return fAnalyzer;
	}

	/** The folder the file dialogs start in: where the user last opened or saved a file. */
	public String getWorkingDirectoryPath() {
		return fWorkingDirectoryPath;
	}

	public void setWorkingDirectoryPath(String path) {
		fWorkingDirectoryPath = path;
	}

	/** The folder of the temporary trace files. */
	public String getTempDirectoryPath() {
		return fTempDirectoryPath;
	}
}
