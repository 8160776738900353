package com.ibm.ive.j9.launchconfig;

import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.j9.containers.DeviceContainerHelper;
import com.ibm.ive.j9.deviceconfig.DeviceFactory;
import com.ibm.ive.j9.deviceconfig.IDeviceConfiguration;
import com.ibm.ive.j9.runtimeinfo.Classpath;
import com.ibm.ive.j9.runtimeinfo.ILibraryCategory;
import com.ibm.ive.j9.runtimeinfo.ILibraryRealization;
import com.ibm.ive.j9.runtimeinfo.InvalidClasspathEntryException;
import com.ibm.ive.j9.runtimeinfo.LibraryEnvironment;
import com.ibm.ive.j9.runtimeinfo.LibraryList;
import com.ibm.ive.j9.runtimeinfo.PlatformSpecification;
import com.ibm.ive.j9.runtimeinfo.RuntimeInfo;
import com.ibm.ive.j9.runtimeinfo.RuntimeInfoFactory;
import com.ibm.ive.j9.util.paths.IPathResolver;
import com.ibm.ive.j9.util.paths.PathResolvers;
import com.ibm.ive.jxe.buildfile.ProjectPackageInfo;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.jdt.core.IClasspathContainer;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.internal.launching.RuntimeClasspathEntry;
import org.eclipse.jdt.launching.IRuntimeClasspathEntry;
import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jdt.launching.j9.J9Launching;
import org.eclipse.swt.SWT;

public class WSDDLaunching implements IWSDDLaunchConfigurationConstants {

	/**
	 * Get Java project from launch configuration.
	 * @param config
	 * @return IJavaProject
	 * @throws CoreException
	 */
	public static IJavaProject getJavaProject(ILaunchConfiguration config) throws CoreException {
		return JavaRuntime.getJavaProject(config);
	}
	
	public static IProject getProject(ILaunchConfiguration config) throws CoreException {
		IJavaProject jp = getJavaProject(config);
		return jp == null ? null : jp.getProject();
	}
	
	/**
	 * Get target device name
	 * @param config launch configuration 
	 * @return String device name or null
	 * @throws CoreException
	 */
	public static String getDeviceName(ILaunchConfiguration config) throws CoreException {
		return config.getAttribute("com.ibm.ive.j9.DEVICE", (String)null); //$NON-NLS-1$
	}
	
	public static IDeviceConfiguration getDevice(ILaunchConfiguration config) throws CoreException {
		String deviceName = getDeviceName(config);
		if (deviceName != null) {
			IDeviceConfiguration deviceConfig = DeviceFactory.getInstance().getDeviceConfiguration(deviceName);
			if (deviceConfig == null) {
				// An unknown device name aborts the launch instead of falling back to the
				// configured VM or platform.
				J9Plugin.abort(MessageFormat.format(
						J9Plugin.getString("Launch.Device_{0}_does_not_exist_1"), new String[]{deviceName}), null, 200); //$NON-NLS-1$
			}
			return deviceConfig;
		}
		return null;
	}
	
	/**
	 * Get target launchable
	 * @param config launch configuration
	 * @return ILaunchable launchable or null
	 * @throws CoreException
	 */
	public static ILaunchable getLaunchable(ILaunchConfiguration config) throws CoreException {
		IProject project = getProject(config);
		if (project == null) return null;
		String elementString = config.getAttribute("com.ibm.ive.j9.LAUNCHELEMENT", ""); //$NON-NLS-1$ //$NON-NLS-2$
		// An empty launch element means classic launching with no launchable.
		if ("".equals(elementString)) { //$NON-NLS-1$
			return null;
		}
		String finderId = config.getAttribute("com.ibm.ive.j9.FINDER", ""); //$NON-NLS-1$ //$NON-NLS-2$
		// An element without a finder id cannot be resolved, so the launch is aborted.
		if ("".equals(finderId)) { //$NON-NLS-1$
			J9Plugin.abort(J9Plugin.getString("Launch.Finder_for_launchable_not_configured_6"), null, 0);  //$NON-NLS-1$
		}
		return (new GlobalApplicationFinder()).getLaunchable(project, finderId, elementString);
	}

	public static AntTarget getBuildSpecification(ILaunchConfiguration config) throws CoreException {
		ILaunchable l = getLaunchable(config);
		if (l != null && l instanceof IBuildable) {
			return ((IBuildable)l).getBuildSpecification();
		}
		return null;
	}
	
	

	/**
	 * Walks referenced projects depth first and adds each project's archives before its
	 * references'. Each project is visited once, so a project reached by several paths or
	 * through a reference cycle contributes its archives only the first time.
	 */
	private static void addBuildArchiveRecursive(List archiveFiles, IProject p, String platform) throws CoreException {
		addBuildArchiveRecursive(archiveFiles, p, platform, new HashSet());
	}

