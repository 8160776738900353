/*
 * Compares launch configuration mementos by the configurations they name: both strings are
 * resolved through the launch manager, and equal configurations give 0.
 */
package com.ibm.ive.analyzer.launcher;

import com.ibm.ive.analyzer.AnalyzerPlugin;

import java.util.Comparator;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;

public class MementoComparator implements Comparator {

	/* (non-Javadoc)
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	public int compare(Object first, Object second) {
		String memento1= (String) first;
		String memento2= (String) second;
		try {
			ILaunchConfiguration lc1 =
				DebugPlugin.getDefault().getLaunchManager().getLaunchConfiguration(memento1);
			ILaunchConfiguration lc2 =
				DebugPlugin.getDefault().getLaunchManager().getLaunchConfiguration(memento2);
			if (lc1.equals(lc2))
				return 0;
		} catch (CoreException e) {
			AnalyzerPlugin.log(e);
		}
		// Any other outcome, including a logged CoreException during resolution, yields -1; no
		// positive result is ever returned.
		return -1;
	}

}
