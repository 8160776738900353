package com.ibm.ive.jxe.builder;

import com.ibm.ive.j9.launchconfig.ILaunchable;
import com.ibm.ive.j9.launchconfig.ISpecifiedElement;
import com.ibm.ive.j9.launchconfig.JavaTypeLaunchable;
import com.ibm.ive.j9.util.paths.IPathResolver;
import com.ibm.ive.j9.util.paths.PathList;
import com.ibm.ive.j9.util.paths.PathResolvers;
import com.ibm.ive.j9.util.paths.PathUtil;
import com.ibm.ive.j9.util.paths.RelPath;
import com.ibm.ive.j9.util.paths.SmartlinkerPaths;
import com.ibm.ive.midp.launchconfig.TemplateJadLaunchable;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

/**
 * Holds the settings needed to create a buildable smartlinker instance.
 */
public class BuildableSettings {
	
	private boolean removeUnused;
	private boolean obfuscate;
	
	private PathList contents = new PathList();
	private PathList classpath = new PathList();
	private List prereqs = new ArrayList();
	private ILaunchable launchable;
	private String outputFile;
	private IFolder buildFolder;
	
	public BuildableSettings(boolean removeUnused, boolean obfuscate, ILaunchable launchable, String outputFile) {
		this.launchable = launchable;
		this.outputFile = outputFile;
		this.removeUnused = removeUnused;
		this.obfuscate = obfuscate;
	}
	
	public ILaunchable getLaunchable() {
		return launchable;
	}
	
	public void setLaunchable(ILaunchable launchable) {
		this.launchable = launchable;
	}
	
	public boolean isRemovingUnused() {
		return removeUnused;
	}
	
	public void setRemoveUnused(boolean b) {
		removeUnused = b;
	}
	
	public boolean isObfuscating() {
		return obfuscate;
	}
	
	public void setObfuscating(boolean b) {
		obfuscate = b;
	}
	
	public String getOutputFile() {
		return outputFile;
	}
	
	public void setOutputFile(String string) {
		outputFile = string;
	}
	
	/**
	 * Returns the standard set of smartlinker options. 
	 */
	public static List getStandardSmartlinkerOptions() {
		String[] options = new String[] {
			"-noLogo", "-terseLog", "-refTree", "-noDots", "-profile" //$NON-NLS-1$
		};
		return Arrays.asList(options);
	}
	
	/**
	 * Returns the project classpath options for the given set of paths.
	 * The paths may be project relative.
	 * @param paths The set of paths
	 * @return the command line options
	 */
	public static List getProjectClasspathOptions(PathList paths) {
		// Paths go through the global resolver first, so project-relative entries are rewritten
		// before conversion to smartlinker form.
		List result = new ArrayList(paths.size());
		IPathResolver resolver = PathResolvers.getGlobalResolver();
		Iterator iter = paths.iterator();
		while (iter.hasNext()) {
			RelPath next = (RelPath)iter.next();
			next = PathUtil.makeRelative(resolver, next);
			result.add(new StringBuffer("-cp \"") //$NON-NLS-1$
				.append(SmartlinkerPaths.getSmartlinkerPath(next))
				.append("\"") //$NON-NLS-1$
				.toString());
		}
		
		return result;	
	}
	
	 /**
	  * Returns the contents of an option file to include in the JXELink script as a single line
	  * @param project - IProject containing the include file
	  * @param fileName - name of the compile options file to include
	  * @return String - contents of the compile options file to include in a JXELink script
	  */
	 	 
	 public static String getLaunchableOptionsIncludeFile(IProject project, String fileName) {
	 	try {
		 	IFile filePointer = project.getFile(fileName);
		 	// A missing file yields an empty string, as does a read failure below.
		 	if( !filePointer.exists() ) {
		 	    return "";
		 	}
		 	
		 	InputStream inputStream = filePointer.getContents();
		 	BufferedReader fileReader = new BufferedReader( new InputStreamReader( inputStream ) );
		 	try {
		 	StringBuffer dataCollection = new StringBuffer();
		 	String dataLine = "";
		 	
		 	// All lines are joined with a trailing space each, giving one line for the script; for
		 	// example lines a and b give "a b ".
		 	while( dataLine != null) {
		 	    dataLine = fileReader.readLine();
		 	    if( dataLine != null ) {
		 	        String nativeData = ConvertUTF8ToNative.convertUTF8ToNative(dataLine);
		 	        dataCollection.append(nativeData + " ");
		 	    }
		 	}
		 	return dataCollection.toString();
		 	} finally {
		 	    fileReader.close();
		 	}
	 	}
	 	catch( CoreException e ) {
	 		e.printStackTrace();
	 	}
	 	catch( IOException e ) {
	 		e.printStackTrace();
	 	}
	 	return "";
	 }
	
