/*
 * Builds a Palm PRC from jxe images and other selected files by running the jxe2prc tool from the
 * IVE bin directory. Ant calls the setters for the creator ID, application name, output file and
 * option flags, and each nested efileset is kept in a list. At execute time the sets are scanned
 * into absolute paths, the required settings are checked, and a command line is built from the
 * stored state and run.
 */
package com.ibm.ive.prc.builder;

import com.ibm.ive.j9.AntTask;
import com.ibm.ive.j9.EFileSet;
import com.ibm.ive.prc.PrcPlugin;

import java.io.File;
import java.util.Vector;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.ProjectComponent;
import org.apache.tools.ant.types.FileSet;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;

public class Jxe2PrcTask extends AntTask {
	private Vector	fFileSets = new Vector();
	private Vector	fFilesToInclude;
	private String	fCreatorId;
	private String	fApplicationName;
	private String	fCommandOption;
	private boolean	fLibrary;
	private boolean fNoLogo;
	private boolean fMidp;
	private boolean fTranslateImage;
	private boolean fCompress;
	private String fScale = null;
	private String fCrop = null;
	private IFile	fOutputFile;
	/**
	 * Set during the file-set scan when any included name ends in jxe; checkValidity requires it
	 * to be true.
	 */
	private boolean fContainsJxe = false;


	/**
	 * Reports each missing requirement through buildException: creator ID, application name,
	 * output file, and at least one jxe among the scanned files.
	 */
	public void checkValidity() throws BuildException {
		if (fCreatorId == null)
			buildException(PrcPlugin.getString("Prc.Jxe2Prc_Task__No_creator_ID_specified_1"));
		if (fApplicationName == null)
			buildException(PrcPlugin.getString("Prc.Jxe2Prc_Task__No_application_name_specified_2"));
		if (fOutputFile == null)
			buildException(PrcPlugin.getString("Prc.Jxe2Prc_Task__No_valid_outputfile_specified_3"));
		if (!fContainsJxe)
			buildException(PrcPlugin.getString("Prc.Jxe2Prc_Task__No_jxe_specified_4"));
				
	}
	
	/* (non-Javadoc)
	 * @see org.apache.tools.ant.Task#execute()
	 */
	public void execute() throws BuildException {
		// Must run before checkValidity, which reads the jxe flag that this scan sets.
		fetchFilesToInclude();
		checkValidity();
		runJxe2prc();
	}
	
	/**
	 * @param creatorId
	 */
	public void setCreatorId(String creatorId) {
		fCreatorId = creatorId;
	}

	/**
	 * @param appName
	 */
	public void setApplicationName(String appName) {
		fApplicationName = appName;
	}
	
	/**
	 * @param outputFile
	 */
	public void setOutputFile(String outputFile) {
		fOutputFile = getFile(outputFile);
	}
	
	/**
	 * Ant calls this for each nested efileset element; Ant fills in the returned set, and
	 * fetchFilesToInclude scans it later.
	 */
	public EFileSet createEfileset() {
		EFileSet fileSet = new EFileSet(getProject());
		fFileSets.addElement(fileSet);
		return fileSet;
	}
	
	/**
	 * @param commandOption
	 */
	public void setCommandOption(String commandOption) {
		fCommandOption = commandOption;
	}

	/**
	 * @param isLibrary
	 */
	public void setLibrary(boolean isLibrary) {
		fLibrary = isLibrary;
	}

	/**
	 * Rebuilds the include list on each call, visiting the file sets in the order they were added
	 * and joining each base directory, "/" and relative name.
	 */
	private void fetchFilesToInclude() {
		fFilesToInclude = new Vector();
		int size = fFileSets.size();
		for (int i = 0; i < size; i++) {
			
				String[] filesToInclude = ((FileSet) fFileSets.elementAt(i)).getDirectoryScanner(getProject()).getIncludedFiles();
				File currentBasedir = ((FileSet) fFileSets.elementAt(i)).getDirectoryScanner(getProject()).getBasedir();
				int max = filesToInclude.length;
				for (int j = 0; j < max; j++) {
					String current = filesToInclude[j];
					// The suffix test is case-insensitive, so app.jxe and APP.JXE both count.
					if (current.toLowerCase().endsWith("jxe") && !fContainsJxe) {
						fContainsJxe  = true;
					}
					String fullPath = currentBasedir.getAbsolutePath() + "/" + current;
					// A path that two file sets both list is kept once, at its first position.
					if (!fFilesToInclude.contains(fullPath))
						fFilesToInclude.addElement(fullPath);
				}
			}
	}

	/**
	 * Arguments follow a fixed order: tool path, creator ID, application name, options, input
	 * files, and the output file last; with library and compress set, the options read -library
	 * -nologo -compress.
	 */
	private void runJxe2prc() throws BuildException {
	
		Vector command = new Vector();
		command.add(getIveDir() + File.separator + "bin" + File.separator + "jxe2prc");
		command.addElement(fCreatorId);
		command.addElement(fApplicationName);
		if (fCommandOption != null)
			command.addElement("-cmd:" + fCommandOption);
		if (fLibrary)
			command.addElement("-library");
		command.addElement("-nologo");
		if (fMidp)
			command.addElement("-midp");
		if (fTranslateImage)
			command.addElement("-translate");
		if (fCompress)
			command.addElement("-compress");		
		if (fScale != null)
			command.addElement(fScale);
		if (fCrop != null)
			command.addElement(fCrop);			
		command.addAll(fFilesToInclude);
		command.addElement(fOutputFile.getLocation().toOSString());
		run(command);
		refreshOutputFolder(fOutputFile.getParent());
	}

	/**
	 * @param midp
	 */
	public void setMidp(boolean midp) {
		fMidp = midp;
	}

	/**
	 * @param compress
	 */
	public void setCompress(boolean compress) {
		fCompress = compress;
	}

	/**
	 * @param translate
	 */
	public void setTranslate(boolean translate) {
		fTranslateImage = translate;
	}

	/**
	 * A null value leaves any earlier crop option unchanged, an empty string gives the bare flag
	 * -crop, and "50" gives -crop:50; setScale maps its value the same way.
	 */
	public void setCrop(String crop) {
		if (crop != null) {
			if (crop.length() > 0)
				fCrop = "-crop:" + crop;
			else
				fCrop= "-crop";
		}
	}		
	
	public void setScale(String scale) {
		if (scale != null) {
			if (scale.length() > 0)
				fScale = "-scale:" + scale;
			else
				fScale= "-scale";
		}
	}	
}
