/*
 * Holds the attribute keys, default values and typed readers for the analyzer launch
 * configuration. Each reader asks the configuration for its attribute with the matching default.
 * If reading throws CoreException, it returns that default again; for values kept as strings, it
 * also does so when the text is not an integer. The delegate reads its trace, poll, transport,
 * target, event and polling settings through these methods. It also uses them to resolve the
 * nested launch configuration from the stored memento and to check that it is a J9 device launch.
 */
package com.ibm.ive.analyzer.launcher;

import com.ibm.ive.analyzer.AnalyzerPlugin;
import com.ibm.ive.analyzer.AnalyzerPluginMessages;
import com.ibm.ive.j9.launchconfig.AbstractDeviceLaunchConfigurationDelegate;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.model.ILaunchConfigurationDelegate;
import org.eclipse.jdt.launching.AbstractJavaLaunchConfigurationDelegate;
import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.jdt.launching.j9.J9Launching;

/**
 * Attribute keys, default values and accessors for the analyzer launch configuration
 * attributes, falling back to the defaults when an attribute cannot be read.
 *
 * @see AnalyzerLaunchConfigurationDelegate
 */
class AnalyzerLaunchConfigurations {
	/**
	 * Every key is prefixed with the plugin id, so all attribute names share the plugin's
	 * namespace.
	 */
	public static final String EVENTS_ATTR = AnalyzerPlugin.getPluginId() + ".EVENTS_ATTS"; //$NON-NLS-1$
	public static final String TARGET_NAME_ATTR = AnalyzerPlugin.getPluginId() + ".TARGET_NAME_ATTR"; //$NON-NLS-1$
	public static final String TRANSPORT_ATTR = AnalyzerPlugin.getPluginId() + ".TRANSPORT_ATTR"; //$NON-NLS-1$
	public static final String BUFFER_SIZE_ATTR = AnalyzerPlugin.getPluginId() + ".BUFFER_SIZE_ATTR"; //$NON-NLS-1$
	public static final String NESTED_MEMENTO_ATTR = AnalyzerPlugin.getPluginId() + ".NESTED_MEMENTO_ATTR"; //$NON-NLS-1$
	public static final String TRACE_JNI_ATTR = AnalyzerPlugin.getPluginId() + ".TRACE_JNI_ATTR"; //$NON-NLS-1$
	public static final String TRACE_THREAD_SWITCH_ATTR = AnalyzerPlugin.getPluginId() + ".TRACE_THREAD_SWITCH_ATTR"; //$NON-NLS-1$
	public static final String POLL_ATTR = AnalyzerPlugin.getPluginId() + ".POLL_ATTR"; //$NON-NLS-1$
	public static final String TRACE_ATTR = AnalyzerPlugin.getPluginId() + ".TRACE_ATTR"; //$NON-NLS-1$
	public static final String POLL_GC_STATS_ATTR = AnalyzerPlugin.getPluginId() + ".POLL_GC_STATS_ATTR"; //$NON-NLS-1$
	public static final String POLL_MEMORY_INFO_ATTR = AnalyzerPlugin.getPluginId() + ".POLL_MEMORY_INFO_ATTR"; //$NON-NLS-1$
	public static final String POLL_THREAD_INFO_ATTR = AnalyzerPlugin.getPluginId() + ".POLL_THREAD_INFO_ATTR"; //$NON-NLS-1$
	public static final String POLLING_INTERVAL_ATTR = AnalyzerPlugin.getPluginId() + ".POLLING_INTERVAL_ATTR"; //$NON-NLS-1$
	public static final String TARGET_PORT_ATTR = AnalyzerPlugin.getPluginId() + ".TARGET_PORT_ATTR"; //$NON-NLS-1$
	public static final String HOST_PORT_ATTR = AnalyzerPlugin.getPluginId() + ".HOST_PORT_ATTR"; //$NON-NLS-1$
	/**
	 * The transport is stored as one of these localized labels, and isTCP compares the stored text
	 * with TCP, so a value saved under a different label text reads as UDP.
	 */
	public static final String TCP = AnalyzerPluginMessages.getString("AnalyzerLaunchConfigurations.tcp_label"); //$NON-NLS-1$
	public static final String UDP = AnalyzerPluginMessages.getString("AnalyzerLaunchConfigurations.udp_label"); //$NON-NLS-1$

