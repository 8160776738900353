/*
 * Finds jxelink build targets and turns them into JxeBuildable objects for launching. A static
 * entry point looks up the registered finder instance and walks a target's dependencies depth
 * first until it reaches a target that contains a jxelink task. Each such task is turned into a
 * buildable by parsing its options file, which gives the output archive, its kind, the startup
 * class and the prereqs. Separately, addUnbuildableLaunchables scans a project for .jxe and .jar
 * files that have a startup class.
 */
package com.ibm.ive.j9.launchconfig;

import com.ibm.ive.buildtool.instance.BuildScript;
import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.j9.WorkspaceUtil;
import com.ibm.ive.jxe.EnvVarProvider;
import com.ibm.ive.jxe.SmartlinkerSupport;
import com.ibm.ive.jxe.options.IOptionConstants;
import com.ibm.ive.jxe.options.J9JarBuilderCLParser;
import com.ibm.ive.jxe.options.OptionException;

import java.io.File;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class JxeApplicationFinder extends AbstractBuildableFinder implements IWSDDLaunchConfigurationConstants {
	/**
	 * Caches the Class object after the first lookup by name.
	 */
	static Class jxeApplicationFinderClass;
	
	/**
	 * Returns the first jxelink target that the given target depends on,
	 * directly or transitively, or <code>null</code> if there is none.
	 */
	public static JxeBuildable getDependendJxeBuildable(Element target, BuildScript build) throws CoreException {
		// Each call starts with a fresh visited set, so the cycle guard covers only one walk.
		return getJxeApplicationFinder().getDependendJxeBuildable(target, build, new HashSet());
	}
	
	private static JxeApplicationFinder getJxeApplicationFinder() throws CoreException {
		Class finderClass= jxeApplicationFinderClass;
		if (finderClass == null) {
			try {
				finderClass= Class.forName("com.ibm.ive.j9.launchconfig.JxeApplicationFinder"); //$NON-NLS-1$
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			jxeApplicationFinderClass= finderClass;
		}

		// The instance comes from the GlobalApplicationFinder registry, keyed by class; a null
		// result is reported through J9Plugin.abort.
		JxeApplicationFinder result= (JxeApplicationFinder) GlobalApplicationFinder.getFinder(finderClass);
		if (result == null) {
			J9Plugin.abort(J9Plugin.getString("Launch.No_JxeApplicationFinder_configured_1"), null, 0); //$NON-NLS-1$
		}
		return result;
	}
	
	/**
	 * Only direct child elements are checked; the target counts as a jxelink target if any one of
	 * them is named jxelink.
	 */
	private static boolean isJxeTarget(Element target){
		NodeList tasks= target.getChildNodes();
		for (int i= 0; i < tasks.getLength(); i++) {
			if (tasks.item(i) instanceof Element ) {
				Element task= (Element)tasks.item(i);
				if ("jxelink".equals(task.getNodeName())) { //$NON-NLS-1$
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * The visited set ends cycles. If A depends on B and B depends on A, reaching A a second time
	 * returns null instead of recursing forever.
	 */
	private JxeBuildable getDependendJxeBuildable(Element target, BuildScript build, Set visited) throws CoreException {
		if (visited.contains(target)) {
			return null;
		}
		visited.add(target);

		List deps= BuildScript.getDependencies(target);
		Iterator iter= deps.iterator();
		JxeBuildable result= null;
		// Dependencies are tried in order and the first hit wins; a dependency that is not a
		// jxelink target is searched all the way down before its next sibling is tried.
		while (iter.hasNext() && result == null) {
			String depTargetString= (String)iter.next();
			Element depTarget= build.findTarget(depTargetString);
			// Dependency names with no matching target in the script are skipped.
			if (depTarget != null) {
				if (isJxeTarget(depTarget)) {
					result= getJxeBuildable(depTarget, build);
				} else {
					result= getDependendJxeBuildable(depTarget, build, visited);
				}
			}
		}
		return result;
	}
	
	/**
	 * The options file is resolved relative to the build script's folder and parsed with Eclipse
	 * and project macros. The output base name plus the jxe or jar extension gives the archive,
	 * which must lie inside the workspace.
	 */
	private JxeBuildable getJxeBuildable(Element jxelinkTask, String targetName, String targetDescr, String platform, BuildScript script) throws CoreException {
		IContainer folder= script.getFile().getParent();
		IJavaProject javaProject= JavaCore.create(folder.getProject());
		
		String optFileRel= jxelinkTask.getAttribute("optionsFile"); //$NON-NLS-1$
		// A DOM element returns an empty string for a missing attribute, so this is the test for
		// absence.
		if ("".equals(optFileRel)) { //$NON-NLS-1$
			abortMissingAttribute("optionsFile", "jxelink", targetName); //$NON-NLS-1$ //$NON-NLS-2$
		}
		IFile optionsFile= (IFile)WorkspaceUtil.getResource(optFileRel, true, folder);
		if (optionsFile == null || !optionsFile.exists()) {
			String msgformat= J9Plugin.getString("Launch.Unable_to_open_option_file_{0}_for_target_{1}_3"); //$NON-NLS-1$
			String[] msgargs= {optFileRel, targetName};
			String msg= MessageFormat.format(msgformat, msgargs);
			J9Plugin.abort(msg, null, 0);
		}
		
		J9JarBuilderCLParser parser= new J9JarBuilderCLParser(true, false, true, SmartlinkerSupport.getEnumValuesProvider(javaProject), EnvVarProvider.getInstance());
		parser.getOptionAccess().getMacros().addMacros(SmartlinkerSupport.getEclipseMacros());
		parser.getOptionAccess().getMacros().addMacros(SmartlinkerSupport.getProjectMacros());
		parser.readFromFile(optionsFile.getContents(), new File(optionsFile.getLocation().toOSString()));
		// Only the first parse exception is turned into a CoreException, with WARNING severity;
		// any further ones are ignored.
		if (parser.getParseExceptions().hasNext()) {
			if (parser.getParseExceptions().hasNext()) {
				OptionException e= (OptionException) parser.getParseExceptions().next();
				throw new CoreException(new Status(IStatus.WARNING, "com.ibm.ive.j9", 0, e.getMessage(), e)); //$NON-NLS-1$
			}
		}
		parser.getOptionAccess().getMacros().addMacros(SmartlinkerSupport.getProjectMacros());
		
		String osFileName= parser.getOptionAccess().getBaseName().getFileName();
		boolean isJxe= parser.getOptionAccess().getIntegerOptionValue("outputType") == IOptionConstants.OutputTypeJxe; //$NON-NLS-1$

		// For example, a base name of /ws/p/out with output type jxe gives /ws/p/out.jxe, and any
		// other output type gives /ws/p/out.jar.
		String ext= isJxe ? "jxe" : "jar"; //$NON-NLS-1$ //$NON-NLS-2$
		File tmpFile= new File(osFileName + "." + ext); //$NON-NLS-1$
		// A bare base name with no directory part has no parent, and this is reported through
		// J9Plugin.abort.
		String jxePathName= tmpFile.getParent();
		if (jxePathName == null) {
			String msgformat= J9Plugin.getString("Launch.Could_not_find_path_to_{0}_for_jxe_output_file_(options_file_{1})_5"); //$NON-NLS-1$
			String[] msgargs= {tmpFile.toString(), optFileRel};
			String msg= MessageFormat.format(msgformat, msgargs);
			J9Plugin.abort(msg, null, 0);
		}
		
		String startupClass = parser.getOptionAccess().getStringOptionValue("startupClass"); //$NON-NLS-1$
		List prereqs = (List) parser.getOptionAccess().getOptionValue("prereq"); //$NON-NLS-1$
		// getFileForLocation maps the absolute file path to a workspace file and returns null when
		// the path is outside the workspace.
		IFile jxeFile = ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(new Path(tmpFile.toString()));
		if (jxeFile == null) {
			String msgformat= J9Plugin.getString("Launch.Unable_to_access_jxe_file_{0}_for_target_{1}_6"); //$NON-NLS-1$
			String[] msgargs= {tmpFile.toString(), targetName};
			String msg= MessageFormat.format(msgformat, msgargs);
			J9Plugin.abort(msg, null, 0);
		}
		return new JxeBuildable(jxeFile, this, platform, script, targetName, targetDescr, startupClass, prereqs, isJxe);
	}
	
	/**
	 * Expects the target to have a jxelink child; the shown caller reaches here only after
	 * isJxeTarget has found one.
	 */
	private JxeBuildable getJxeBuildable(Element target, BuildScript script) throws CoreException {
		String targetName= getTargetName(target);
		String targetDescr= getTargetDescription(target);
		Element task= BuildScript.getNamedChild("jxelink", target); //$NON-NLS-1$
		String platform= getPlatform(task);
		return getJxeBuildable(task, targetName, targetDescr, platform, script);
	}
	
	
	
	/**
	 * @see com.ibm.ive.j9.launchconfig.AbstractBuildableFinder#getAntTaskName()
	 */
	public String getAntTaskName() {
		return "jxelink"; //$NON-NLS-1$
	}

	/**
	 * @see com.ibm.ive.j9.launchconfig.AbstractBuildableFinder#addUnbuildableLaunchables(Set, Set, IProject, MultiStatus, IProgressMonitor)
	 */
	protected void addUnbuildableLaunchables(final Set result, final Set unusedBuildables, IProject project, MultiStatus warnings, IProgressMonitor monitor) {
		// Captured so that the anonymous visitor can pass this finder to each buildable it
		// creates.
		final ILaunchableFinder finder= this;
		IResourceVisitor visitor= new IResourceVisitor() {
			public boolean visit(IResource resource) throws CoreException {
				if (resource instanceof IFile) {
					IFile file = (IFile) resource;
					JxeBuildable buildable= null; 
					String ext= file.getFileExtension();
					// The extension match is exact, so only lowercase jxe and jar files are
					// considered.
					if ("jxe".equals(ext) || "jar".equals(ext)) { //$NON-NLS-1$ //$NON-NLS-2$
						buildable= new JxeBuildable(file, finder);
					}
					// getStartupClass may open the archive to read it; archives with no startup
					// class, and those already in result or in unusedBuildables, are not added.
					if (buildable != null && buildable.getStartupClass() != null && !result.contains(buildable) && !unusedBuildables.contains(buildable)) {
						result.add(buildable);	
					}
				}
				// Returning true lets the visitor descend into every folder of the project.
				return true;
			}
		};
		
		try {
			project.accept(visitor);
		} catch (CoreException e) {
			// A failure during the walk is recorded as a warning, and the rest of the scan is
			// abandoned.
			warnings.add(e.getStatus());
		}
	
	}

	/**
	 * @see com.ibm.ive.j9.launchconfig.AbstractBuildableFinder#getBuildableLaunchable(Element, BuildScript)
	 */
	protected IBuildable getBuildableLaunchable(Element target, BuildScript script) throws CoreException {
		return getJxeBuildable(target, script);
	}

}
