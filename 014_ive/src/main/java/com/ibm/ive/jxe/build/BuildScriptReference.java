/*
 * Stands for one build entry: a name, an optional build id and a folder under a parent container
 * that holds build.xml. A reference built from a list-file element is checked against the
 * workspace and throws IllegalArgumentException when incomplete. One built from suggestions picks
 * a name and folder that are not yet taken and creates nothing. getScript loads build.xml, or when
 * it is missing creates the folder, the script and, if a list script is attached, a new element
 * saved into the list file.
 */
package com.ibm.ive.jxe.build;

import com.ibm.ive.buildtool.instance.BuildScript;
import com.ibm.ive.buildtool.instance.IBuildScriptReference;
import com.ibm.ive.j9.J9Plugin;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.w3c.dom.Element;

/**
 * A BuildScriptReference is a build entry in a project's build list file, its mostly a utility class
 * to make some code more readable.
 */

public class BuildScriptReference implements IBuildScriptReference {

	/**
	 * The script file each build folder must contain.
	 */
	public static final String S_BUILD_FILE_NAME = "build.xml"; //$NON-NLS-1$	
	public static final String A_FOLDER = "folder"; //$NON-NLS-1$
	public static final String A_BUILD_ID = "build-id"; //$NON-NLS-1$
	public static final String A_NAME = "name"; //$NON-NLS-1$
	public static final String S_BUILD = "build"; //$NON-NLS-1$
	/**
	 * For a loaded entry this is the element inside the list document; for a new entry it is set
	 * by create.
	 */
	private Element fElement;
	private IFolder fFolder;
	/**
	 * Null for the IContainer constructor, in which case nothing is written to the list file.
	 */
	private BuildListScript fListScript;
	private String fName;
	private String fId;
	/**
	 * Unused folder name chosen by setSuggestedFolder and read by createFolder.
	 */
	private String fFolderName;
	private IContainer fParent;
	private BuildScript fScript;

	/**
	 * Requires an element named build with name and folder attributes, the folder present in the
	 * project and build.xml inside it.
	 */
	public BuildScriptReference(BuildListScript script, Element element){
		fListScript = script;
		fParent = script.getProject();
		fElement = element;
		if(!element.getNodeName().equals(S_BUILD)){
			throw new IllegalArgumentException();
		}
		fName = getAttribute(A_NAME, element);
		fId = getAttribute(A_BUILD_ID, element);				
		String fFolderName = getAttribute(A_FOLDER, element);						
		fFolder = fListScript.getProject().getFolder(fFolderName);
		if(!fFolder.exists()){
			throw new IllegalArgumentException(J9Plugin.getString("BuildScriptReference.Missing_folder_1")); //$NON-NLS-1$
		}
		if(!hasBuildFile()){
			throw new IllegalArgumentException(J9Plugin.getString("BuildScriptReference.Missing_file_2")); //$NON-NLS-1$
		}		
	}
	
	/**
	 * Name and folder are only checked for collisions; nothing is created on disk.
	 */
	public BuildScriptReference(BuildListScript script, String suggestedName, String suggestedFolderName){
		this.fListScript = script;
		this.fParent = script.getProject();
		setSuggestedName(suggestedName);
		setSuggestedFolder(suggestedFolderName);
	}
	
	public BuildScriptReference(IContainer parent, String suggestedName, String suggestedFolderName){
		this.fParent = parent;
		setSuggestedName(suggestedName);
		setSuggestedFolder(suggestedFolderName);
	}	
	
	/**
	 * getFile resolves the folder, creating it if needed, before the script is written; the build
	 * id attribute is added only when one is set.
	 */
	private void create(IProgressMonitor monitor) throws CoreException {		
		fScript = BuildScript.createNew(getFile(), getName());
		if(fListScript != null){
			fElement = fListScript.getDocument().createElement(S_BUILD);		
			if(getId() != null){
				fElement.setAttribute(A_BUILD_ID, getId());
			}
			fElement.setAttribute(A_NAME, getName());
			fElement.setAttribute(A_FOLDER, getFolder().getName());
			if(fListScript != null){
				fListScript.create(this, monitor);
			}			
		}
	}
	
	private void createFolder() throws CoreException{
		// Resolved under fParent and created on disk; this runs the first time getFolder is called
		// with no folder set.
		fFolder = fParent.getFolder(new Path(fFolderName));
		fFolder.create(true, true, new NullProgressMonitor());
	}
	
