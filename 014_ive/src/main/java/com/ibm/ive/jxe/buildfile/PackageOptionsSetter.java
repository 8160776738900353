package com.ibm.ive.jxe.buildfile;

import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.JavaModelException;

import com.ibm.ive.j9.runtimeinfo.ILibraryRealization;
import com.ibm.ive.j9.runtimeinfo.ui.LibrarySelectionState;
import com.ibm.ive.j9.util.paths.PathResolvers;
import com.ibm.ive.jxe.options.IOptionNames;
import com.ibm.ive.jxe.options.IRuleType;
import com.ibm.ive.jxe.options.InclusionType;
import com.ibm.ive.jxe.options.OptionAccess;
import com.ibm.ive.jxe.options.OptionException;
import com.ibm.ive.jxe.options.Rule;

/**
 * Sets the smart linker options of a build from what the build is for (its
 * {@link ProjectPackageInfo}): output name, main class, class path, ...
 */
public class PackageOptionsSetter {

	private ProjectPackageInfo fInfo;
	private OptionAccess fOptions;

	public PackageOptionsSetter(ProjectPackageInfo info, OptionAccess options) {
		fInfo= info;
		fOptions= options;
	}

	public ProjectPackageInfo getProjectPackageInfo() {
		return fInfo;
	}

	protected OptionAccess getOptionAccess() {
		return fOptions;
	}

	private void set(String name, Object value) throws OptionException {
		// Every option, including the repeated cp and prereq entries, goes through the named
		// option's setter in call order.
		fOptions.getOptionSetter(name).setOption(value);
	}

	public void addNoLogoOption() throws OptionException {
		set(IOptionNames.logo, Boolean.FALSE);
	}

	public void addNoDotsOption() throws OptionException {
		set(IOptionNames.dots, Boolean.FALSE);
	}

	public void addRemoveUnusedOption() throws OptionException {
		set(IOptionNames.removeUnused, Boolean.TRUE);
	}

	public void addNoStartupclassOption() throws OptionException {
		set(IOptionNames.noStartupClass, Boolean.TRUE);
	}

	/**
	 * The output (-o) is the build's name in the platform folder, relative to the project.
	 */
	public void addOutputNameOption() throws OptionException {
		set(IOptionNames.o, fInfo.getOutputNamePath());
	}

	public void addMainClassOption() throws OptionException {
		// The main class, fully qualified, becomes the startup class.
		addStartupClassOption(fInfo.getMainClassFullyQualifiedName());
	}

	public void addStartupClassOption(String className) throws OptionException {
		set(IOptionNames.startupClass, className);
	}

	/**
	 * Includes the options file (@file, project relative).
	 */
	public void setIncludeFile(IFile file) throws OptionException {
		set(IOptionNames.includeFile, file.getProjectRelativePath().toString());
	}

	public void setSrcDir(IContainer dir) throws OptionException {
		set(IOptionNames.srcDir, dir.getProjectRelativePath().toString());
	}

	public void addExcludeResource(IPath resource) throws OptionException {
		set(IOptionNames.excludeResource, new Rule(InclusionType.resourceType, resource.toString(), IRuleType.EXCLUDERESOURCE));
	}

	/**
	 * The class path: the project's own entries, then the selected libraries.
	 */
	public void setClassPath(LibrarySelectionState state) throws OptionException {
		// With no output folder and no device folder, library paths are used as the realizations
		// give them.
		setClassPath(state, null, null);
	}

	/**
	 * The class path: the project's classes (its output folder) in place of its source folders,
	 * its other entries, then the selected libraries, their relative paths taken in the device
	 * VM's folder.
	 */
	public void setClassPath(LibrarySelectionState state, IPath iveDir) throws OptionException, JavaModelException {
		// Dropping the first segment drops the project name, so "/p/bin" becomes "bin", project
		// relative like the other paths.
		setClassPath(state, iveDir, fInfo.getJavaProject().getOutputLocation().removeFirstSegments(1));
	}

	private void setClassPath(LibrarySelectionState state, IPath iveDir, IPath output) throws OptionException {
		// the build path holds no source entries (Classpath skips them): the output folder stands for them
		if (output != null) {
			set(IOptionNames.cp, output.toString());
		}
		for (Iterator iter= state.getNonRuntimeCPEntries().iterator(); iter.hasNext();) {
			Object entry= iter.next();
			// Entries that are not classpath entries are skipped.
			if (entry instanceof IClasspathEntry) {
				set(IOptionNames.cp, ((IClasspathEntry) entry).getPath().toString());
			}
		}
		for (Iterator iter= state.getResolvedRealizations().iterator(); iter.hasNext();) {
			// The project's libraries come after its own entries, in the order of the resolved
			// realizations.
			IClasspathEntry[] entries= ((ILibraryRealization) iter.next()).getClasspath(PathResolvers.getGlobalResolver(), fInfo.getProject());
			for (int i= 0; i < entries.length; i++) {
				IPath path= entries[i].getPath();
				// Only relative library paths are put under the device folder, so "/d" and
				// "lib/x.zip" give "/d/lib/x.zip". Absolute paths and a null folder leave the path
				// as it is.
				if (!path.isAbsolute() && iveDir != null) {
					path= iveDir.append(path);
				}
				set(IOptionNames.cp, path.toOSString());
			}
		}
	}

	/**
	 * The prerequisites (library names) the build is linked against.
	 */
	public void setPrereqs(List prereqs) throws OptionException {
		// Each prerequisite is written as its string form, so a null entry becomes "null".
		for (Iterator iter= prereqs.iterator(); iter.hasNext();) {
			set(IOptionNames.prereq, String.valueOf(iter.next()));
		}
	}
}
