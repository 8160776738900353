package org.eclipse.jdt.launching.j9;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.internal.launching.j9.J9VMInstall;
import org.eclipse.jdt.internal.launching.j9.J9VMInstallType;
import org.eclipse.jdt.launching.IRuntimeClasspathEntry;
import org.eclipse.jdt.launching.IRuntimeClasspathProvider;
import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.jdt.launching.IVMInstallType;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jdt.launching.VMRunnerConfiguration;

/**
 * Entry points of the device VM launching plug-in: the device VM installs, jxe archives, and
 * the command line rendering the launchers share.
 */
public class J9Launching {

	/**
	 * The device VM installs of the workspace.
	 */
	public static IVMInstall[] getJ9VMInstalls() {
		IVMInstallType type= JavaRuntime.getVMInstallType(J9VMInstallType.ID);
		// An empty array, never null, when the install type is not registered.
		if (type == null) {
			return new IVMInstall[0];
		}
		return type.getVMInstalls();
	}

	public static boolean isJ9VMInstall(IVMInstall vm) {
		return vm instanceof J9VMInstall;
	}

	/**
	 * The workspace default VM if it is a device VM, else the first device VM, else null.
	 */
	public static IVMInstall getDefaultJ9VMInstall() {
		IVMInstall vm= JavaRuntime.getDefaultVMInstall();
		if (isJ9VMInstall(vm)) {
			return vm;
		}
		IVMInstall[] installs= getJ9VMInstalls();
		// "First" follows the order the install type returns its installs in.
		return installs.length > 0 ? installs[0] : null;
	}

	/**
	 * The project's VM if it is a device VM, else the default device VM.
	 */
	public static IVMInstall getJ9VMInstall(IJavaProject project) {
		try {
			// A failing lookup is treated like a non-device VM: the default device VM is used.
			IVMInstall vm= JavaRuntime.getVMInstall(project);
			if (isJ9VMInstall(vm)) {
				return vm;
			}
		} catch (CoreException e) {
			// fall back to the default
		}
		return getDefaultJ9VMInstall();
	}

	/**
	 * The install folder of the default device VM (else of the default VM), or null.
	 */
	public static IPath getDefaultIveDir() {
		IVMInstall vm= getDefaultJ9VMInstall();
		if (vm == null) {
			// Falls back to any default VM, so the folder need not belong to a device VM.
			vm= JavaRuntime.getDefaultVMInstall();
		}
		if (vm == null || vm.getInstallLocation() == null) {
			return null;
		}
		return new Path(vm.getInstallLocation().getAbsolutePath());
	}

	/**
	 * The label of a process started with the command line: the program and the start time.
	 */
	public static String renderProcessLabel(String[] commandLine) {
		String timestamp= DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).format(new Date(System.currentTimeMillis()));
		// The label is the program path, then the start time in parentheses; the command line must
		// not be empty.
		return MessageFormat.format("{0} ({1})", new String[] {commandLine[0], timestamp}); //$NON-NLS-1$
	}

	/**
	 * The command line as one string; arguments holding a blank are quoted.
	 */
	public static String renderCommandLine(String[] commandLine) {
		StringBuffer buf= new StringBuffer();
		for (int i= 0; i < commandLine.length; i++) {
			if (i > 0) {
				buf.append(' ');
			}
			String arg= commandLine[i];
			// For example {"j9", "-cp", "a b.jar"} renders as j9 -cp "a b.jar"; an argument
			// already starting with a quote is left as is.
			if (arg.indexOf(' ') >= 0 && !arg.startsWith("\"")) { //$NON-NLS-1$
				buf.append('"').append(arg).append('"');
			} else {
				buf.append(arg);
			}
		}
		return buf.toString();
	}

	private static boolean isTrue(Map vmSpecificAttributes, String key, boolean defaultValue) {
		if (vmSpecificAttributes == null) {
			return defaultValue;
		}
		Object value= vmSpecificAttributes.get(key);
		if (value == null) {
			return defaultValue;
		}
		// Only "true" in any letter case gives true; every other value gives false, and a missing
		// value gives the default.
		return Boolean.valueOf(value.toString()).booleanValue();
	}

	public static boolean runAsConsole(Map vmSpecificAttributes) {
		return isTrue(vmSpecificAttributes, IJ9LaunchConfigurationConstants.ATTR_RUN_AS_CONSOLE, true);
	}

	public static boolean executeFromArchive(Map vmSpecificAttributes) {
		return isTrue(vmSpecificAttributes, IJ9LaunchConfigurationConstants.ATTR_EXECUTE_FROM_ARCHIVE, false);
	}

	public static boolean isJxeArchive(File file) {
		return file.isFile() && file.getName().toLowerCase().endsWith(".jxe"); //$NON-NLS-1$
	}

	/**
	 * The startup class written into the jxe, or null.
	 */
	public static String getStartupClass(File jxeFile) {
		try {
			// JxeInfo closes the stream; a missing or unreadable file, or one that is no zip,
			// gives null.
			return new JxeInfo(new FileInputStream(jxeFile)).getStartupClass();
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * The launch settings as the VM runner takes them. The settings are the central plug-in's
	 * DeviceVMRunnerConfiguration, which this plug-in (required by that one) cannot see: its
	 * methods are called by name.
	 */
	public static VMRunnerConfiguration adaptVMRunnerConfiguration(Object config) {
		return (VMRunnerConfiguration) call(config, "getVMConfiguration", null, null); //$NON-NLS-1$
	}

	/**
	 * Calls the public method of that name of the object, with no argument (type null) or the one
	 * argument of that type.
	 */
	public static Object call(Object target, String method, Class type, Object arg) {
		try {
			Class[] types= type == null ? new Class[0] : new Class[] {type};
			Object[] args= type == null ? new Object[0] : new Object[] {arg};
			// getMethod finds public methods only, inherited ones included.
			return target.getClass().getMethod(method, types).invoke(target, args);
		} catch (InvocationTargetException e) {
			// Every failure is rethrown as one unchecked type carrying the cause's text.
			throw new IllegalArgumentException(e.getTargetException().toString());
		} catch (Exception e) {
			throw new IllegalArgumentException(e.toString());
		}
	}

	/**
	 * The symbol lookup path of the configuration, from the classpath provider its symbol path
	 * provider attribute names, else its source lookup path.
	 */
	public static IRuntimeClasspathEntry[] computeUnresolvedSymbolLookupPath(ILaunchConfiguration configuration) throws CoreException {
		String providerId= configuration.getAttribute(IJ9LaunchConfigurationConstants.ATTR_SYMBOL_PATH_PROVIDER, (String) null);
		if (providerId != null) {
			IExtensionPoint point= Platform.getExtensionRegistry().getExtensionPoint("org.eclipse.jdt.launching", "classpathProviders"); //$NON-NLS-1$ //$NON-NLS-2$
			IConfigurationElement[] elements= point == null ? new IConfigurationElement[0] : point.getConfigurationElements();
			for (int i= 0; i < elements.length; i++) {
				// An id that no provider declares falls through to the source lookup path.
				if (providerId.equals(elements[i].getAttribute("id"))) { //$NON-NLS-1$
					// A new provider instance is created on each call.
					IRuntimeClasspathProvider provider= (IRuntimeClasspathProvider) elements[i].createExecutableExtension("class"); //$NON-NLS-1$
					return provider.computeUnresolvedClasspath(configuration);
				}
			}
		}
		return JavaRuntime.computeUnresolvedSourceLookupPath(configuration);
	}
}