	/**
	 * Removes the entry from the list file before deleting the folder, and that list save reloads
	 * the list.
	 */
	public void delete(IProgressMonitor monitor) throws CoreException {
		if(fListScript != null){
			fListScript.delete(this, monitor);
		}
		fFolder.delete(false, true, monitor);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object o) {
		boolean equals = false;
		if (o instanceof BuildScriptReference) {
			try {
				// getFolder creates a missing folder on disk, so comparing a new reference whose
				// folder is not yet resolved has that side effect.
				equals = getFolder().equals(((BuildScriptReference) o).getFolder());
			} catch (CoreException e) {
				equals = false;
			}
		}
		return equals;
	}
	
	public boolean exists(){
		boolean exists = false;
		try {
			// True when a file handle can be had; it does not check that build.xml is on disk, and
			// getFolder may create the folder.
			exists = getFile() != null;
		} catch (CoreException e) {
		}
		return exists;
	}

	/**
	 * Throws IllegalArgumentException carrying the attribute's name when the value is null.
	 */
	private String getAttribute(String attributeName, Element element) {
		String attribute = element.getAttribute(attributeName);
		if (attribute == null) {
			missingAttribute(attributeName);
		}
		return attribute;
	}	

	public Element getElement() {
		return fElement;
	}

	public IFile getFile() throws CoreException {
		IFolder folder = getFolder();
		IFile file = null;
		if (folder != null) {
			file = folder.getFile(S_BUILD_FILE_NAME);
		}
		return file;
	}

	public IFolder getFolder() throws CoreException{		
		if(fFolder == null){
			createFolder();
		}
		return fFolder;
	}
	
	private String getFolderName(String suggestedFolderName){		
		return getFolderName(suggestedFolderName, -1);
	}
	/**
	 * Example: with "build" taken, alt goes from -1 to 0 and gives "build0"; if that exists too,
	 * "build1", and so on. A null suggestion becomes the text "null".
	 */
	private String getFolderName(String suggestedFolderName, int alt){
		String suffix = alt == -1 ? "" : new StringBuffer("").append(alt).toString(); //$NON-NLS-1$ //$NON-NLS-2$
		String folderName = new StringBuffer(String.valueOf(suggestedFolderName)).append(suffix).toString();
		IFolder folder = fParent.getFolder(new Path(new StringBuffer(String.valueOf(suggestedFolderName)).append(suffix).toString()));
		if(folder.exists()){
			alt++;
			folderName = getFolderName(suggestedFolderName, alt);
		}
		return folderName;
	}

	public String getId() {
		return fId;
	}
	
	public String getName(){
		return fName;
	}
	
	private String getName(String suggestedName){
		return getName(suggestedName, -1);
	}
	/**
	 * Names get a space before the number, so a taken "My Build" gives "My Build 0". Only the list
	 * script's names are checked, so without one the suggestion is kept.
	 */
	private String getName(String suggestedName, int alt){
		String suffix = alt == -1 ? "" : new StringBuffer(" ").append(alt).toString(); //$NON-NLS-1$ //$NON-NLS-2$
		String name = new StringBuffer(String.valueOf(suggestedName)).append(suffix).toString();
		if(fListScript != null){
			if(fListScript.getBuildScriptReference(name) != null){
				alt++;
				name = getName(suggestedName, alt);
			}
		}
		return name;
	}

	/**
	 * Loads once and caches; when the file is missing, the new script from create is cached
	 * instead.
	 */
	public BuildScript getScript() throws CoreException {
		if (fScript == null) {
			IFile file = getFile();
			if(!file.exists()){
				create(new NullProgressMonitor());
			}else{
				fScript = BuildScript.loadFrom(getFile());
			}
		}
		return fScript;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		return fName.hashCode();
	}
	
	/**
	 * Needs fFolder already set, as the element constructor does just before.
	 */
	private boolean hasBuildFile(){
		IResource buildFile = fFolder.getFile(S_BUILD_FILE_NAME);
		return buildFile.exists();		
	}

	private void missingAttribute(String attributeName) {
		throw new IllegalArgumentException(attributeName);
	}

	public void setId(String id) {
		fId = id;
	}

	public void setSuggestedFolder(String folder) {
		// Clearing the folder makes the next getFolder create a folder with the new name.
		fFolder = null;
		fFolderName = getFolderName(folder);
	}

	public void setSuggestedName(String name) {
		fName = getName(name);		
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return fName.toString();
	}
	public IProject getProject() {
		// Without a list script, the project comes from the parent container.
		if(fListScript == null){
			return fParent.getProject();
		}
		return fListScript.getProject();
	}
}