	/**
	 * Default buffer size, used as the string default of BUFFER_SIZE_ATTR and passed on as the ms=
	 * part of the VM argument.
	 */
	public static final int DEFAULT_MEMORY_SIZE = 100000;
	private static final String DEFAULT_PROTOCOL = TCP;
	private static final String DEFAULT_TARGET_NAME = "localhost"; //$NON-NLS-1$
	private static final boolean DEFAULT_TRACE_JNI = true;
	private static final boolean DEFAULT_TRACE_THREAD_SWITCH = true;
	private static final boolean DEFAULT_TRACE_FROM_START = false;
	/**
	 * With DEFAULT_TRACE true and DEFAULT_POLL false, a configuration with neither attribute set
	 * traces from the start and does not poll.
	 */
	private static final boolean DEFAULT_TRACE = true;
	private static final boolean DEFAULT_POLL = false;
	private static final boolean DEFAULT_POLL_GC_STATS = true;
	private static final boolean DEFAULT_POLL_MEMORY_INFO = true;
	private static final boolean DEFAULT_POLL_THREAD_INFO = true;
	/**
	 * Stored as an int attribute, unlike the buffer size and ports, which are stored as text.
	 */
	private static final int DEFAULT_POLLING_INTERVAL = 5;
	/**
	 * Defaults for the port attributes read by getHostPort and getTargetPort.
	 */
	public static final int DEFAULT_HOST_PORT = 4821;
	/**
	 * A null memento means no nested configuration has been chosen, and getNestedConfiguration
	 * then returns null.
	 */
	private static final String DEFAULT_NESTED_MEMENTO = null;
	public static final int DEFAULT_TARGET_PORT = 4820;

	/**
	 * Private constructor, since the class offers only static members.
	 */
	private AnalyzerLaunchConfigurations() {
	}

	/**
	 * The buffer size is kept as text and parsed: an unset attribute parses the default "100000",
	 * while a stored value such as "abc" raises NumberFormatException and also yields 100000.
	 */
	public static int getBufferSize(ILaunchConfiguration configuration) {
		try {
			return Integer.parseInt(configuration.getAttribute(BUFFER_SIZE_ATTR, String.valueOf(DEFAULT_MEMORY_SIZE)));
		} catch (NumberFormatException e) {
		} catch (CoreException e) {
		}
		return DEFAULT_MEMORY_SIZE;
	}

	public static boolean getPollMemoryInformation(ILaunchConfiguration configuration) {
		try {
			return configuration.getAttribute(POLL_MEMORY_INFO_ATTR, DEFAULT_POLL_MEMORY_INFO);
		} catch (CoreException e) {
		}
		return DEFAULT_POLL_MEMORY_INFO;
	}

	public static boolean getPollGCStatistics(ILaunchConfiguration configuration) {
		try {
			return configuration.getAttribute(POLL_GC_STATS_ATTR, DEFAULT_POLL_GC_STATS);
		} catch (CoreException e) {
		}
		return DEFAULT_POLL_GC_STATS;
	}

	public static boolean getPollThreadInformation(ILaunchConfiguration configuration) {
		try {
			return configuration.getAttribute(POLL_THREAD_INFO_ATTR, DEFAULT_POLL_THREAD_INFO);
		} catch (CoreException e) {
		}
		return DEFAULT_POLL_THREAD_INFO;
	}

	public static boolean getTraceJNIEvents(ILaunchConfiguration configuration) {
		try {
			return configuration.getAttribute(TRACE_JNI_ATTR, DEFAULT_TRACE_JNI);
		} catch (CoreException e) {
		}
		return DEFAULT_TRACE_JNI;
	}

	public static boolean getTraceThreadSwitchEvents(ILaunchConfiguration configuration) {
		try {
			return configuration.getAttribute(TRACE_THREAD_SWITCH_ATTR, DEFAULT_TRACE_THREAD_SWITCH);
		} catch (CoreException e) {
		}
		return DEFAULT_TRACE_THREAD_SWITCH;
	}

	public static boolean getTrace(ILaunchConfiguration configuration) {
		try {
			return configuration.getAttribute(TRACE_ATTR, DEFAULT_TRACE);
		} catch (CoreException e) {
		}
		return DEFAULT_TRACE;
	}

