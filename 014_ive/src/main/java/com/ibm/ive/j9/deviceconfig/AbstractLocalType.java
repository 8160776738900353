package com.ibm.ive.j9.deviceconfig;

import java.text.MessageFormat;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.internal.launching.j9.J9VMContentProvider;
import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.jdt.launching.IVMInstallType;
import org.eclipse.jdt.launching.JavaRuntime;

import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.j9.deviceconfig.ui.DeviceDialog;
import com.ibm.ive.j9.deviceconfig.ui.IDeviceConfigEditor;
import com.ibm.ive.j9.launchconfig.ILaunchable;
import com.ibm.ive.j9.launchconfig.ISpecifiedElement;

/**
 * A type of devices that are VM installs of this machine: one device for each VM install
 * (createLocalJre decides which), made automatically and not edited by the user.
 */
public abstract class AbstractLocalType extends AbstractDeviceType {

	/**
	 * The device for the VM install, or null if this type has none for it.
	 */
	protected DeviceConfigurationInfo createLocalJre(IVMInstall vm, IDeviceType localType) {
		// Every VM install gets a device here. A subclass returns null to skip an install.
		return initLocalJre(vm, localType);
	}

	/**
	 * The settings of the device for the VM install: its name and the VM's ids.
	 */
	protected DeviceConfigurationInfo initLocalJre(IVMInstall vm, IDeviceType localType) {
		// The device name comes from the VM name. Two VMs with the same name give the same device
		// name, and the later one replaces the earlier in the factory, whose auto devices are
		// keyed by name.
		DeviceConfigurationInfo info= DeviceAccess.getInitialDeviceConfigurationInfo(getIVMInstallDeviceName(vm.getName()), localType);
		info.setAttribute(ILocalDeviceConfigurationConstants.VMINSTALL_ID_ATTR, vm.getId());
		// The VM's install type must not be null.
		info.setAttribute(ILocalDeviceConfigurationConstants.VMINSTALLTYPE_ID_ATTR, vm.getVMInstallType().getId());
		return info;
	}

	protected String getIVMInstallDeviceName(String vmName) {
		return MessageFormat.format(J9Plugin.getString("LocalHost.{0}_(local)"), new String[] {vmName}); //$NON-NLS-1$
	}

	/**
	 * Walks every VM of every install type. A null info from createLocalJre adds nothing.
	 */
	public void addAutoDevices(DeviceFactory factory) {
		IVMInstallType[] types= JavaRuntime.getVMInstallTypes();
		for (int i= 0; i < types.length; i++) {
			IVMInstall[] installs= types[i].getVMInstalls();
			for (int j= 0; j < installs.length; j++) {
				DeviceConfigurationInfo info= createLocalJre(installs[j], this);
				if (info != null) {
					factory.addAutoConfiguration(info);
				}
			}
		}
	}

	public boolean isUserConfigurable() {
		return false;
	}

	public IDeviceConfigEditor getDeviceInstanceEditor(DeviceConfigurationInfo deviceConfigInfo, DeviceDialog dialog) {
		return null;
	}

	public IDeviceConfigEditor getDeviceTypeEditor(DeviceDialog dialog) {
		return null;
	}

	/**
	 * The local device that runs the launchable: the one of its project's VM, else of the
	 * workspace default VM, else any local device that supports the launchable; null if none.
	 */
	public static IDeviceConfiguration getDefaultLocalConfiguration(ILaunchable launchable) {
		IVMInstall projectVm= null;
		// Only an ISpecifiedElement has a project VM. Other launchables go straight to the default
		// VM.
		if (launchable instanceof ISpecifiedElement) {
			IJavaProject project= JavaCore.create(launchable.getProject());
			projectVm= J9VMContentProvider.getVMInstallFromResource(project);
			if (projectVm == null) {
				try {
					// If the lookup fails, it is logged and projectVm stays null.
					projectVm= JavaRuntime.getVMInstall(project);
				} catch (CoreException e) {
					J9Plugin.log(e);
				}
			}
		}
		// Order of preference: the project VM, then the workspace default. Either may be null, and
		// then it matches no device.
		IVMInstall[] preferred= {projectVm, JavaRuntime.getDefaultVMInstall()};
		IDeviceConfiguration[] configs= DeviceFactory.getInstance().getDeviceConfigurations();
		IDeviceConfiguration any= null;
		for (int p= 0; p < preferred.length; p++) {
			for (int i= 0; i < configs.length; i++) {
				// Skips non-local devices and devices whose type does not run this launchable.
				if (!(configs[i].getType() instanceof AbstractLocalType) || !supports(configs[i].getType(), launchable)) {
					continue;
				}
				// The first supported local device, in factory order (auto devices first), is the
				// fallback.
				if (any == null) {
					any= configs[i];
				}
				try {
					// The device's own VM, asked with no project.
					if (preferred[p] != null && preferred[p].equals(configs[i].getIVMInstall(null))) {
						return configs[i];
					}
				} catch (CoreException e) {
					// a device whose VM is gone does not run it
				}
			}
		}
		// Null only when no local device supports the launchable.
		return any;
	}

	private static boolean supports(IDeviceType type, ILaunchable launchable) {
		Set supported= type.supportedLaunchableTypes();
		// A type that names no launchable types counts as supporting everything, and so does a
		// null launchable.
		return supported == null || supported.isEmpty() || launchable == null || supported.contains(launchable.getLaunchableType());
	}
}
