/*
 * Static helpers around a J9 install and its smartlinker. They build macro sets from workspace
 * projects and classpath variables, and locate the install, its runtimes folder and the
 * smartlinker executable. They cache one EnumValuesProvider per install location, so the
 * smartlinker's choices are queried only once per install. Other helpers add project natures while
 * stamping a version property, filter classpath entries and dependent projects, and write option
 * lists one per line to a buffer, a workspace file or a file system path.
 */
package com.ibm.ive.jxe;

import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.j9.runtimeinfo.Classpath;
import com.ibm.ive.j9.util.paths.IPathResolver;
import com.ibm.ive.j9.util.paths.JdtPaths;
import com.ibm.ive.j9.util.paths.PathResolvers;
import com.ibm.ive.j9.util.paths.PathUtil;
import com.ibm.ive.j9.util.paths.RelPath;
import com.ibm.ive.jxe.options.MacroContainer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.internal.launching.j9.J9VMContentProvider;
import org.eclipse.jdt.internal.ui.preferences.NewJavaProjectPreferencePage;
import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.jdt.launching.j9.J9Launching;
import org.eclipse.jface.preference.PreferencePage;

public class SmartlinkerSupport {

	public final static String J2ME_CATEGORY_POSTFIX = "j2me";
	public final static String IVEHOME_MACRONAME = "IVEHOME";
	public final static String PROJECT_MACROPREFIX = "PROJECT ";
	public final static String IVERUNTIMESDIR = "runtimes";
	public final static String IVE_HOME_VAR = IVEHOME_MACRONAME;
	
	/**
	 * Persistent project property holding a version string; addNatures stamps it with
	 * WSDD_CURRENT_VERSION and the version checks below read it.
	 */
	public static final QualifiedName WSDD_VERSION_PROPERTY = new QualifiedName("com.ibm.ive.j9", "wsddVersion");
	public static final String WSDD_CURRENT_VERSION = "5.7";
	public static final String WSDD_CURRENT_VM_VERSION = "2.2.0";
	
	/**
	 * Cache keyed by the absolute install location from getJ9Location, so projects with the same
	 * install share a provider, and projects with no install share the entry under the null key.
	 */
	private static Map fProjectEnumValues = new HashMap(10);

	/**
	 * Adds one macro per workspace project, named with the prefix plus the project name. For
	 * example, project "demo" at /ws/demo gives macro "PROJECT demo" with value /ws/demo in OS
	 * form.
	 */
	public static MacroContainer getProjectMacros(){
		MacroContainer result = new MacroContainer(EnvVarProvider.getInstance());
		IProject[] projects =  ResourcesPlugin.getWorkspace().getRoot().getProjects();
		for (int i = 0; i < projects.length; i++) {
			String projectName = projects[i].getName();
			String macroName = PROJECT_MACROPREFIX+projectName;
			String macroValue = projects[i].getLocation().toOSString();
			result.macroAdd(macroName, macroValue);
		}
		
		return result;
	}
	
	/**
	 * Caller is responsible for adding other macros of interest
	 */
	public static MacroContainer getEclipseMacros(){
		MacroContainer result = new MacroContainer(EnvVarProvider.getInstance());
		String[] varNames = JavaCore.getClasspathVariableNames();
		for(int i = 0; i < varNames.length; i++){
			// A variable whose lookup or toString throws, such as one with no value set, is
			// skipped instead of aborting the whole set.
			try {
				String macroVal = JavaCore.getClasspathVariable(varNames[i]).toString();
				if(macroVal != null)
					result.macroAdd(varNames[i], macroVal);
			} catch (Exception e) {
				// Cannot support the IClasspathEntry paths so don't support the macro
			}
		}
		return result;
	}
	
	
	/**
	 * Keeps only build path entries whose path, once made relative by the global resolver, has
	 * kind "project"; all other entries are dropped.
	 */
	public static Classpath getDefaultBuildableContents(Classpath cp){
		Classpath result = new Classpath();
		
		IPathResolver resolver = PathResolvers.getGlobalResolver();
		IClasspathEntry[] cparray = cp.getBuildpath();
		
		for(int idx=0; idx<cparray.length; ++idx) {
			IClasspathEntry cpe = cparray[idx];
			RelPath path = PathUtil.makeRelative(resolver, JdtPaths.getJavaPath(cpe));
			if(path.getKind().equals("project"))
				result.add(cpe);
		}
		return result;
	}		

	public static IProject[] getProjectsOnRuntimeClasspath(IJavaProject javaProject) {
		HashSet set = new HashSet();
		addProjectsOnRuntimeClasspath(set, javaProject);
		return (IProject[] )set.toArray(new IProject[0]);
	}
	
