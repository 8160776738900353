/*
 * Ant task that collects the files chosen by nested efileset elements, checks the required
 * attributes, and then gives the configuration to a Jxe2PrcRunner, which runs the jxe2prc
 * converter. execute runs the file scan before checkValidity because the scan sets fContainsJxe,
 * which the check reads. Crop and scale values are turned into command-line switches in their
 * setters, and VM options are taken as a string array.
 */
package com.ibm.ive.palmos.tooling.builder;

import com.ibm.ive.j9.AntTask;
import com.ibm.ive.j9.EFileSet;
import com.ibm.ive.palmos.tooling.PalmOSToolingPlugin;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.types.FileSet;
import org.eclipse.core.resources.IFile;

public class Jxe2PrcTask  extends AntTask{
	
	// -- Instance attributes --
	private List fFileSets = new ArrayList(10);
	private List fFilesToInclude = new ArrayList(10);
	
	private IFile fOutputFile;
	
	private String fCreatorId;
	private String fApplicationName;
	private String fCommandOption;
	
	private boolean fLibrary;
	private boolean fMidp;
	private boolean fTranslateImage;
	private boolean fCompress;
	private boolean fOptionsDB;


	private String fScale = null;
	private String fCrop = null;
	/**
	 * An array of options here, unlike the single string the jad task uses. It stays null unless
	 * setVMOptions is called.
	 */
	private String[] fVMOptions = null;
	/**
	 * Set during the scan when an included name ends in "jxe", in any letter case, for example
	 * "bin/App.JXE".
	 */
	private boolean fContainsJxe = false;	

	/**
	 * Checks to see if this task was configured properly and if not issues an appropriate error.
	 */
    public void checkValidity() throws BuildException {
    	if (fCreatorId == null) {
    		buildException(PalmOSToolingPlugin.getString("PalmOSTooling.Jxe2Prc_Task__No_creator_ID_specified_1")); //$NON-NLS-1$
		}
		if(fApplicationName == null){
			buildException(PalmOSToolingPlugin.getString("PalmOSTooling.Jxe2Prc_Task__No_application_name_specified_2")); //$NON-NLS-1$
		}
		if(fOutputFile == null){
			buildException(PalmOSToolingPlugin.getString("PalmOSTooling.Jxe2Prc_Task__No_valid_outputfile_specified_3")); //$NON-NLS-1$
		}
		// Passes only if the file sets held a jxe or the options-database mode is on.
		if (!fContainsJxe && !fOptionsDB) {
			buildException(PalmOSToolingPlugin.getString("PalmOSTooling.Jxe2Prc_Task__No_jxe_specified_4")); //$NON-NLS-1$
		}
	}
    
    /**
     * Executes the task.
     */
    public void execute() throws BuildException {
    	
		// Must run before checkValidity, which relies on fContainsJxe.
		fetchFilesToInclude();
    	checkValidity();

		runJxe2prc();
    }
    
    /**
     * Methods that correspond to XML attributes. Used by Ant to configure this task.
     */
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

    public EFileSet createEfileset() {
		EFileSet fileSet = new EFileSet(getProject());
		fFileSets.add(fileSet);
		return fileSet;
    }
    
    public void setCommandOption(String commandOption) {
    	fCommandOption = commandOption;
    }
    
    public void setLibrary(boolean isLibrary) {
    	fLibrary = isLibrary;
    }
  
    private void fetchFilesToInclude() {
		int size = fFileSets.size();
		
		for(int i = 0; i < size; i++) {
			String[] filesToInclude = ((FileSet)fFileSets.get(i)).getDirectoryScanner(getProject()).getIncludedFiles();
			File currentBasedir = ((FileSet)fFileSets.get(i)).getDirectoryScanner(getProject()).getBasedir();
			
			for(int j = 0, max = filesToInclude.length; j < max; j++) {
				String current = filesToInclude[j];
			
				// The flag only ever goes from false to true. It is never cleared once set.
				if(current.toLowerCase().endsWith("jxe") && !fContainsJxe) { //$NON-NLS-1$
					fContainsJxe = true;
				}
				
				// The path is always joined with a forward slash: base /work and entry "app.jxe"
				// give "/work/app.jxe".
				String fullPath = currentBasedir.getAbsolutePath() + "/" + current;
				// Paths that several sets share are kept once, at their first position.
				if(fFilesToInclude.contains(fullPath) == false) {
					fFilesToInclude.add(fullPath);
				}
			}
    	}
    }
    
	/*
     * Handles actual execution of the jxe2prc converter.
     */
	private void runJxe2prc() throws BuildException {
		
		// Unset options reach the runner as null or false.
		Jxe2PrcRunner runner = new Jxe2PrcRunner();
		runner.setApplicationName(fApplicationName);
		runner.setCommandOption(fCommandOption);
		runner.setCompress(fCompress);
		runner.setCreatorId(fCreatorId);
		runner.setCrop(fCrop);
		runner.setFilesToInclude(fFilesToInclude);
		runner.setIveDir(getIveDir());
		runner.setLibrary(fLibrary);
		runner.setMidp(fMidp);
		runner.setOptionsDB(fOptionsDB);
		runner.setOutputFile(fOutputFile);
		runner.setScale(fScale);
		runner.setTranslate(fTranslateImage);
		runner.setVMOptions(fVMOptions);
			
		try {
			// Any exception from the run is passed on through buildException.
			runner.runJxe2prc(this);
		} catch(Exception e) {
			buildException(e);
		}
	}

	public void setOptionsDB(boolean optionsDB) {
		this.fOptionsDB = optionsDB;
	}
		
	public void setVMOptions(String[] vmOptions) {
		fVMOptions = vmOptions;
	}
	
	public void setMidp(boolean midp) {
		this.fMidp = midp;
	}

	public void setCompress(boolean compress) {
		fCompress = compress;
	}

	public void setTranslate(boolean translate) {
		fTranslateImage = translate;
	}

	public void setCrop(String crop) {
		// "0,0,20,20" becomes "-crop:0,0,20,20", an empty string becomes "-crop", and null leaves
		// fCrop as it was.
		if(crop != null) {
			if(crop.length() > 0) {
				fCrop = "-crop:" + crop; //$NON-NLS-1$
			} else {
				fCrop = "-crop"; //$NON-NLS-1$
			}
		}
	}

	public void setScale(String scale) {
		if(scale != null) {
			if(scale.length() > 0) {
				fScale = "-scale:" + scale; //$NON-NLS-1$
			} else {
				fScale = "-scale"; //$NON-NLS-1$
			}
		}
	}

}