	private static void addBuildArchiveRecursive(List archiveFiles, IProject p, String platform, Set visited) throws CoreException {
		if (!visited.add(p)) return;
		addBuildArchives(archiveFiles, p, platform);
		IProject[] referencedProjects = p.getReferencedProjects();
		for (int i = 0; i < referencedProjects.length; i++) {
			addBuildArchiveRecursive(archiveFiles, referencedProjects[i], platform, visited);
		}
	}

	/**
	 * Returns the build archives for the launch configuration as runtime classpath entries.
	 * The list is empty if none can be found.
	 * @param config
	 * @return List List of IRuntimeClasspathEntry entries to build archives
	 */
	public static List getBuildArchiveClasspathEntries(ILaunchConfiguration config, boolean addToBootpath) throws CoreException {
		
		List archiveFiles= new ArrayList();

		ILaunchable l = getLaunchable(config);
		
		// A buildable launchable supplies its single build archive; referenced projects are not
		// searched on this path, unlike the classic path below.
		if (l instanceof IBuildable) { // valid Launchable gives us project and platform
			IFile archive= ((IBuildable)l).getBuildArchive();
			if (archive != null) {
				archiveFiles.add(archive);
			}			
			IProject project = l.getProject();
			String platform = l.getPlatform();
		} else if (l == null) {		//no launchable specified - classic launching
				IProject project = getProject(config);
				String platform = config.getAttribute("com.ibm.ive.j9.PLATFORM", (String)null); //$NON-NLS-1$
				if (project != null) {
					addBuildArchiveRecursive(archiveFiles, project, platform);
				}
		}

		
		// return the entries in a runtime classpath entry
		List result= new ArrayList();
		for (Iterator iter= archiveFiles.iterator(); iter.hasNext(); ) {
			IFile file= (IFile) iter.next();
			IRuntimeClasspathEntry cpEntry= JavaRuntime.newArchiveRuntimeClasspathEntry(file);
			// Every entry gets the same property, so all archives go either on the boot path or on
			// the user classpath.
			if(addToBootpath)
				cpEntry.setClasspathProperty(IRuntimeClasspathEntry.BOOTSTRAP_CLASSES);
			result.add(cpEntry);		
		}
		return result;
	}
	
	private static void addBuildArchives(List result, IProject project, String platform) throws CoreException {
		// A platform named "generic" (or null or empty) adds only the generic build folder; any
		// other platform's folder is scanned first, so its archives precede the generic ones in
		// the list.
		if (platform != null && !platform.equals("")&& !"generic".equals(platform)) { //$NON-NLS-1$ //$NON-NLS-2$
			IFolder folder = ProjectPackageInfo.getBuildDir(project, platform);
			addBuildArchives(result, folder);
		} 
		IFolder folder = ProjectPackageInfo.getBuildDir(project, "generic"); //$NON-NLS-1$
		addBuildArchives(result, folder);	
	}

	
	private static void addBuildArchives(List result, IFolder folder) throws CoreException {
		// A build folder that does not exist yet contributes nothing rather than failing.
		if (!folder.exists()) return;
		
		IResource[] members = folder.members();
		for (int i = 0; i < members.length; i++) {
			if (members[i] instanceof IFile) {
				IFile file = (IFile)members[i];
				String ext = file.getFileExtension();
				// Only direct members with extension jxe or jar are taken; subfolders are not
				// searched and the extension match is case sensitive.
				if ("jxe".equals(ext) || "jar".equals(ext)) { //$NON-NLS-1$ //$NON-NLS-2$
					result.add(file);
				}		
			}
		}

	}
	
	/**
	 * Compute the IVMInstall appropriate to the launch configuration, or null if no
	 * IVMInstall can be determined.
	 * @param configuration - the configuration to resolve
	 * @return IVMInstall - the IVMInstall, or null if none
	 * @throws CoreException
	 */
	public static IVMInstall computeVMInstall(ILaunchConfiguration configuration) throws CoreException {
		// Determine VM install from the device, if any, or from the launch configuration.
		IDeviceConfiguration device = getDevice(configuration);
		return computeVMInstall(configuration, device);
	}
	public static IVMInstall computeVMInstall(ILaunchConfiguration configuration, IDeviceConfiguration device) throws CoreException {
		IVMInstall vmInstall;
		// A selected device decides the VM from the Java project; otherwise the launch
		// configuration's own VM setting is used.
		if (device != null) {
			vmInstall= device.getIVMInstall(getJavaProject(configuration));
		} else {
			vmInstall= JavaRuntime.computeVMInstall(configuration);
		}
		return vmInstall;
	}
	