	/**
	 * The true argument resolves the classpath while ignoring entries that cannot be resolved.
	 * Each entry contributes the project owning its first package fragment root, and the set
	 * removes duplicates. A model error is logged, leaving whatever was collected so far.
	 */
	private static void addProjectsOnRuntimeClasspath(Set set, IJavaProject project) {
		try {
			IClasspathEntry[] entries= project.getResolvedClasspath(true);
			for (int i= 0; i < entries.length; i++) {
				IPackageFragmentRoot[] roots= project.findPackageFragmentRoots(entries[i]);
				if (roots.length != 0) {
					IJavaProject javaProject = roots[0].getJavaProject();
					set.add(javaProject.getProject());
				}
			}
		} catch (JavaModelException e) {
			J9Plugin.log(e);
		}
	}

	public static void addNature(IProject project, String natureToAdd, IProgressMonitor monitor) throws CoreException{
		addNatures(project, new String[]{natureToAdd}, monitor);
	}

	public static String getWSDDProjectVersion(IProject project) throws CoreException {
		return project.getPersistentProperty(WSDD_VERSION_PROPERTY);
	}
	
	/**
	 * A project counts as old only when it carries no version property at all.
	 */
	public static boolean isOldProjectVersion(IProject project) throws CoreException {
		String projectVersion = getWSDDProjectVersion(project);
		return projectVersion == null;
	}	
	
	/**
	 * Compares the version strings as strings: "5.6" gives true, "5.7" gives false, and a missing
	 * property counts as older.
	 */
	public static boolean isProjectPre5_7(IProject project) throws CoreException {
		String projectVersion = getWSDDProjectVersion(project);
		if(projectVersion == null) return true;
		return projectVersion.compareTo(WSDD_CURRENT_VERSION) < 0;
	}
	
	public static void updateVersionProperty(IProject project) throws CoreException {
		project.setPersistentProperty(WSDD_VERSION_PROPERTY, WSDD_CURRENT_VERSION);
	}
	
	/**
	 * The version property is written before the description, so it is set even if changing the
	 * description then fails.
	 */
	public static void addNatures(IProject project, String[] naturesToAdd, IProgressMonitor monitor) throws CoreException{
		updateVersionProperty(project);
		IProjectDescription description = project.getDescription();
		String[] natures = description.getNatureIds();
		for (int i = 0; i < naturesToAdd.length; i++) {
			natures = addNature(natures, naturesToAdd[i]);
		}
		description.setNatureIds(natures);
		project.setDescription(description, monitor);
	}
		
	/**
	 * Returns the same array when the nature is already present, otherwise a copy one element
	 * longer with the nature appended. For example, {a,b} plus c gives {a,b,c}, while {a,b} plus a
	 * returns the original {a,b}.
	 */
	public static String[] addNature(String[] natures, String nature){
		String[] newNatures = new String[natures.length + 1]; 
		for (int i = 0; i < natures.length; i++) {
			if (natures[i].equals(nature)) {
				return natures;
			}
			newNatures[i] = natures[i];
		}
		newNatures[natures.length] = nature;
		return newNatures;
	}
	
	public static List getResourceExtensionsExcluded(){
		ArrayList result = new ArrayList();
		result.add("java");
		result.add("class");
		result.add("classpath");
		return result;
	}

	public static List resourceRoots(IJavaProject jproject){
		IProject[]	projectsOnClasspath = SmartlinkerSupport.getProjectsOnRuntimeClasspath(jproject);
		ArrayList resourceRoots = new ArrayList(projectsOnClasspath.length);
		for (int i = 0; i < projectsOnClasspath.length; i++) {
			resourceRoots.add(projectsOnClasspath[i]);
		}
		return resourceRoots;
	}

	/**
	 * Looks beside the install: for an install at /opt/ive/jre this is /opt/ive/runtimes. It is
	 * returned only if that directory exists, otherwise null.
	 */
	public static File getRuntimesDirectory(IJavaProject p){
		File result = null;
		String iveDirName = getJ9Location(p);
		if (iveDirName == null)
			return null;
		File base = new File(iveDirName).getParentFile();
		if (base != null) {
			result = new File( base.getAbsolutePath() +
						File.separator +
						IVERUNTIMESDIR);
			result = result.isDirectory() ? result : null;
		}
		return result;
	}


