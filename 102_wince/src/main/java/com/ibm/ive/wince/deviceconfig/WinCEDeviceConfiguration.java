package com.ibm.ive.wince.deviceconfig;

import com.ibm.ive.j9.deviceconfig.AbstractDeviceConfiguration;
import com.ibm.ive.j9.deviceconfig.DeviceConfigurationInfo;
import com.ibm.ive.j9.launchconfig.DeviceVMRunnerConfiguration;
import com.ibm.ive.j9.launchconfig.ILaunchable;
import com.ibm.ive.j9.launchconfig.ISpecifiedElement;
import com.ibm.ive.j9.launchconfig.JxeBuildable;
import com.ibm.ive.j9.launchconfig.ResourceBuildable;
import com.ibm.ive.jxe.buildfile.ProjectPackageInfo;
import com.ibm.ive.midp.launchconfig.DeviceJadBuildable;
import com.ibm.ive.midp.launchconfig.TemplateJadLaunchable;
import com.ibm.ive.wince.WinCEPlugin;
import com.ibm.ive.wince.rapi.RapiConnection;
import com.ibm.ive.wince.rapi.RapiCopyListener;
import com.ibm.ive.wince.rapi.RapiException;
import com.ibm.ive.wince.rapi.RapiFile;
import com.ibm.ive.wince.rapi.RapiProcessInfo;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.internal.launching.j9.J9VMInstall;
import org.eclipse.jdt.internal.launching.j9.J9VMRunner;
import org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants;
import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jdt.launching.VMRunnerConfiguration;
import org.eclipse.jdt.launching.j9.J9Launching;

/**
 * Implementation of IDeviceConfiguration for WinCE PocketPC
 */
public class WinCEDeviceConfiguration extends AbstractDeviceConfiguration {

    // device locations, read lazily from the configuration attributes
    private String fLnkInstLocation;
    private String fWinCEJ9Location;
    private String fAppsInstLocation;
    
    /**
     * Constructor for WinCEDeviceConfiguration.
     * 
     * @param info
     * @param type
     */
    public WinCEDeviceConfiguration(DeviceConfigurationInfo info, WinCEDeviceType type) {
        super(info, type);
    }

    public Set getPlatforms() {
        return getPlatforms(IWinCEDeviceConfigurationConstants.PLATFORM_SHORTNAME_POCKETPC_ARM);
    }

    protected void verifyLaunchable(ILaunchable launchable) throws CoreException {
        if (!(launchable instanceof JxeBuildable || launchable instanceof DeviceJadBuildable)) 
            WinCEPlugin.abort(WinCEPlugin.getString("wince.No_jxe/jar_or_packaged_midlet_in_launch_config_1"), null, 0); //$NON-NLS-1$
    }

    /**
     * Return the shortcut name to be used for this launchable
     * @param launchable
     * @return
     * @throws CoreException
     */
    protected String getShortcutName(ILaunchable launchable) throws CoreException {
        if (launchable instanceof JxeBuildable) {
            // it shortcut name is the startup class without package information
            String startupClass = ((JxeBuildable)launchable).getStartupClass();
            // A class in the default package has no dot, so its full name is used as-is.
            int packageIndex = startupClass.lastIndexOf('.');
            if (packageIndex == -1)
                return startupClass;
            return startupClass.substring(packageIndex + 1, startupClass.length());
        } else if (launchable instanceof DeviceJadBuildable) {
            // in jad case, shortcut name is the jad file name
            IFile jadFile = (IFile)launchable.getElement();
            String jadFileName = jadFile.getName();
            // Assumes the jad name has an extension; a name without a dot makes lastIndexOf return
            // -1 and substring throw.
            return jadFileName.substring(0, jadFileName.lastIndexOf('.'));
        }
        return ""; //$NON-NLS-1$
    }
    