	public static PlatformSpecification computePlatform(ILaunchConfiguration configLaunch) throws CoreException {
		PlatformSpecification result = null;
		RuntimeInfo runtimeInfo = RuntimeInfoFactory.getRuntimeInfo();

		IDeviceConfiguration device = getDevice(configLaunch);

		// Determine platform from device selection if any or from launch configuration.
		if (device != null) {
			Set platforms = device.getPlatforms();
			Iterator iter = platforms.iterator();
			// Platforms are tried in the set's iteration order and the first one the runtime info
			// recognizes wins; if none is known the result stays null.
			while (result == null && iter.hasNext()) {
				String platformName = (String)iter.next();
				result = runtimeInfo.getPlatformSpecification(platformName);
			}
		} else if (configLaunch != null) {
			String platformName = configLaunch.getAttribute("com.ibm.ive.j9.PLATFORM", (String) null); //$NON-NLS-1$
			if (platformName != null) {
				result = runtimeInfo.getPlatformSpecification(platformName);
			}
		}

		return result;
	}

	/**
	 * Analyzes the Java project's class path, removes redundant libraries which would already appear
	 * in the device container, and expands device and other containers,
	 * returning all selected libraries.
	 *  
	 * @param project
	 * @param platform
	 * @param vm
	 * @param windowingSystem
	 * @param allowJxes
	 * @return Classpath
	 * @throws CoreException
	 */
	public static Classpath expandDefaultRuntimeClasspath(IJavaProject project, PlatformSpecification platform, IVMInstall vm, String windowingSystem, boolean allowJxes) 
		throws CoreException, JavaModelException, InvalidClasspathEntryException {
		
		// Exclude libraries from the classpath which also occur in the project wsdd container.
		Classpath unexpanded = LibraryList.computeMinimalLibraries(Classpath.compute(project));

		// Override the library list with any additional libraries which appear in the classpath.
		LibraryList wsddEntries = new LibraryList(unexpanded);
		// The wsdd containers are captured in wsddEntries before being removed, so they are
		// expanded once below with platform, VM and windowing system rather than as plain
		// containers.
		unexpanded = LibraryList.removeWsddContainers(unexpanded);
		Classpath result = unexpanded.expandContainers(project);		
		// Expanded wsdd libraries are appended after the project's other entries, keeping those
		// entries first in the order.
		result.addAll(wsddEntries.expandRuntimeClasspath(platform, vm, windowingSystem, allowJxes));	
		
		return result;
	}