	/**
	 * Builds the path without checking that the file exists, e.g. /opt/ive/jre/bin/jxelink on
	 * Unix. The result is null only when no install is found.
	 */
	public static String getJxeLinkExecutable(IJavaProject p){
		String iveDir = getJ9Location(p);
		String jxeLink=null;
		if (iveDir!=null) {
			String jxeLinkRelPath = File.separator + "bin"+File.separator+"jxelink";
			jxeLink=iveDir+jxeLinkRelPath;
		}
		return jxeLink;
	}
	
	
	/**
	 * The first call for an install runs the smartlinker inside the EnumValuesProvider
	 * constructor; later calls for that install reuse the cached provider.
	 */
	public static EnumValuesProvider getEnumValuesProvider(IJavaProject p){
		EnumValuesProvider result = (EnumValuesProvider)fProjectEnumValues.get(getJ9Location(p));
		if(result == null){
			result = new EnumValuesProvider(p);
			fProjectEnumValues.put(getJ9Location(p), result);
		}
		return result;
	}
	
	public static List getPrecompileTargets(IJavaProject p){
		return Arrays.asList(getEnumValuesProvider(p).getEnumValuesForOption("precompileTarget"));
	}
	
	public static List getOutputFormats(IJavaProject p){
		return Arrays.asList(getEnumValuesProvider(p).getEnumValuesForOption("outputFormat"));
	}
	
	public static String getDefaultPrecompileTarget(IJavaProject p){
		return getEnumValuesProvider(p).getDefaultPrecompileTarget();
	}

	/**
	 * Prefers the VM recorded for the project's resources and falls back to the J9 VM chosen for
	 * the project. Returns null when neither yields an install location.
	 */
	public static String getJ9Location(IJavaProject p) {
		File location = null;
		IVMInstall vm = null;
		
		vm = J9VMContentProvider.getVMInstallFromResource(p);
		if (vm==null)
			vm = J9Launching.getJ9VMInstall(p);
		
		if (vm != null) {
			location = vm.getInstallLocation();
		}
		return location == null ? null : location.getAbsolutePath();
	
	}
	
	/**
	 * An empty name gives null. Otherwise returns a handle to the folder named by the JDT
	 * new-project source folder preference, which need not exist yet.
	 */
	public static IFolder getSrcFolder(String projectName) {
		if (projectName.length() == 0) {
			return null;
		}
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
		NewJavaProjectPreferencePage page = new NewJavaProjectPreferencePage();
		return project.getFolder(page.getPreferenceStore().getString("org.eclipse.jdt.ui.wizards.srcBinFoldersSrcName"));
	}
		
	
	/**
	 * Same as getSrcFolder, but uses the preference for the output folder name.
	 */
	public static IFolder getOutputFolder(String projectName) {
		if (projectName.length() == 0) {
			return null;
		}
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
		NewJavaProjectPreferencePage page = new NewJavaProjectPreferencePage();
		return project.getFolder(page.getPreferenceStore().getString("org.eclipse.jdt.ui.wizards.srcBinFoldersBinName"));
	}
	

	/**
	 * System macros are left out. Each other macro adds two items, "-macro" then name=value, e.g.
	 * "-macro" and "PROJECT demo=/ws/demo".
	 */
	public static List getMacroOptions(MacroContainer macros) {
		List command = new LinkedList();
		Iterator iter = macros.macroNames();
		while (iter.hasNext()) {
			String name = (String) iter.next();
			if (macros.isSystemMacro(name)) {
				continue;
			}
			String value = macros.macroGet(name);
			command.add("-macro");
			command.add(name+'='+value);
		}
		return command;
	}
	
	/**
	 * Appends each string followed by a newline, so each option ends up on its own line.
	 */
	public static void writeOptionsToFile(List ofStrings, StringBuffer out) throws FileNotFoundException, IOException {
		Iterator iter = ofStrings.iterator();
		while (iter.hasNext()) {
			String next = (String) iter.next();
			out.append(next);
			out.append("\n");
		}
	}

	/**
	 * Creates the workspace file with force set; creation fails with a CoreException if the file
	 * already exists. The bytes use the platform default encoding.
	 */
	public static void writeOptionsToFile(List ofStrings, IFile toWrite) throws CoreException, FileNotFoundException, IOException {
		StringBuffer buf = new StringBuffer();
		writeOptionsToFile(ofStrings, buf);
		ByteArrayInputStream input = new ByteArrayInputStream(buf.toString().getBytes());
		toWrite.create(input, true, new NullProgressMonitor());
	}

	/**
	 * Writes to the file system directly, replacing any existing file, with its parent folders
	 * created first.
	 */
	public static void writeOptionsToFile(List ofStrings, IPath filename) throws FileNotFoundException, IOException {
		// create the directories in case they don't exist
		filename.removeLastSegments(1).toFile().mkdirs();
		FileOutputStream outputFile = new FileOutputStream(filename.toOSString());
		StringBuffer out = new StringBuffer();
		writeOptionsToFile(ofStrings, out);
		outputFile.write(out.toString().getBytes());
		outputFile.close();
	}

}
