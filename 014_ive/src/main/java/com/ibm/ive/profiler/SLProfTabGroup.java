/*
 * Supplies the profiler launch dialog with its tab set: the profiler main tab followed by the
 * standard common tab.
 */
package com.ibm.ive.profiler;

import org.eclipse.debug.ui.AbstractLaunchConfigurationTabGroup;
import org.eclipse.debug.ui.CommonTab;
import org.eclipse.debug.ui.ILaunchConfigurationDialog;
import org.eclipse.debug.ui.ILaunchConfigurationTab;

/**
 * Tab group for the Smartlinker Profiler tools
 */
public class SLProfTabGroup extends AbstractLaunchConfigurationTabGroup {

    /**
     * mode is not consulted, so every launch mode gets the same two tabs.
     */
    public void createTabs(ILaunchConfigurationDialog dialog, String mode) {
        ILaunchConfigurationTab[] tabs= new ILaunchConfigurationTab[] {
                new SLProfMainTab(),
                new CommonTab()
        };
        setTabs(tabs);
    }
}
