/*
 * Launches programs on a VM installed on the local machine. The constructor reads a VM install id
 * and a VM install type id from the configuration info. At launch time getIVMInstall resolves
 * those ids through JavaRuntime. start then sets the class to launch, takes that install's runner
 * for the launch mode and hands it the VM configuration. The connector it reports does nothing,
 * and it reports no debug arguments.
 */
package com.ibm.ive.j9.deviceconfig;

import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.j9.launchconfig.DeviceVMRunnerConfiguration;
import com.ibm.ive.j9.launchconfig.ILaunchable;
import com.ibm.ive.j9.launchconfig.ISpecifiedElement;
import com.ibm.ive.j9.launchconfig.JxeBuildable;
import com.ibm.ive.j9.runtimeinfo.RuntimeInfoFactory;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.ui.ILaunchConfigurationTab;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.internal.debug.ui.JDIDebugUIPlugin;
import org.eclipse.jdt.launching.IVMConnector;
import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.jdt.launching.IVMInstallType;
import org.eclipse.jdt.launching.IVMRunner;
import org.eclipse.jdt.launching.JavaRuntime;

/**
 * Device configuration that launches on a VM installed on the local host.
 */
public class LocalHostConfiguration extends AbstractDeviceConfiguration {
	/**
	 * Shared connector returned by getIVMConnector: connect does nothing, and the default
	 * arguments and argument order are empty collections.
	 */
	public static final IVMConnector DUMMY_VM_CONNECTOR = new IVMConnector() {
		public void connect(Map arguments, IProgressMonitor monitor, ILaunch launch) throws CoreException {
		}

		public String getName() {
			return "dummyname";
		}

		public String getIdentifier() {
			return "dummyId";
		}

		public Map getDefaultArguments() throws CoreException {
			return Collections.EMPTY_MAP;
		}

		public List getArgumentOrder() {
			return Collections.EMPTY_LIST;
		}
	};

	/**
	 * Both ids are read once in the constructor, defaulting to "". An exception while reading is
	 * only logged, so either id may stay null.
	 */
	private String fVmInstallId;
	private String fVmInstallTypeId;

	public LocalHostConfiguration(DeviceConfigurationInfo info, IDeviceType type) {
		super(info, type);

		try {
			fVmInstallId = info.getAttribute("localhost.vminstall.id", ""); //$NON-NLS-1$ //$NON-NLS-2$
			fVmInstallTypeId = info.getAttribute("localhost.vminstalltype.id", ""); //$NON-NLS-1$ //$NON-NLS-2$			
		} catch (CoreException e) {
			J9Plugin.log(e);
		}
	}

	/**
	 * @see IDeviceConfiguration#getPlatforms()
	 */
	public Set getPlatforms() {
		// The platform set is derived from the host platform name reported by RuntimeInfoFactory,
		// not from any attribute of this configuration.
		return getPlatforms(RuntimeInfoFactory.getLocalPlatformName());
	}

	public IVMConnector getIVMConnector() throws CoreException {
		return DUMMY_VM_CONNECTOR;
	}

	public Map getDebugArguments() throws CoreException {
		return null;
	}

	/**
	 * Resolves the type id first, then the install id within that type; each lookup failure is
	 * reported through J9Plugin.abort with the unresolved id in the message. The javaProject
	 * argument plays no part in the lookup.
	 */
	public IVMInstall getIVMInstall(IJavaProject javaProject) throws CoreException {
		IVMInstall vmInstall = null;
		IVMInstallType vmType = JavaRuntime.getVMInstallType(fVmInstallTypeId);
		if (vmType == null) {
			String msgformat = J9Plugin.getString("DeviceConfiguration.Could_not_find_vm_install_type_for_id_{0}_3"); //$NON-NLS-1$
			String[] msgargs = { fVmInstallTypeId };
			String msg = MessageFormat.format(msgformat, msgargs);
			J9Plugin.abort(msg, null, 0);
		}

		vmInstall = vmType.findVMInstall(fVmInstallId);
		if (vmInstall == null) {
			String msgformat = J9Plugin.getString("DeviceConfiguration.Could_not_find_vm_install_for_id_{0}_4"); //$NON-NLS-1$
			String[] msgargs = { fVmInstallId };
			String msg = MessageFormat.format(msgformat, msgargs);
			J9Plugin.abort(msg, null, 0);
		}
		return vmInstall;
	}

	/**
	 * A JxeBuildable assigns its own class to the config; an IType element supplies its fully
	 * qualified name; any other launchable is reported through J9Plugin.abort.
	 */
	private void setStartupClass(DeviceVMRunnerConfiguration config) throws CoreException {
		ILaunchable launchable = config.getLaunchable();

		if (launchable instanceof JxeBuildable) {
			((JxeBuildable) launchable).assignClassToLaunch(config);
		} else if (launchable.getElement() instanceof IType) {
			IType type = (IType) launchable.getElement();
			config.setClassToLaunch(type.getFullyQualifiedName());
		} else {
			J9Plugin.abort(J9Plugin.getString("DeviceConfiguration.No_Java_class_or_executable_archive_(jxe/jar)_in_launch_config_5"), null, 0);//$NON-NLS-1$
		}
	}

	/**
	 * @see IDeviceConfiguration#start(ILaunch, DeviceVMRunnerConfiguration, IProgressMonitor)
	 */
	public void start(ILaunch launch, final DeviceVMRunnerConfiguration vmRunConfig, IProgressMonitor monitor) throws CoreException {
		ILaunchable launchable = vmRunConfig.getLaunchable();

		// This sets the class on the same vmRunConfig whose VM configuration is passed to the
		// runner at the end, so it runs before that handoff.
		setStartupClass(vmRunConfig);

		String mode = launch.getLaunchMode();

		// gather VM settings
		IJavaProject javaProject = JavaCore.create(launchable.getProject());
		IVMInstall vm = getIVMInstall(javaProject);

		// The runner depends on the launch mode string, such as run or debug; a null runner means
		// the install offers none for that mode and is reported via unsupportedModeError.
		IVMRunner runner = vm.getVMRunner(mode);
		if (runner == null) {
			unsupportedModeError(vm, mode);
		}

		runner.run(vmRunConfig.getVMConfiguration(), launch, monitor);
	}

	public ILaunchConfigurationTab getVMSpecificLaunchAttributeTab() {
		// The tab is the page that the JDI debug UI plugin provides for the stored VM install type
		// id.
		return JDIDebugUIPlugin.getDefault().getVMInstallTypePage(fVmInstallTypeId);
	}
}