    /**
     * Copies application related files from workspace to pocketpc ( jxe & jad).
     * 
     * @param launchable The launchable object containing application related files from workspace that must be copied to pocketpc.
     * @param monitor Progress monitor.
     * @throws CoreException If file copying fails.
     */
    protected void copyApplication(ILaunchable launchable, IProgressMonitor monitor) throws CoreException {
        if (launchable instanceof DeviceJadBuildable) {
            // copy the jad file and then the jxe file which contains the midlet
            DeviceJadBuildable jadBuildable = (DeviceJadBuildable) launchable;
            IFile jadFile = (IFile) jadBuildable.getElement();
            // The jad is copied before the build archive is checked, so it may already be on the
            // device when the abort happens.
            copyApplicationFile(jadFile, monitor);
            IFile jxeFile = jadBuildable.getBuildArchive();
            if (jxeFile == null) {
            	WinCEPlugin.abort(WinCEPlugin.getString("wince.No_jxe/jar_available_for_Midlet_3"),null,0);                //$NON-NLS-1$
            }
            copyApplicationFile(jxeFile, monitor);
        } else {
            IFile jxeFile = (IFile)launchable.getElement();
            copyApplicationFile(jxeFile,monitor);
        }
    }
    
    protected void copyApplicationFile(IFile file, IProgressMonitor monitor) throws CoreException {
            copyFile(file.getName(), file.getParent().getLocation().toString(), getAppsInstLocation(), monitor, false);
    }

    /**
     * Copies launch resources from workspace to pocketpc .
     * 
     * @param launchResourceName  The name of the resource to copy.
     * @param hostLocation The resource home directory on the host (local workspace).
     * @param monitor Progress monitor.
     * @throws CoreException on copy failure.
     */
    protected void copyFile(String launchResourceName, String hostLocation, final String instLocation, IProgressMonitor monitor, boolean failed) throws CoreException {
        monitor.beginTask(WinCEPlugin.getString("wince.Copying__4")+launchResourceName, 100); //$NON-NLS-1$
        // the copy listener reaches the monitor through a one-element array
        final IProgressMonitor[] monitorArray = new IProgressMonitor[] {monitor};
        RapiConnection rapi= new RapiConnection();
        try {
            rapi.initialize(5000);
            ensureDirectoryExists(rapi, instLocation);
            rapi.copyFile(hostLocation + File.separator + launchResourceName, instLocation + File.separator + launchResourceName, new RapiCopyListener() {
                public boolean bytesCopied(int copiedNow, int outOfTotal, int totalSoFar) {
                    // Adds this chunk's share of the file to a 100-unit task, e.g. 512 bytes out
                    // of 2048 adds 25. Integer division drops the fraction, so small chunks can
                    // add 0, and a total of 0 bytes would throw.
                    monitorArray[0].worked(copiedNow * 100 / outOfTotal);
                    return true;
                }
                public void copyComplete(int totalBytes) {
                }
                public void copyCancelled(boolean wasDestintationDeleted) {
                    monitorArray[0].setCanceled(true);
                }
            });
            // Closed on the success path only; on a failure the catch block closes it before
            // trying again.
            rapi.close();
            monitor.done();
        } 
        catch (RapiException e) { 
            // on the first failure, reconnect and try once more
            if (!failed) {
                try {
                    rapi.close();
                } catch (RapiException x) {
                    // Gives up only if closing the broken connection also fails, and reports the
                    // original copy error rather than the close error.
                    monitor.done();
                    WinCEPlugin.abort(WinCEPlugin.getString("wince.Error_copying_file_to_device_5"), e, 0); //$NON-NLS-1$
                }
                // The retry runs beginTask again on the same monitor with a new connection, and
                // passes true so it cannot recurse further.
                copyFile(launchResourceName, hostLocation, instLocation, monitor, true);
            } else {
                monitor.done();
                WinCEPlugin.abort(WinCEPlugin.getString("wince.Error_copying_file_to_device_5"), e, 0); //$NON-NLS-1$
            }
        }
    }

