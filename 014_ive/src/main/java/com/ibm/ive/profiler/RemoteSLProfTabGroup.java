package com.ibm.ive.profiler;

import org.eclipse.debug.ui.AbstractLaunchConfigurationTabGroup;
import org.eclipse.debug.ui.CommonTab;
import org.eclipse.debug.ui.ILaunchConfigurationDialog;
import org.eclipse.debug.ui.ILaunchConfigurationTab;

/** 
 * A tab group which defines a tab for launching remote 
 * Swiss Lightning profiling
 */
public class RemoteSLProfTabGroup extends AbstractLaunchConfigurationTabGroup {
    /**
     * @see org.eclipse.debug.ui.ILaunchConfigurationTabGroup#createTabs(org.eclipse.debug.ui.ILaunchConfigurationDialog, String)
     */
    public void createTabs(ILaunchConfigurationDialog dialog, String mode) {
        // The remote profiling main tab comes first, followed by the standard common launch
        // settings tab.
        ILaunchConfigurationTab[] tabs = new ILaunchConfigurationTab[] {
                new RemoteSLProfMainTab(),
                new CommonTab()
            };
            setTabs(tabs);
    }
}
