package ide.driver;

import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.ILaunchConfigurationTab;
import org.eclipse.jdt.internal.launching.j9.J9VMInstallType;
import org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

import com.ibm.ive.analyzer.launcher.AnalyzerTabGroup;

/**
 * A job in the running IDE: the Analyzer tab of the analyzer's launch configuration dialog
 * (AnalyzerTabGroup's first tab), with a device configuration on the device VM for the tab to list.
 * The tab shows a configuration that nests it, then one whose nested configuration is missing: the
 * job notes whether the tab is valid and what its apply writes as nested configuration.
 * Then it shows a configuration whose polling interval is none of the listed ones and notes the
 * interval its apply leaves.
 */
class AnalyzerTabJob implements IdeDriver.Job {

	static final String NESTED= "com.ibm.ive.analyzer.NESTED_MEMENTO_ATTR"; //$NON-NLS-1$
	static final String INTERVAL= "com.ibm.ive.analyzer.POLLING_INTERVAL_ATTR"; //$NON-NLS-1$

	public Object run() throws Exception {
		// a device configuration on the device VM: the tab lists it
		ILaunchConfigurationWorkingCopy device= DebugPlugin.getDefault().getLaunchManager()
				.getLaunchConfigurationType("com.ibm.ive.j9.launchconfig.JavaDeviceApplication").newInstance(null, "nested"); //$NON-NLS-1$ //$NON-NLS-2$
		device.setAttribute(IJavaLaunchConfigurationConstants.ATTR_VM_INSTALL_NAME, "devicevm"); //$NON-NLS-1$
		device.setAttribute(IJavaLaunchConfigurationConstants.ATTR_VM_INSTALL_TYPE, J9VMInstallType.ID);
		ILaunchConfiguration demo= device.doSave();
		final ILaunchConfigurationWorkingCopy shown= config("shown", demo.getMemento(), 5); //$NON-NLS-1$
		final ILaunchConfigurationWorkingCopy missing= config("missing", null, 5); //$NON-NLS-1$
		final ILaunchConfigurationWorkingCopy odd= config("odd", demo.getMemento(), 7); //$NON-NLS-1$
		return IdeDriver.ui(() -> {
			Shell shell= new Shell(PlatformUI.getWorkbench().getDisplay());
			try {
				StringBuffer b= new StringBuffer();
				AnalyzerTabGroup group= new AnalyzerTabGroup();
				group.createTabs(null, "run"); //$NON-NLS-1$
				ILaunchConfigurationTab tab= group.getTabs()[0];
				tab.createControl(shell);
				b.append("fresh: ").append(apply(tab, odd)); //$NON-NLS-1$
				tab.initializeFrom(shown);
				b.append(" shown: valid=").append(tab.isValid(shown)); //$NON-NLS-1$
				tab.initializeFrom(missing);
				b.append(" missing: valid=").append(tab.isValid(missing)); //$NON-NLS-1$
				tab.performApply(missing);
				b.append(" nestedWritten=").append(missing.getAttribute(NESTED, (String) null) != null); //$NON-NLS-1$
				b.append(" reused: ").append(apply(tab, odd)); //$NON-NLS-1$
				tab.dispose();
				return b.toString();
			} finally {
				shell.dispose();
			}
		});
	}

	/** Shows the configuration and applies the tab to it: the interval it then holds. */
	private static String apply(ILaunchConfigurationTab tab, ILaunchConfigurationWorkingCopy config) throws Exception {
		tab.initializeFrom(config);
		try {
			tab.performApply(config);
		} catch (RuntimeException e) {
			return e.toString();
		}
		return "interval=" + config.getAttribute(INTERVAL, -1); //$NON-NLS-1$
	}

	private static ILaunchConfigurationWorkingCopy config(String name, String nested, int interval) throws Exception {
		ILaunchConfigurationWorkingCopy config= DebugPlugin.getDefault().getLaunchManager()
				.getLaunchConfigurationType("com.ibm.ive.analyzer.launcher.AnalyzerLaunchConfigurationType").newInstance(null, name); //$NON-NLS-1$
		if (nested != null)
			config.setAttribute(NESTED, nested);
		config.setAttribute(INTERVAL, interval);
		return config;
	}
}