	public static ILibraryRealization computeRealization(IRuntimeClasspathEntry entry, ILaunchConfiguration configuration) throws CoreException {
		ILibraryRealization realization;
		LibraryList availableDeps;
		try {
			availableDeps = new LibraryList(Classpath.compute(configuration));
		} catch (InvalidClasspathEntryException e) {
			throw new CoreException(J9Plugin.getErrorStatus(e));
		}
		
		
		ILibraryCategory thisCategory = DeviceContainerHelper.getLibCategory(entry.getPath());
		if (thisCategory == null) {
			IStatus s = new Status(IStatus.ERROR, "com.ibm.ive.j9", 0, MessageFormat.format( //$NON-NLS-1$
				Messages.getString("WSDDLaunching.Unable_to_resolve_container_{0}_1"), new String[] {entry.getPath().toString()}), null);		 //$NON-NLS-1$
			throw new CoreException(s);
		}
		
		// Does this category conflict with anything else on the list of entries?
		ILibraryCategory conflict = availableDeps.findConflictingLib(thisCategory);
		if (conflict != null) {
			IStatus s = new Status(IStatus.ERROR, "com.ibm.ive.j9", 0, MessageFormat.format( //$NON-NLS-1$
					Messages.getString("WSDDLaunching.{0}_cannot_appear_on_the_classpath_at_the_same_time_as_{1}._You_may_need_to_override_the_default_classpath_to_fix_this_error._1") //$NON-NLS-1$
							, new String[] {thisCategory.toString(), conflict.toString()}), null);
			throw new CoreException(s);
		}				

		// Get the VM and platform to help resolve realizations.
		PlatformSpecification launchPlatform = computePlatform(configuration);
		// Identity comparison: a launch on the generic platform gets no realization, and callers
		// then return an empty entry array.
		if(launchPlatform == RuntimeInfoFactory.getRuntimeInfo().getPlatformSpecification("generic")) //$NON-NLS-1$
			return null;
		IVMInstall launchVm = computeVMInstall(configuration);
		String launchWs = SWT.getPlatform();
				
		// The null check comes after the generic test, so a launch with no platform resolves
		// against the local platform instead.
		if (launchPlatform == null) {
			launchPlatform = RuntimeInfoFactory.getLocalPlatform();
		}
		
		// Only a J9 VM can run jxe files; any other VM needs buildable libraries.
		boolean allowJxes = J9Launching.isJ9VMInstall(launchVm);
		// Requirements must all hold; preferences only choose among realizations that meet them,
		// so windowing system is preferred, not required.
		LibraryEnvironment requirements = new LibraryEnvironment()
				.requireBuildable(!allowJxes)
				.checkDependencies(availableDeps)
				.requirePlatform(launchPlatform)
				.requireVM(launchVm);
		LibraryEnvironment preferences = new LibraryEnvironment()
				.requireBuildable(!allowJxes)
				.requireWindowingSystem(launchWs)
				.requirePlatform(launchPlatform);
		realization = thisCategory.getRealization(requirements, preferences);
		
		if (realization == null) {
			// The failure explanation is used as a format pattern with the container path as its
			// argument.
			String errormessage = requirements.explainFailure(thisCategory);
			IStatus s = new Status(IStatus.ERROR, "com.ibm.ive.j9", 0,  //$NON-NLS-1$
					MessageFormat.format(errormessage, new String[] {entry.getPath().toString()}), null);
			throw new CoreException(s);
		}
		return realization;
	}
	
	
	public static IRuntimeClasspathEntry[] computeDeviceContainerEntries(IRuntimeClasspathEntry entry, ILaunchConfiguration configuration) throws CoreException {
		IClasspathEntry[] entries;
		IPathResolver context = PathResolvers.getGlobalResolver();
		ILibraryRealization realization = computeRealization(entry, configuration);
		if(realization != null) {
			// get the buildable matter associated with this launch
			ILaunchable launchable = getLaunchable(configuration);
			if(launchable != null && launchable instanceof IBuildable) {
				IBuildable buildable = (IBuildable) launchable;

				boolean shouldInclude = true;
				List prereqs = buildable.getPrereqs();
				if (prereqs != null) {
					Set prereqCategories = new HashSet(realization.getPrereqs());
					shouldInclude = true;
				}
				
				// shouldInclude is always true here, so every realization's classpath is included
				// whatever the prerequisites are.
				if (shouldInclude) {
					entries = realization.getClasspath(context);
				} else {
					entries = new IClasspathEntry[0];
				}
			} else {
				entries = realization.getClasspath(context);
			}
			// Every resulting entry takes the classpath property of the container entry that was
			// expanded.
			return convertBuildPathToRuntimePath(entry.getClasspathProperty(), entries);
		} else
			return new IRuntimeClasspathEntry[0];
	}

	public static IRuntimeClasspathEntry[] computeAllDeviceContainerEntries(IRuntimeClasspathEntry entry, ILaunchConfiguration configuration) throws CoreException {
		IClasspathEntry[] entries;
		IPathResolver context = PathResolvers.getGlobalResolver();
		ILibraryRealization realization = computeRealization(entry, configuration);
		if(realization != null) {
				entries = realization.getClasspath(context);			
			return convertBuildPathToRuntimePath(entry.getClasspathProperty(), entries);
		} else
			return new IRuntimeClasspathEntry[0];
	}

	public static IRuntimeClasspathEntry[] computeDefaultContainerEntries(IRuntimeClasspathEntry entry, IJavaProject project) throws CoreException {
		
		// With no project there is nothing to resolve the container against, so no entries are
		// returned.
		if (project == null) {
			return new IRuntimeClasspathEntry[0];
		}
		
		IClasspathContainer container = JavaCore.getClasspathContainer(entry.getPath(), project);
		
		return convertBuildPathToRuntimePath(entry.getClasspathProperty(), container.getClasspathEntries());
	
	}


	private static IRuntimeClasspathEntry[] convertBuildPathToRuntimePath(int property, IClasspathEntry[] cpes) {
		IRuntimeClasspathEntry[] resolved = new IRuntimeClasspathEntry[cpes.length];
		for (int i = 0; i < resolved.length; i++) {
			resolved[i] = new RuntimeClasspathEntry(cpes[i]);
			resolved[i].setClasspathProperty(property);
		}
		return resolved;	
	}

	/**
	 * Returns additional virtual machine arguments to use when launching the VM, or 
	 * <code>null</code> if none.
	 * 
	 * @param config launch configuration
	 * @return String additional virtual machine arguments to use when launching the VM, or 
	 * <code>null</code> if none.
	 * @exception CoreException if an exception occurs accessing the configuration
	 */
	public static String getAdditionalVMArguments(ILaunchConfiguration config) throws CoreException {
		return config.getAttribute("com.ibm.ive.j9.ADDITIONAL_VM_ARGS", (String) null); //$NON-NLS-1$
	}



}
