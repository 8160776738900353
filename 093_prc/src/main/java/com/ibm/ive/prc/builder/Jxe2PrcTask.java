package com.ibm.ive.prc.builder;

import com.ibm.ive.j9.AntTask;
import com.ibm.ive.j9.EFileSet;
import com.ibm.ive.prc.PrcPlugin;

import java.io.File;
import java.util.Vector;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.types.FileSet;
import org.eclipse.core.resources.IFile;

/**
 * Wrapper for the jxe2prc tool.
 *  All paths and file names specified in this task must be relative paths to the project.
 */

public class Jxe2PrcTask extends AntTask {
			
	/**
	 * Resolved through getFile, so the path is taken relative to the project.
	 */
	private IFile fOutputFile;

	// These hold the file sets that we will be compiling to a Palm .prc file.
	private Vector fFileSets= new Vector();
	private Vector fFilesToInclude;

	// Attributes from the tool invocation we are simulating.
	private String fCreatorId;
	private String fApplicationName;
		
	// Additional attributes	
	private String fCommandOption;	
	private boolean fLibrary;
		
	/**
	 *  Note that -nologo is a default option that is always added automatically. 
	 */
	private boolean fNoLogo;
		
	// midp - when set add the "-midp" flag
	private boolean fMidp;

	// translate - when set add the "-translate" flag
	private boolean fTranslateImage;

	// Compress - When set add "-compress" flag
	private boolean fCompress;
	
	// Scale - When set add "-scale:<factor>"
	private String fScale=null;
	
	// Crop - When set add "-crop:<crop>"
	private String fCrop=null;
	
	/**
	 * Set while collecting files; the build is rejected when no included file ends in jxe.
	 */
	private boolean fContainsJxe=false;
	
	public Jxe2PrcTask() {
		super();
	}

	
	/**
	 * Each missing value raises a BuildException through buildException, in the order checked.
	 */
	public void checkValidity() throws BuildException {		
		if (fCreatorId==null)
			buildException(PrcPlugin.getString("Prc.Jxe2Prc_Task__No_creator_ID_specified_1")); //$NON-NLS-1$
		if (fApplicationName==null)
			buildException(PrcPlugin.getString("Prc.Jxe2Prc_Task__No_application_name_specified_2")); //$NON-NLS-1$
		if (fOutputFile==null)
			buildException(PrcPlugin.getString("Prc.Jxe2Prc_Task__No_valid_outputfile_specified_3")); //$NON-NLS-1$	
		if (!fContainsJxe)
			buildException(PrcPlugin.getString("Prc.Jxe2Prc_Task__No_jxe_specified_4")); //$NON-NLS-1$			
	}	
	/** 
	 * @see Task#execute()
	 */
	public void execute() throws BuildException {
		
		// Files must be collected first because checkValidity reads the jxe flag they set.
		fetchFilesToInclude();
		checkValidity();	
		runJxe2prc();
	}
	
	public void setCreatorId(String creatorId) {
		fCreatorId=creatorId;
	}
	
	public void setApplicationName(String appName) {
		fApplicationName=appName;
	}
	
	public void setOutputFile(String outputFile) {
		fOutputFile= getFile(outputFile);
	}	
	
	public EFileSet createEfileset() {
		EFileSet r = new EFileSet(getProject());
		fFileSets.addElement(r);
		return r;
	}	
	
	public void setCommandOption(String commandOption) {
		fCommandOption = commandOption;
	}
	
	public void setLibrary(boolean isLibrary){
		fLibrary=isLibrary;
	}
	
	/**
	 * Builds absolute paths of every file in every file set, dropping duplicate paths while
	 * keeping first-seen order.
	 */
	private void fetchFilesToInclude() {
		fFilesToInclude=new Vector();
		File currentBasedir;
		int size=fFileSets.size();
		String current;
		for (int i=0;i<size;i++){
			String[] filesToInclude=((FileSet)fFileSets.elementAt(i)).getDirectoryScanner(getProject()).getIncludedFiles();
			currentBasedir=((FileSet)fFileSets.elementAt(i)).getDirectoryScanner(getProject()).getBasedir();
			for (int j=0,max=filesToInclude.length;j<max;j++){
				current=filesToInclude[j];			
				// The match is case-insensitive and checks only the ending, so "foojxe" without a
				// dot also counts.
				if (current.toLowerCase().endsWith("jxe") && !fContainsJxe)
					fContainsJxe=true;
				String path=currentBasedir.getAbsolutePath()+"/"+current;
				if (!fFilesToInclude.contains(path))
					fFilesToInclude.addElement(path);
			}		
		}
	}

	/**
	 * Argument order: tool path, creator id, application name, options, input files, then the
	 * output file last.
	 */
	private void runJxe2prc() throws BuildException {
		Vector command=new Vector();
		command.add(getIveDir() + File.separator+"bin"+File.separator+"jxe2prc");
		command.addElement(fCreatorId);
		command.addElement(fApplicationName);
		
		if (fCommandOption!=null)
			command.addElement("-cmd:"+fCommandOption);
		if (fLibrary)
			command.addElement("-library");
		command.addElement("-nologo");
		if (fMidp){
			command.addElement("-midp");
		}
		if (fTranslateImage){
			command.addElement("-translate");
		}
		if (fCompress){
			command.addElement("-compress");
		}
		if (fScale!=null){
			command.addElement(fScale);
		}
		if (fCrop!=null){
			command.addElement(fCrop);
		}
	
		// Input files go after all options and before the output path.
		command.addAll(fFilesToInclude);		
		command.addElement(fOutputFile.getLocation().toOSString());
		
		run(command);
		
		
		// slightly aggressive - refreshes the whole outputfolder
		refreshOutputFolder(fOutputFile.getParent());
	}


	public void setMidp(boolean midp) {
		fMidp=midp;
	}

	public void setCompress(boolean compress) {
		fCompress=compress;
	}

	public void setTranslate(boolean translate) {
		fTranslateImage=translate;
	}

	/**
	 * Null leaves crop unset; an empty string adds the bare flag, otherwise "-crop:value", e.g.
	 * "10" gives "-crop:10".
	 */
	public void setCrop(String crop) {
		if (crop == null)
			return;
		if (crop.length()>0)
			fCrop= "-crop:"+crop;
		else
			fCrop= "-crop";
	}

	/**
	 * Null leaves scale unset; empty gives "-scale", "2" gives "-scale:2".
	 */
	public void setScale(String scale) {
		if (scale == null)
			return;
		if (scale.length()>0)
			fScale="-scale:"+scale;
		else
			fScale="-scale";
	}
}
