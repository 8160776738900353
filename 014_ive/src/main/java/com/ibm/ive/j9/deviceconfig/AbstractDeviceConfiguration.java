package com.ibm.ive.j9.deviceconfig;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.ui.ILaunchConfigurationTab;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.internal.launching.j9.J9VMContentProvider;
import org.eclipse.jdt.launching.IVMConnector;
import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.jdt.launching.JavaRuntime;

import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.j9.runtimeinfo.PlatformSpecification;
import com.ibm.ive.j9.runtimeinfo.RuntimeInfoFactory;

/**
 * A device made from its settings: the name, the debug connector and arguments
 * (ICommonDeviceConfigurationConstants) and the VM of the project being launched. Subclasses
 * start the program on the device and name its platforms.
 */
public abstract class AbstractDeviceConfiguration implements IDeviceConfiguration {

	private DeviceConfigurationInfo fInfo;
	private IDeviceType fType;

	public AbstractDeviceConfiguration(DeviceConfigurationInfo info, IDeviceType type) {
		fInfo= info;
		fType= type;
	}

	/**
	 * The short name, as a set (empty if no platform of that name is known).
	 */
	public static Set getPlatforms(String platformShortName) {
		// Holds at most one name: the given one, if the runtime info knows that platform.
		Set result= new HashSet();
		PlatformSpecification platform= RuntimeInfoFactory.getRuntimeInfo().getPlatformSpecification(platformShortName);
		if (platform != null) {
			result.add(platformShortName);
		}
		return result;
	}

	public String getName() {
		return fInfo.getName();
	}

	public DeviceConfigurationInfo getInfo() {
		return fInfo;
	}

	public IDeviceType getType() {
		return fType;
	}

	public IVMConnector getIVMConnector() throws CoreException {
		// The cast picks the String overload. A missing or non-String connector id gives a null
		// connector.
		String id= fInfo.getAttribute(ICommonDeviceConfigurationConstants.DEBUG_CONNECTOR_ATTR, (String) null);
		return id == null ? null : JavaRuntime.getVMConnector(id);
	}

	/**
	 * A copy of the device's debug arguments (null if it has none).
	 */
	public Map getDebugArguments() throws CoreException {
		Object args= fInfo.getAttribute(ICommonDeviceConfigurationConstants.DEBUG_ATTRS_ATTR);
		// The map is copied, so the caller's changes never reach the stored attribute. A value
		// that is not a Map gives null.
		return args instanceof Map ? new HashMap((Map) args) : null;
	}

	/**
	 * The device VM the project is set to (else the project's VM).
	 */
	public IVMInstall getIVMInstall(IJavaProject project) throws CoreException {
		// The VM set on the project's resource comes first. The project's Java VM is asked only
		// when none is set and the project is not null.
		IVMInstall vm= J9VMContentProvider.getVMInstallFromResource(project);
		if (vm == null && project != null) {
			vm= JavaRuntime.getVMInstall(project);
		}
		return vm;
	}

	/**
	 * The project is not used: every project gets the device's own platforms.
	 */
	public Set getPlatforms(IProject project) {
		return getPlatforms();
	}

	/**
	 * By default a device adds no launch tab.
	 */
	public ILaunchConfigurationTab getVMSpecificLaunchAttributeTab() {
		return null;
	}

	/**
	 * Fails: the VM cannot launch in the mode.
	 */
	protected void unsupportedModeError(IVMInstall vm, String mode) throws CoreException {
		// vm must not be null, as its name goes into the message.
		J9Plugin.abort(MessageFormat.format(J9Plugin.getString("DeviceConfiguration.VM_{0}_does_not_support_launch_mode_{1}"), new String[] {vm.getName(), mode}), null, 0); //$NON-NLS-1$
	}

	public String toString() {
		return getName();
	}
}