	public static boolean getPoll(ILaunchConfiguration configuration) {
		try {
			return configuration.getAttribute(POLL_ATTR, DEFAULT_POLL);
		} catch (CoreException e) {
		}
		return DEFAULT_POLL;
	}

	/**
	 * Returns null when no memento is stored or when the launch manager throws CoreException, so
	 * callers must check for null.
	 */
	public static ILaunchConfiguration getNestedConfiguration(ILaunchConfiguration configuration) {
		try {
			String memento = getNestedMemento(configuration);
			if (memento == null) {
				return null;
			}
			return DebugPlugin.getDefault().getLaunchManager().getLaunchConfiguration(memento);
		} catch (CoreException e) {
		}
		return null;
	}

	public static String getNestedMemento(ILaunchConfiguration configuration) {
		try {
			return configuration.getAttribute(NESTED_MEMENTO_ATTR, DEFAULT_NESTED_MEMENTO);
		} catch (CoreException e) {
		}
		return DEFAULT_NESTED_MEMENTO;
	}

	/**
	 * Compares the stored label, not a code, against TCP. On CoreException the answer comes from
	 * the default, which is TCP, so it returns true.
	 */
	public static boolean isTCP(ILaunchConfiguration configuration) {
		try {
			return TCP.equals(configuration.getAttribute(TRANSPORT_ATTR, DEFAULT_PROTOCOL));
		} catch (CoreException e) {
		}
		return DEFAULT_PROTOCOL.equals(TCP);
	}

	public static String getTargetName(ILaunchConfiguration configuration) {
		try {
			return configuration.getAttribute(TARGET_NAME_ATTR, DEFAULT_TARGET_NAME);
		} catch (CoreException e) {
		}
		return DEFAULT_TARGET_NAME;
	}

	public static int getPollingInterval(ILaunchConfiguration configuration) {
		try {
			return configuration.getAttribute(POLLING_INTERVAL_ATTR, DEFAULT_POLLING_INTERVAL);
		} catch (CoreException e) {
		}
		return DEFAULT_POLLING_INTERVAL;
	}

	/**
	 * Parsed from a string attribute with the same fallback as the buffer size; for example, a
	 * stored "x" gives 4821.
	 */
	public static int getHostPort(ILaunchConfiguration configuration) {
		try {
			return Integer.parseInt(configuration.getAttribute(HOST_PORT_ATTR, String.valueOf(DEFAULT_HOST_PORT)));
		} catch (NumberFormatException e) {
		} catch (CoreException e) {
		}
		return DEFAULT_HOST_PORT;
	}

	/**
	 * Same parse-and-fallback pattern with default 4820.
	 */
	public static int getTargetPort(ILaunchConfiguration configuration) {
		try {
			return Integer.parseInt(configuration.getAttribute(TARGET_PORT_ATTR, String.valueOf(DEFAULT_TARGET_PORT)));
		} catch (NumberFormatException e) {
		} catch (CoreException e) {
		}
		return DEFAULT_TARGET_PORT;
	}

	/**
	 * Returns true only when the configuration is non-null, its type's delegate is an
	 * AbstractDeviceLaunchConfigurationDelegate, that delegate reports a VM install, and
	 * J9Launching recognizes the install as J9. Every other case, including a CoreException, gives
	 * false.
	 */
	public static boolean isJ9Configuration(ILaunchConfiguration config) {
		if (config == null)
			return false;
		try {
			ILaunchConfigurationDelegate delegate = config.getType().getDelegate();
			if (!(delegate instanceof AbstractDeviceLaunchConfigurationDelegate)) {
				return false;
			}
			AbstractJavaLaunchConfigurationDelegate javaconfig = (AbstractJavaLaunchConfigurationDelegate) delegate;
			IVMInstall vmInstall = javaconfig.getVMInstall(config);
			if (vmInstall == null) {
				return false;
			}
			return J9Launching.isJ9VMInstall(vmInstall);

		} catch (CoreException ex) {
			// The failure is logged with the configuration's name before false is returned, so the
			// caller only sees a non-J9 answer.
			AnalyzerPlugin.logErrorStatus("Error accessing VM configuration data for: " + config.getName(), ex.getStatus()); //$NON-NLS-1$
			return false;
		}
	}
}
