/*
 * Ant task that collects the files chosen by nested efileset elements into a list of absolute
 * paths, checks that the required attributes are present, and then gives every configured value to
 * a Jad2PrcRunner, which runs the jad2prc converter. Ant calls the set and create methods while it
 * reads the task's XML attributes and nested elements. execute then runs fetchFilesToInclude,
 * checkValidity and runJad2prc in that order. The file scan must come first because it sets
 * fContainsJar, which checkValidity reads. The crop and scale setters turn their values into
 * finished command-line switches before the runner receives them.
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

public class Jad2PrcTask extends AntTask {
	
	// -- Instance attributes --
	private List fFileSets = new ArrayList(10);
	/**
	 * Absolute paths of the included files, with no duplicates. fetchFilesToInclude fills it in
	 * file set order, and the whole list is passed to the runner.
	 */
	private List fFilesToInclude = new ArrayList(10);
	
	private IFile fOutputFile;
	private IFile fKeystoreFile;
	private IFile fSplashScreen;
	private IFile fJadFile;

	private IFile fLargeIconFile;
	private IFile fSmallIconFile;
	
	private String fCreatorId;
	private String fApplicationName;
	private String fCommandOption;
	private String fVersionNumber;
	/**
	 * Stays 0 unless setStackSize is called, and that 0 is passed to the runner unchanged.
	 */
	private int fStackSize;
	
	/**
	 * Like the other boolean options, this is false whenever Ant never sets its attribute.
	 */
	private boolean fLibrary;
	private boolean fMidp;
	private boolean fTranslateImage;
	private boolean fCompress;
	private boolean fOptionsDB;

	private boolean fDbFlagReset;
	private boolean fDbFlagBackup;
	private boolean fDbFlagHidden;
	private boolean fDbFlagProtect;
	private boolean fDbFlagBundle;
	private boolean fDbFlagLaunchableData;
	
	private boolean fHighResolution;
	private boolean fSaveDebugInfo;

	/**
	 * Holds a finished switch such as "-scale:2", or null if the attribute was never given; in
	 * that case null is what reaches the runner.
	 */
	private String fScale = null;
	private String fCrop = null;
	private String fVMOptions = null;	

	/**
	 * Set by fetchFilesToInclude when any included file name ends in "jar", in any letter case.
	 * checkValidity combines it with fOptionsDB.
	 */
	private boolean fContainsJar = false;	
	
	/**
	 * Checks to see if this task was configured properly and if not issues an appropriate error.
	 */
    public void checkValidity() throws BuildException {
    	// Each missing value goes to buildException with a message looked up by key in the
    	// plugin's string table. The checks run in this order, so a missing creator ID is reported
    	// first.
    	if (fCreatorId == null) {
    		buildException(PalmOSToolingPlugin.getString("PalmOSTooling.Jad2Prc_Task__No_creator_ID_specified_1")); //$NON-NLS-1$
		}
		if(fApplicationName == null){
			buildException(PalmOSToolingPlugin.getString("PalmOSTooling.Jad2Prc_Task__No_application_name_specified_2")); //$NON-NLS-1$
		}
		if(fOutputFile == null){
			buildException(PalmOSToolingPlugin.getString("PalmOSTooling.Jad2Prc_Task__No_valid_outputfile_specified_3")); //$NON-NLS-1$
		}
		// A run needs at least one jar among the file set entries, or the options-database mode. A
		// jad file given only through setJadFile does not pass this check.
		if (!fContainsJar && !fOptionsDB) {
			buildException(PalmOSToolingPlugin.getString("PalmOSTooling.Jad2Prc_Task__No_jad_specified_4")); //$NON-NLS-1$
		}
	}
    
    /**
     * Executes the task.
     */
    public void execute() throws BuildException {    	    	
		// The scan has to come before checkValidity, because until it runs fContainsJar is still
		// false.
		fetchFilesToInclude();
    	checkValidity();
		runJad2prc();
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
    	// The String overloads resolve the path through the inherited getFile. The IFile overloads
    	// store the given file as is.
    	fOutputFile = getFile(outputFile);
    }
    
    public void setJadFile(IFile jadFile) {
    	fJadFile = jadFile;
    }

    public void setJadFile(String jadFile) {
    	fJadFile = getFile(jadFile);
    }

    public void setLargeIconFile(String largeIconFile) {
    	fLargeIconFile = getFile(largeIconFile);
    }

	public void setLargeIconFile(IFile largeIconFile) {
    	fLargeIconFile = largeIconFile;
    }
	
    public void setSmallIconFile(String smallIconFile) {
    	fSmallIconFile = getFile(smallIconFile);
    }
    
	public void setSmallIconFile(IFile smallIconFile) {
		fSmallIconFile = smallIconFile;
	}
	
    public void setKeystoreFile(String keystoreFile) {
    	fKeystoreFile = getFile(keystoreFile);
    }
    
	public void setKeystoreFile(IFile keystoreFile) {
		fKeystoreFile = keystoreFile;
	}	

    public EFileSet createEfileset() {
		// Ant calls this for each nested efileset and configures the returned object afterwards.
		// The set is only stored here; its files are scanned later, in execute.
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
    
    public void setStackSize(int stackSize) {
    	fStackSize = stackSize;
    }
    
    public void setSplashScreen(IFile splashScreenFile) {
    	fSplashScreen = splashScreenFile;
    }

	public void setVersionNumber(String versionNumber) {
		fVersionNumber = versionNumber;
	}
	
	public void setDbFlagReset(boolean dbFlagReset) {
		fDbFlagReset = dbFlagReset;
	}	
	
	public void setDbFlagBackup(boolean dbFlagBackup) {
		fDbFlagBackup = dbFlagBackup;
	}	
	
	public void setDbFlagHidden(boolean dbFlagHidden) {
		fDbFlagHidden = dbFlagHidden;
	}		

	public void setDbFlagProtect(boolean dbFlagProtect) {
		fDbFlagProtect = dbFlagProtect;
	}	

	public void setDbFlagBundle(boolean dbFlagBundle) {
		fDbFlagBundle = dbFlagBundle;
	}	

	public void setDbFlagLaunchableData(boolean dbFlagLaunchableData) {
		fDbFlagLaunchableData = dbFlagLaunchableData;
	}	
	
	public void setHighResolution(boolean highRes) {
		fHighResolution = highRes;
	}	
	
	public void setSaveDebugInfo(boolean saveDebugInfo) {
		fSaveDebugInfo = saveDebugInfo;
	}	
	
    private void fetchFilesToInclude() {
		// With no nested efileset, size is 0, fFilesToInclude stays empty and fContainsJar stays
		// false.
		int size = fFileSets.size();
		
		for(int i = 0; i < size; i++) {
			// The directory scanner is requested twice for each set: once for the included names,
			// which are relative to the set's base directory, and once for that base directory.
			String[] filesToInclude = ((FileSet)fFileSets.get(i)).getDirectoryScanner(getProject()).getIncludedFiles();
			File currentBasedir = ((FileSet)fFileSets.get(i)).getDirectoryScanner(getProject()).getBasedir();
			
			for(int j = 0, max = filesToInclude.length; j < max; j++) {
				String current = filesToInclude[j];
			
				// For example, "lib/App.JAR" is lowercased to "lib/app.jar", which ends in "jar",
				// so the flag becomes true and then stays true.
				if(current.toLowerCase().endsWith("jar") && !fContainsJar) { //$NON-NLS-1$
					fContainsJar = true;
				}
				
				// A base directory of /work and the entry "lib/app.jar" give "/work" + the
				// platform separator + "lib/app.jar".
				String fullPath = currentBasedir.getAbsolutePath() + File.separator + current;
				// A file matched by two sets is added only once, at its first position. The test
				// is a linear search of the list.
				if(fFilesToInclude.contains(fullPath) == false) {
					fFilesToInclude.add(fullPath);
				}
			}
    	}
    }
    
	/*
     * Handles actual execution of the jad2prc converter.
     */
	private void runJad2prc() throws BuildException {
		
		// Every option is copied onto a new runner, whether or not it was set, so unset values
		// reach it as null, false or 0.
		Jad2PrcRunner runner = new Jad2PrcRunner();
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
		runner.setJadFile(fJadFile);
		runner.setScale(fScale);
		runner.setTranslate(fTranslateImage);
		runner.setLargeIconFile(fLargeIconFile);
		runner.setSmallIconFile(fSmallIconFile);
		runner.setKeystoreFile(fKeystoreFile);
		runner.setHighResolution(fHighResolution);
		runner.setSaveDebugInfo(fSaveDebugInfo);
		runner.setStackSize(fStackSize);
		runner.setDbFlagBackup(fDbFlagBackup);
		runner.setDbFlagBundle(fDbFlagBundle);
		runner.setDbFlagHidden(fDbFlagHidden);
		runner.setDbFlagLaunchableData(fDbFlagLaunchableData);
		runner.setDbFlagProtect(fDbFlagProtect);
		runner.setDbFlagReset(fDbFlagReset);
		runner.setVMOptions(fVMOptions);
		
		// Any exception from the converter run, checked or not, is passed to buildException.
		try {
			runner.runJad2prc(this);
		} catch(Exception e) {
			buildException(e);
		}
	}

	public void setOptionsDB(boolean optionsDB) {
		this.fOptionsDB = optionsDB;
	}
		
	public void setVMOptions(String vmOptions) {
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
		// A null crop leaves the earlier value. "10,10" becomes "-crop:10,10", and an empty string
		// becomes the bare switch "-crop".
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
				// Same rule as setCrop: "2" becomes "-scale:2", and an empty string becomes
				// "-scale".
				fScale = "-scale:" + scale; //$NON-NLS-1$
			} else {
				fScale = "-scale"; //$NON-NLS-1$
			}
		}
	}

}