	/**
	 * Returns the startup information for the specified launchable.
	 * @param launchable - the launchable which will be included into the application
	 * @param outputFile - the output file name
	 * @return list of options for this launchable
	 */	
	public static List getLaunchableOptions(ILaunchable launchable, String outputFile) {
		List result = new ArrayList(16);
		if (launchable instanceof JavaTypeLaunchable){
			result.add(new StringBuffer("-includeMainMethod ").append(launchable.getElementName()).toString()); //$NON-NLS-1$ 
		} else {
			// A string such as {{PROJECT name}}/out-MidletsInfo, where out is the output file
			// name.
			String midletsInfoDir = new StringBuffer(String.valueOf(getProjectMacro(launchable))).append("/").append(outputFile).append("-MidletsInfo").toString(); //$NON-NLS-1$ //$NON-NLS-2$
			String midletsInfoDirLocalFile = new StringBuffer(String.valueOf(outputFile)).append("-MidletsInfo").toString(); //$NON-NLS-1$
			String jxeLinkOptionsFilename = new StringBuffer(String.valueOf(outputFile)).append("-Classes.jxeLinkOptions").toString(); //$NON-NLS-1$
			result.add(new StringBuffer("-srcDir \"").append(midletsInfoDir).append("\"").toString());  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			result.add(new StringBuffer("-cp \"").append(midletsInfoDir).append("\"").toString());  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			result.add(new StringBuffer("-excludeResource \"").append(jxeLinkOptionsFilename).append("\"").toString());  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		
			// The include file is read from the project-relative path out-MidletsInfo, then the
			// separator, then out-Classes.jxeLinkOptions.
			String fileName = new StringBuffer(String.valueOf(midletsInfoDirLocalFile)).append(File.separatorChar).append(jxeLinkOptionsFilename).toString();
			result.add(getLaunchableOptionsIncludeFile(launchable.getProject(), fileName));					
		}

		return result;
	}
	
	/**
	 * Returns just the project portion of the macro.
	 */
	private static String getProjectMacro(ILaunchable launchable) {
		// The launchable must be an ISpecifiedElement whose project is an IResource; otherwise
		// this cast fails.
		return new StringBuffer("{{PROJECT ").append(launchable.getProject().getName()).append("}}").toString(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
	
	/**
	 * Returns the set of options for the given settings.
	 */
	public List getSmartlinkerOptions() {
		// Option order: standard flags, startup, excludes, switches, prerequisites, project
		// contents, classpath, launchable, then output.
		List result = new ArrayList(10);
		result.addAll(getStandardSmartlinkerOptions());
		result.addAll(getStartupClassOptions());
		result.addAll(getLaunchableExcludeOptions());
		if (isRemovingUnused()) {
			result.add("-removeUnused"); //$NON-NLS-1$
		}
		if (isObfuscating()) {
			result.add("-obfuscate"); //$NON-NLS-1$
		}
		Iterator iter;
		for (iter = prereqs.iterator(); iter.hasNext();) {
			String next = (String)iter.next();
			result.add(new StringBuffer("-prereq ") //$NON-NLS-1$
				.append("\"").append(next).append("\"") //$NON-NLS-1$
				.toString());
		}
		result.addAll(getProjectClasspathOptions(contents));
		result.addAll(getClasspathOptions(classpath));
		result.addAll(getLaunchableOptions(launchable, outputFile));
		result.add(new StringBuffer("-o \"{{jxeLink.current.file.dir}}").append("/").append(outputFile).append("\"") //$NON-NLS-1$ //$NON-NLS-2$
			.toString());
		return result;
	}
	
	protected Collection getStartupClassOptions() {
		List result = new ArrayList(1);
		result.add("-noStartupClass"); //$NON-NLS-1$
		return result;
	}
	
	protected List getLaunchableExcludeOptions() {
		List result = new ArrayList(1);
		if (getLaunchable() instanceof TemplateJadLaunchable) {
			result.add(new StringBuffer("-excludeResource \"").append(getLaunchable().getElementName()).append("\"").toString()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		return result;
	}

	/**
	 * Returns the classpath options for the given set of paths.
	 * @param paths the set of paths to include
	 * @return the command line options
	 */
	private List getClasspathOptions(PathList paths) {
		List result = new ArrayList(paths.size());
		Iterator iter = paths.iterator();
		while (iter.hasNext()) {
			RelPath next = (RelPath)iter.next();
			// Each entry is inserted at the front, so the classpath options come out in reverse
			// list order.
			result.add(0, new StringBuffer("-cp \"") //$NON-NLS-1$
				.append(SmartlinkerPaths.getSmartlinkerPath(next))
				.append("\"") //$NON-NLS-1$
				.toString());
		}
		return result;
	}
	
	public PathList getClasspath() {
		return classpath;
	}
	
	public PathList getContents() {
		return contents;
	}
	
	public void setClasspath(PathList list) {
		classpath = list;
	}
	
	public void setContents(PathList list) {
		contents = list;
	}
	
	public void addPrereq(String baseName) {
		prereqs.add(baseName);
	}
	
	public IFolder getBuildFolder() {
		return buildFolder;
	}
	
	public void setBuildFolder(IFolder folder) {
		buildFolder = folder;
	}

	/**
	 * @param path the path to add to the contents
	 */
	public void addContents(RelPath path) {
		// Changes the shared list in place; the setter call stores the same list again.
		PathList contents = getContents();
		contents.add(path);
		setContents(contents);
	}
}
