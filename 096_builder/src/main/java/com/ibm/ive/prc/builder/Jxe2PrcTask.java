/*
 * Ant task that builds a PRC file by running the jxe2prc tool from the IVE directory's bin folder.
 * Nested efilesets are scanned into a deduplicated list of absolute input paths, and the required
 * settings are checked. A command line is then built from the setter-supplied options, run, and
 * the output file's parent folder is refreshed. Calls must follow the order in execute, because
 * scanning the files sets the flag that validation reads.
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

	private IFile fOutputFile;
	private Vector fFileSets = new Vector();
	private Vector fFilesToInclude;
	private String fCreatorId;
	private String fApplicationName;
	private String fCommandOption;
	private boolean fLibrary;
	private boolean fNoLogo;
	private boolean fMidp;
	private boolean fTranslateImage;
	private boolean fCompress;
	private boolean fOptionsDB;

	private String fScale = null;
	private String fCrop = null;

	private String[] fVMOptions = null;
	/**
	 * Set by fetchFilesToInclude when any included file name ends in "jxe", ignoring case, and
	 * read by checkValidity.
	 */
	private boolean fContainsJxe = false;
	private String fIveDir;

	public void checkValidity() throws BuildException {
		if (fCreatorId == null) {
			buildException(PrcPlugin.getString("Prc.Jxe2Prc_Task__No_creator_ID_specified_1")); //$NON-NLS-1$
		}
		if (fApplicationName == null) {
			buildException(PrcPlugin.getString("Prc.Jxe2Prc_Task__No_application_name_specified_2")); //$NON-NLS-1$
		}
		if (fOutputFile == null) {
			buildException(PrcPlugin.getString("Prc.Jxe2Prc_Task__No_valid_outputfile_specified_3")); //$NON-NLS-1$
		}
		
		// A jxe input is required unless options-DB mode is on; this relies on fetchFilesToInclude
		// having run first.
		if (!fContainsJxe && !fOptionsDB) {
			buildException(PrcPlugin.getString("Prc.Jxe2Prc_Task__No_jxe_specified_4")); //$NON-NLS-1$
		}
	}

	public void execute() throws BuildException {
		// Must come before checkValidity, since it computes fContainsJxe.
		fetchFilesToInclude();
		checkValidity();
		runJxe2prc();
	}

	public void setCreatorId(String creatorId) {
		fCreatorId = creatorId;
	}

	public void setApplicationName(String appName) {
		fApplicationName = appName;
	}

	public void setOutputFile(IFile outputFile) {
		fOutputFile = outputFile;
	}

	public void setOutputFile(String outputFile) {
		fOutputFile = getFile(outputFile);
	}

	/**
	 * Each nested efileset is only stored here; it is scanned later, in fetchFilesToInclude.
	 */
	public EFileSet createEfileset() {
		EFileSet r = new EFileSet(getProject());
		fFileSets.addElement(r);
		return r;
	}
	
	public void setCommandOption(String commandOption) {
		fCommandOption = commandOption;
	}
	
	public void setLibrary(boolean isLibrary) {
		fLibrary = isLibrary;
	}

	/**
	 * Joins each set's base directory and relative name with "/", so base /w and file a/b.jxe give
	 * "/w/a/b.jxe". Paths are kept in file-set order, and a path already in the list is skipped by
	 * string equality.
	 */
	private void fetchFilesToInclude() {
		fFilesToInclude = new Vector();
		int size = fFileSets.size();
		for (int i = 0; i < size; i++) {
			String[] filesToInclude = ((FileSet) fFileSets.elementAt(i)).getDirectoryScanner(getProject()).getIncludedFiles();
			File currentBasedir = ((FileSet) fFileSets.elementAt(i)).getDirectoryScanner(getProject()).getBasedir();
			for (int j = 0, max = filesToInclude.length; j < max; j++) {
				String current = filesToInclude[j];
				// The suffix test ignores case, so "App.JXE" counts, as does any name ending in
				// those three letters.
				if (current.toLowerCase().endsWith("jxe") && !fContainsJxe) { //$NON-NLS-1$
					fContainsJxe = true;
				}
				String path = currentBasedir.getAbsolutePath() + "/" + current; //$NON-NLS-1$
				if (!fFilesToInclude.contains(path)) {
				  fFilesToInclude.addElement(path);
				}
			}
		}
	}
	
	/**
	 * Arguments go in a fixed order: executable, creator ID, application name, switches, scale,
	 * crop, input files, and the output path last.
	 */
	private void runJxe2prc() throws BuildException {
		Vector command = new Vector();
		command.add(getIveDir() + File.separator + "bin" + File.separator + "jxe2prc"); //$NON-NLS-1$ //$NON-NLS-2$
		command.addElement(fCreatorId);
		command.addElement(fApplicationName);
		if (fCommandOption != null) {
			command.addElement("-cmd:"+fCommandOption);
		}
		if (fLibrary) {
			command.addElement("-library");
		}
		command.addElement("-nologo");
		if (fMidp) {
			command.addElement("-midp");
		}
		if (fTranslateImage) {
			command.addElement("-translate");
		}
		if (fCompress) {
			command.addElement("-compress");
		}
		if (fOptionsDB) {
			command.addElement("-optionsDB");
		}
		// Each VM option gets its own flag, so {"-Xa","-Xb"} becomes -vmOption -Xa -vmOption -Xb.
		if (fVMOptions != null){
			for (int i = 0; i < fVMOptions.length; i++) {
				command.addElement("-vmOption");
				command.addElement(fVMOptions[i]);
			}
		}
		if (fScale != null) {
			command.addElement(fScale);
		}
		if (fCrop != null) {
			command.addElement(fCrop);
		}
		command.addAll(fFilesToInclude);
		command.addElement(fOutputFile.getLocation().toOSString());
		run(command);
		// Refreshes the workspace folder so the generated file becomes visible there.
		refreshOutputFolder(fOutputFile.getParent());
	}

	
	public void setOptionsDB(boolean optionsDB) {
		fOptionsDB = optionsDB;
	}

	public void setVMOptions(String[] vmOptions) {
		fVMOptions = vmOptions;
	}
	
	
	/**
	 * @param midp The midp to set.
	 */
	public void setMidp(boolean midp) {
		fMidp = midp;
	}

	/**
	 * @param compress The compress to set.
	 */
	public void setCompress(boolean compress) {
		fCompress = compress;
	}
	
	/**
	 * @param translate The translate to set.
	 */
	public void setTranslate(boolean translate) { 
		fTranslateImage = translate;
	}

	/**
	 * A null argument keeps the previous value. An empty string gives the bare "-crop" switch, and
	 * "10" gives "-crop:10".
	 */
	public void setCrop(String crop) {
	  if (crop != null) {
	    if (crop.length() > 0) {
	      fCrop = "-crop:" + crop;
	    }
	    else {
	      fCrop = "-crop";
	    }
	  }
	}

	/**
	 * Uses the same scheme as setCrop: null is ignored, "" gives "-scale", and "2" gives
	 * "-scale:2".
	 */
	public void setScale(String scale) {
		if (scale != null) {
			if (scale.length() > 0) {
		    fScale = "-scale:" + scale;
			}
			else {
		    fScale = "-scale";
			}
		}
	}

	public void setIveDir(String iveDir) {
		fIveDir = iveDir;
	}
	
	/**
	 * An explicitly set directory takes precedence over the inherited default.
	 */
	public String getIveDir() {
		if (fIveDir != null) {
			return fIveDir;
		} else {
			return super.getIveDir();
		}
	}

	/**
	 * Messages are dropped when no project is set.
	 */
	public void log(String msg, int msgLevel) {
		if (getProject() != null)
			super.log(msg, msgLevel);
	}
	public void log(String msg) {
		if (getProject() != null)
			super.log(msg);
	}
}