    protected String getLnkInstLocation() throws CoreException {
        // Cached after the first read; a missing attribute is stored as "" and is not read again.
        if(fLnkInstLocation == null) {
            fLnkInstLocation = getInfo().getAttribute(IWinCEDeviceConfigurationConstants.ATTR_SHORTCUT, ""); //$NON-NLS-1$
        }
        return fLnkInstLocation;
    }

    protected String getWinCEJ9Location() throws CoreException {
        if (fWinCEJ9Location == null) {
            fWinCEJ9Location = getInfo().getAttribute(IWinCEDeviceConfigurationConstants.ATTR_RUNTIME, ""); //$NON-NLS-1$
        }
        return fWinCEJ9Location;
    }
    
    protected String getAppsInstLocation() throws CoreException{
        if(fAppsInstLocation == null) {
            fAppsInstLocation = getInfo().getAttribute(IWinCEDeviceConfigurationConstants.ATTR_APPLICATION, ""); //$NON-NLS-1$
        }
        return fAppsInstLocation;
    }

    protected void addQuotedArguments(String[] args, List list) {
        if (args == null)
            return;
        for (int i = 0; i < args.length; i++) {
            list.add('"' + args[i] + '"');
        }
    }

    protected String convertPath(String[] path) {
        // concatenate an array of strings into a classpath
        int pathCount = 0;
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < path.length; i++) {
            if (pathCount > 0)
                buf.append(File.pathSeparator);
            buf.append(path[i]);
            pathCount++;
        }
        return buf.toString();
    }

    protected String constructWinCEProgramString(String location, VMRunnerConfiguration config) {
        // build the JVM to run on the pocketpc
        // this defaults to and looks very similar to the one the workbench would use locally except that it points to the runtime location on the pocketpc
        // if user has specified an alternate vm (using ATTR_JAVA_COMMAND) then that one is used (it is expected that such a VM is installed on the pocketpc)
        // alternate RTE
        String command = null;
        Map map = config.getVMSpecificAttributesMap();
        if (map != null) {
            command = (String) map.get(IJavaLaunchConfigurationConstants.ATTR_JAVA_COMMAND);
        }

        StringBuffer program = new StringBuffer();
        program.append(location).append(File.separator).append("bin").append(File.separator); //$NON-NLS-1$
        if (command == null) {
            program.append(J9Launching.runAsConsole(map) ? "j9.exe" : "j9w.exe"); //$NON-NLS-1$ //$NON-NLS-2$
        } else {
            program.append(command);
        }
        return program.toString();
    }
    
    protected String getIveRelativePath(String path) {
        // if the path is local on the workstation, return the path with a path relative to the IVE installation
        // else return null
        int index = path.lastIndexOf(File.separator+"ive"+File.separator+"lib"+File.separator); //$NON-NLS-1$ 
        if (index == -1)
            return null;
        // Skips the separator and "ive" (4 characters), keeping "\lib\...", which is appended to
        // the runtime location. This only works when File.separator is one character.
        return path.substring(index + 4, path.length());
    }
    
    protected String getBuildDirRelativePath(String buildPath, String path) {
        // if the path is relative to the build directory (probably user's classes)
        // return path relative to apps location on the device       
        if (path.startsWith(buildPath)) {
            // The result keeps its leading separator, so it can be appended directly to the apps
            // location.
            return path.substring(buildPath.length(), path.length());
        }
        return null;
    }

    protected String translatePath(String buildPath, String path) throws CoreException {
        // map the local path to a corresponding fully qualified path that exists on the device

        // check if it is relative to the IVE installation
        // the ones look like::
        // <...>\ive\lib\win32-pocketpcarm\+<-> <lib>
        // i.e. <lib> could be something like:
        // dunit-pp2002.jar
        // ive.jxe
        // rte.jxe
        // JSR172-Java-API.jxe
        String instPath = getIveRelativePath(path);
        if(instPath != null) {
            // Checked before the build directory, so a path matching both is mapped under the
            // runtime location.
            return getWinCEJ9Location() + instPath;
        }
        // check if it is relative to the build directory
        // ones like iv<..>hello\bin\generic<..>
        // mapped to ones like apps\<..>
        String appPath = getBuildDirRelativePath(buildPath, path);
        if (appPath != null) {
            return getAppsInstLocation() + appPath; 
        }
        // did not fall into any of the above - do nothing
        return path;
    }
       
    protected String[] mapClassPathToDevice(String buildPath, String[] classPath) throws CoreException {
        if (classPath == null)
            return null;
        List devPathList = new ArrayList();
        for (int i = 0; i < classPath.length; i++) {
            devPathList.add(translatePath(buildPath, classPath[i]));
        }
        return (String[]) devPathList.toArray(new String[devPathList.size()]);
    }
    
    protected VMRunnerConfiguration translateLocalConfigToDevicePaths(
            ILaunchable launchable, VMRunnerConfiguration config) throws CoreException {
        // take the local configuration and translate it to apply to the device
        // this is achieved by mapping/translating local paths to device paths for classpath and startup classes
        DeviceVMRunnerConfiguration result = new DeviceVMRunnerConfiguration();
        result.setClassToLaunch(config.getClassToLaunch());
        result.setVMArguments(config.getVMArguments());
        result.setProgramArguments(config.getProgramArguments());
        result.setWorkingDirectory(config.getWorkingDirectory());
        result.setVMSpecificAttributesMap(config.getVMSpecificAttributesMap());
        IProject project = launchable.getProject();
        String platform = launchable.getPlatform();
        if (platform == null) {
            // When no platform is given, the build directory for "generic" is used.
            platform = "generic"; //$NON-NLS-1$
        }
        IFolder folder = ProjectPackageInfo.getBuildDir(project, platform);
        String buildPath = folder.getLocation().toOSString();

        // bootclasspath
        String[] bp = mapClassPathToDevice(buildPath, config.getBootClassPath());
        result.setBootClassPath(bp);
        // classpath
        String[] cp = mapClassPathToDevice(buildPath, config.getClassPath());
        result.setClassPath(cp);
        // classToLaunch
        String classToLaunch = config.getClassToLaunch();
        // Treats the first five characters as an option prefix followed by a local path, which
        // gets translated. A value of length 5 or less, or not starting with "-", keeps the class
        // copied from the original config.
        if (classToLaunch.startsWith("-") && classToLaunch.length() > 5) { //$NON-NLS-1$
            String option = classToLaunch.substring(0, 5);
            String path = classToLaunch.substring(5, classToLaunch.length());
            result.setClassToLaunch(option + translatePath(buildPath, path));
        }
        return result.getVMConfiguration();
    }

    /**
     * Method getCmdLine - process a config object and VM obbject and build a command line for the launch.
     * 
     * @param config - The VM/classpath config to add to the args
     * @param vm -the J9VMRunner being used - allowing us to reuse the building of a local cmdline.
     * @return String[] - array consisting of the exec command followed by its args
     * @throws CoreException
     */
    protected String[] getCmdLine(DeviceVMRunnerConfiguration config, J9VMRunner vm, boolean debug) throws CoreException  {

        ILaunchable launchable = config.getLaunchable();
		boolean launchMidlet = (launchable instanceof DeviceJadBuildable);
        if (launchMidlet) {
            IFile jadFile = (IFile) launchable.getElement();
            // For midlets the jad sets up the launch through the J9 app manager; any other
            // launchable is assumed to be a JxeBuildable, since verifyLaunchable allows only these
            // two.
            TemplateJadLaunchable.adjustForJ9AppManager(jadFile, config);
        } else {
            ((JxeBuildable) launchable).assignClassToLaunch(config);
        }
        VMRunnerConfiguration adaptedConfig = J9Launching.adaptVMRunnerConfiguration(config);
        // Given the unadapted config, so the options from the rules go into the config that is
        // also used for the program string below.
        vm.addVMOptionsFromRules(config);

        // translate local paths in the vm config to equivalent ones on the device	
        adaptedConfig = translateLocalConfigToDevicePaths(launchable, adaptedConfig);

        int debugport = -1;
        if (debug) {
            Map debugArgs = getDebugArguments();
            // Expects the debug arguments to include a numeric "port" entry; a missing or
            // non-numeric value throws.
            debugport = Integer.parseInt((String) debugArgs.get("port")); //$NON-NLS-1$
        }
        String[] cmdLine = vm.getCmdLine(debugport, adaptedConfig);
        // swap PocketPC executable
        cmdLine[0] = constructWinCEProgramString(getWinCEJ9Location(), config.getVMConfiguration());
        return cmdLine;
    }
    protected void ensureDirectoryExists(RapiConnection rapi, String instLocation) throws RapiException, CoreException {
        // 16 selects directory entries
        RapiFile[] dir = rapi.findFiles(instLocation, 16);
        if (dir.length == 0) {
            boolean success = rapi.createDirectory(instLocation);
            if (!success) {
                String msgformat = WinCEPlugin.getString("wince.Failed_creating_{0}_directory_on_PocketPC._12"); //$NON-NLS-1$
                String[] msgargs = { instLocation };
                String msg = MessageFormat.format(msgformat, msgargs);
                WinCEPlugin.abort(msg, null, 0); 
            }
        }
    }

    protected void createShortcut(DeviceVMRunnerConfiguration j9Config, RapiConnection rapi, String j9Location, String arguments)
            throws CoreException, RapiException {
		String sep = "\\";    //$NON-NLS-1$
        String shortcutName = getShortcutName(j9Config.getLaunchable());
        ensureDirectoryExists(rapi, getLnkInstLocation());
        shortcutName = getLnkInstLocation() + sep + shortcutName + ".lnk"; //$NON-NLS-1$
        boolean returnCode;
        // Any existing shortcut with this name is deleted first so it can be created again with
        // the current arguments.
        rapi.deleteFile(shortcutName);
        // Callers pass the program already quoted, so paths containing spaces stay a single token
        // in the shortcut target.
        String value = j9Location + ' ';
        value += arguments;
        returnCode = rapi.createShortcut(shortcutName, value);
        if (!returnCode) {
            String msgformat = WinCEPlugin.getString("wince.Failed_creating_shortcut_{0}_on_the_PocketPC_13"); //$NON-NLS-1$
            String[] msgargs = { shortcutName };
            String msg = MessageFormat.format(msgformat, msgargs);
            WinCEPlugin.abort(msg, null, 0);
        }
    }
    
    protected void startPlaceholderProcess(ILaunch launch, String[] cmdLine, J9VMInstall vm) throws CoreException {
        // add a placeholder process for the J9 on the PocketPC.  if we don't do this, the Launch will see no process and remove all tabs
        try {
            // Uses a local J9 version process only so the launch has a process. Without it the
            // launch sees no process and closes its tabs.
            Process placeholderOSProcess = vm.getVersionProcess();
            IProcess placeholderProcess = DebugPlugin.newProcess(launch, placeholderOSProcess, J9Launching.renderProcessLabel(cmdLine)); 
            placeholderProcess.setAttribute(JavaRuntime.ATTR_CMDLINE, J9Launching.renderCommandLine(cmdLine));
        } catch (IOException e) {
            WinCEPlugin.abort(WinCEPlugin.getString("wince.Failed_to_start_local_j9_VM_14"), e, 0); //$NON-NLS-1$
        }
    }
    protected J9VMInstall getJ9VMInstall(IJavaProject project) throws CoreException {
        IVMInstall vm= getIVMInstall(project);
        // A null or non-J9 install aborts here, so the cast below never fails.
        if (!(vm instanceof J9VMInstall)) 
            WinCEPlugin.abort(WinCEPlugin.getString("wince.VM_install_not_found_15"), null, 0); //$NON-NLS-1$
        return (J9VMInstall) vm;
    }
 
    protected void checkWinCEj9exists(RapiConnection rapi, String winCEj9Location) throws RapiException, CoreException {
        RapiFile[] winCEj9exists = rapi.findFiles(winCEj9Location);
        // Checks only that the runtime file exists on the device; it is not checked that the file
        // can be run.
        if (winCEj9exists.length < 1)
            WinCEPlugin.abort(WinCEPlugin.getString("wince.J9_runtime_location_not_found_on_PocketPC_16"),null,0);            //$NON-NLS-1$
    }

    /**
     * Method getArgumentString - get a String of arguments given CmdLine.
     * Assumes that cmdLine[0] is not an argument this is always the case with Rapi since the first element is the app to run.
     * 
     * @param cmdLine
     * @return String of arguments assumed to be separated by " "
     */
    protected String getArgumentString(String[] cmdLine) {
        StringBuffer sb = new StringBuffer();
        for (int i = 1; i < cmdLine.length; i++) {
            if (i > 1) {
                // dont put the space before the first arg
                sb.append(" "); //$NON-NLS-1$
            }
            // Every argument is wrapped in quotes; arguments that already contain quotes are not
            // escaped.
            sb.append('"' + cmdLine[i] + '"');
        }
        return sb.toString();
    }

    protected void executeOnDevice(RapiConnection rapi, String program, String arguments) throws RapiException, CoreException {
        int rc = rapi.exec(program, arguments, new RapiProcessInfo());
        // Any nonzero return from exec counts as a failed start.
        if (rc != 0) {
            WinCEPlugin.abort(WinCEPlugin.getString("wince.Failed_starting_J9_JVM_on_host_17"), null, 0); //$NON-NLS-1$
        }

    }

    public void start(ILaunch launch, DeviceVMRunnerConfiguration vmRunConfig, IProgressMonitor monitor) throws CoreException {
        ILaunchable launchable = vmRunConfig.getLaunchable();
        
        IJavaProject javaProject = JavaCore.create(launchable.getProject());
        J9VMInstall vm = getJ9VMInstall(javaProject);
        J9VMRunner runner = (J9VMRunner) vm.getVMRunner(ILaunchManager.RUN_MODE);
        // Called only after the VM lookup, so a missing J9 install is reported before an
        // unsupported launchable.
        verifyLaunchable(launchable);

        RapiConnection rapi= new RapiConnection();
        try {
            rapi.initialize(5000);

            // process launch info
            String[] cmdLine = getCmdLine(vmRunConfig, runner, "debug".equals(launch.getLaunchMode())); //$NON-NLS-1$
            String winCEj9Location = cmdLine[0];
            // cmdLine[0] is already the device path, so this checks that the runtime is on the
            // device before anything is copied.
            checkWinCEj9exists(rapi, winCEj9Location);
            
            // copyFile opens its own RAPI connection, separate from the one held here.
            copyApplication(vmRunConfig.getLaunchable(), monitor);
            String arguments = getArgumentString(cmdLine);
            createShortcut(vmRunConfig, rapi, '"' + winCEj9Location + '"', arguments);
            // The shortcut is created before execution so it is left in place even if the start
            // fails.
            executeOnDevice(rapi, winCEj9Location, arguments);
            startPlaceholderProcess(launch, cmdLine, vm);
        } catch (RapiException e) {
            WinCEPlugin.abort(WinCEPlugin.getString("wince.Failed_to_start_J9_VM_on_device._Ensure_ActiveSync_is_connected_and_try_again._18"), e, 0); //$NON-NLS-1$
        }
        finally {
            try {
                // Runs even after an abort; an error while closing is ignored so it does not hide
                // the original exception.
                rapi.close();
            } catch (RapiException e) {
                // ignore
            }
        }
    }
}
