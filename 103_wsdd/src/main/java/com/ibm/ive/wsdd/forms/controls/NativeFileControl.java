package com.ibm.ive.wsdd.forms.controls;

import com.ibm.ive.wsdd.forms.core.ErrorCollector;
import com.ibm.ive.wsdd.forms.core.FormConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;

public class NativeFileControl extends FilenameControl {
	private String originPath;

	public NativeFileControl(long flg){
		super(flg);
		originPath = ""; //$NON-NLS-1$
	}
	

	/**
	 * Let the user pick a folder or a file, depending on the control's flags,
	 * and put the chosen path into the text box.
	 */
	public void browse() {
		IPath selectionPath;
		// RESOURCEFOLDER switches browsing from picking a file to picking a folder.
		if(hasFlags(FormConstants.RESOURCEFOLDER))
			selectionPath = browseFolder();
		else
			selectionPath = browseFile();
		if(selectionPath != null){
			setText(selectionPath.toString());
		}
		
	}

	/**
	 * Set the path that serves as the base for the file location.  If the
	 * chosen file is within this path, then it's considered part of the path,
	 * otherwise the full path is used
	 * 
	 * @param origin Path
	 */
	public void setBasePath(String origin){
		originPath = origin;
	}
	
	/**
	 * Does the file named by this control exist?
	 * 
	 * @return Exists or not.
	 */
	public boolean valueExists() {
		File f = new File(getFullFilename());
		return f.exists();
	}

	/**
	 * Is the value usable as a file name (i.e. not a directory)?
	 * 
	 * @return Valid or not.
	 */
	public boolean validValue() {
		File file = new File(getFullFilename());
		return !file.isDirectory();
	}
	
	/**
	 * Does path for control exist?
	 * 
	 * @return Exists or not.
	 */
	public boolean pathExists() {
		// Checks the parent folder of the full filename, not the file itself.
		File dir = new File(new Path(getFullFilename()).removeLastSegments(1).toString());
		if(dir.exists() && dir.isDirectory())
			return true;
		return false;
	}
	
	/**
	 * Get the full path to the file (origin path + this control's value)
	 * 
	 * @return Full filename
	 */
	public String getFullFilename() {
		Path origin = new Path(originPath);
		Path relPath = new Path(getText());
		// Absolute text is used as typed; relative text is resolved against the base path, so base
		// "c:/proj" and text "lib/a.jar" give "c:/proj/lib/a.jar".
		if(relPath.isAbsolute()) {
			return getText();
		}
		return origin.append(relPath).toString();
	}
	
    /**
     *	Check for various error conditions 
     */
    public void checkErrors(ErrorCollector collector){
        super.checkErrors(collector);
        // The missing-folder warning is raised only when PATHSHOULDEXIST or SHOULDEXIST is set.
        if(this.hasAnyFlags(FormConstants.PATHSHOULDEXIST | FormConstants.SHOULDEXIST)) {
        	if(!pathExists())
        		collector.setMessage(FormConstants.getResourceString("%form.file.warning.pathexists"), 2 ); //$NON-NLS-1$
        }
    }
	
    /**
     * Present folder dialog to user to browse to find source folder
     * 
     * @return Path to chosen folder
     */
	protected IPath browseFolder(){
		 int dialogFlags = 0;
		 if(hasAnyFlags(FormConstants.MUSTEXIST | FormConstants.SHOULDEXIST))
		     dialogFlags |= SWT.OPEN;
		 else if(hasAnyFlags(FormConstants.MUSTNOTEXIST | FormConstants.SHOULDNOTEXIST))
		     dialogFlags |= SWT.SAVE;
		DirectoryDialog dialog = new DirectoryDialog(getShell(), getDialogFlags());
		IPath initialPath = new Path(originPath);
		IPath initialFilename = new Path(getText());
		// The dialog opens in the folder of the current value, resolved against the base path.
		if(!initialFilename.isEmpty())
		    initialPath = initialPath.append(initialFilename.removeLastSegments(1));
		dialog.setFilterPath(initialPath.toOSString());
		String newName =  dialog.open();
		if(newName != null){
			Path origin = new Path(originPath);
			Path relPath = new Path(newName);
			// A choice under a non-empty base path is returned relative to it, with the device
			// dropped; anything else is returned as chosen.
			if(origin.isPrefixOf(relPath) && !origin.isEmpty()){
				int matchingSegs = relPath.matchingFirstSegments(origin);
				return relPath.removeFirstSegments(matchingSegs).setDevice(null).makeRelative();
			} else {
				return relPath;
			}
		}
		return null;
	}
	
 
	/**
	 * Present file dialog to user to browse to find source file
	 * 
	 * @return Path to chosen file
	 */
	protected IPath browseFile(){
		FileDialog dialog = new FileDialog(getShell(), getDialogFlags());
		//Add extension info
		List validExtensions = new ArrayList(2);
		// Expected extensions become a single filter such as "*.jar;*.zip", and "*.*" is always
		// added last as a fallback.
		if(isExpectingExtensions()) {
			String wildcardString = ""; //$NON-NLS-1$
			String[] extensions = getExpectedExtensions();
			boolean isFirst = true;
			for(int idx=0; idx < extensions.length; idx++) {
				if(isFirst)
					isFirst = false;
				else
					wildcardString = wildcardString + ";"; //$NON-NLS-1$
				wildcardString = wildcardString + "*." + extensions[idx]; //$NON-NLS-1$
			}
			validExtensions.add(wildcardString);
		}
		validExtensions.add("*.*"); //$NON-NLS-1$
		dialog.setFilterExtensions((String[])validExtensions.toArray(new String[validExtensions.size()]));
			
		IPath initialPath = new Path(originPath);
		IPath initialFilename = new Path(getText());
		if(!initialFilename.isEmpty())
			initialPath = initialPath.append(initialFilename.removeLastSegments(1));
		dialog.setFilterPath(initialPath.toOSString());
		// Preselects the current file name in the dialog.
		dialog.setFileName(initialFilename.lastSegment());
		String newName =  dialog.open();
		if(newName != null){
			Path origin = new Path(originPath);
			Path relPath = new Path(newName);
			if(origin.isPrefixOf(relPath) && !origin.isEmpty()){
				int matchingSegs = relPath.matchingFirstSegments(origin);
				return relPath.removeFirstSegments(matchingSegs).setDevice(null).makeRelative();
			} else {
				return relPath;
			}
		}
		return null;
	}
	
    /**
     * Construct SWT bit-wise flags based on controls settings   
     * 
     * @return Dialog flags
     */
	private int getDialogFlags() {
	     int dialogFlags = 0;
	     // MUSTEXIST or SHOULDEXIST gives SWT.OPEN, else MUSTNOTEXIST or SHOULDNOTEXIST gives
	     // SWT.SAVE; only one is ever set.
	     if(hasAnyFlags(FormConstants.MUSTEXIST | FormConstants.SHOULDEXIST))
	         dialogFlags |= SWT.OPEN;
	     else if(hasAnyFlags(FormConstants.MUSTNOTEXIST | FormConstants.SHOULDNOTEXIST))
	         dialogFlags |= SWT.SAVE;
	     return dialogFlags;
	}


}
