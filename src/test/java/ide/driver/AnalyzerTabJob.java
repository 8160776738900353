package ide.driver;

import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.ILaunchConfigurationTab;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

import com.ibm.ive.analyzer.launcher.AnalyzerTabGroup;

/**
 * A job in the running IDE: the Analyzer tab of the analyzer's launch configuration dialog
 * (AnalyzerTabGroup's first tab), run while the workspace has no device configuration for the tab
 * to list. The new tab shows a configuration whose polling interval is none of the listed ones and
 * is applied to it; then it shows one with a listed interval and the first one again, and is applied
 * again: the job notes the interval each apply leaves.
 */
class AnalyzerTabJob implements IdeDriver.Job {

	static final String INTERVAL= "com.ibm.ive.analyzer.POLLING_INTERVAL_ATTR"; //$NON-NLS-1$

	public Object run() throws Exception {
		final ILaunchConfigurationWorkingCopy listed= config("listed", 5); //$NON-NLS-1$
		final ILaunchConfigurationWorkingCopy odd= config("odd", 7); //$NON-NLS-1$
		final StringBuffer b= new StringBuffer();
		final Throwable[] failed= new Throwable[1];
		PlatformUI.getWorkbench().getDisplay().syncExec(() -> {
			Shell shell= new Shell(PlatformUI.getWorkbench().getDisplay());
			try {
				AnalyzerTabGroup group= new AnalyzerTabGroup();
				group.createTabs(null, "run"); //$NON-NLS-1$
				ILaunchConfigurationTab tab= group.getTabs()[0];
				tab.createControl(shell);
				b.append("new: ").append(apply(tab, odd)); //$NON-NLS-1$
				b.append(" listed: ").append(apply(tab, listed)); //$NON-NLS-1$
				b.append(" again: ").append(apply(tab, odd)); //$NON-NLS-1$
				tab.dispose();
			} catch (Throwable e) {
				failed[0]= e;
			} finally {
				shell.dispose();
			}
		});
		if (failed[0] instanceof Exception)
			throw (Exception) failed[0];
		if (failed[0] != null)
			throw (Error) failed[0];
		return b.toString();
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

	private static ILaunchConfigurationWorkingCopy config(String name, int interval) throws Exception {
		ILaunchConfigurationWorkingCopy config= DebugPlugin.getDefault().getLaunchManager()
				.getLaunchConfigurationType("com.ibm.ive.analyzer.launcher.AnalyzerLaunchConfigurationType").newInstance(null, name); //$NON-NLS-1$
		config.setAttribute(INTERVAL, interval);
		return config;
	}
}
