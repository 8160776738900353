/*
 * Chooses the tabs shown for a remote client launch configuration according to the launch mode.
 * Run mode gets the connect tab; any other mode is treated as debug and gets the debug tab
 * followed by the Java source lookup tab. In both cases a common tab fills the last slot, and each
 * tab is linked to the dialog before setTabs receives the array.
 */
package com.ibm.ive.eccomm.bde.ui.client.launching;

import com.ibm.ive.eccomm.bde.client.launching.IClientLaunchingConstants;

import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.ui.CommonTab;
import org.eclipse.debug.ui.ILaunchConfigurationDialog;
import org.eclipse.debug.ui.ILaunchConfigurationTab;
import org.eclipse.jdt.debug.ui.launchConfigurations.JavaSourceLookupTab;

public class RemoteClientTabGroup extends AbstractClientTabGroup {

    /* (non-Javadoc)
     * @see org.eclipse.debug.ui.ILaunchConfigurationTabGroup#createTabs(org.eclipse.debug.ui.ILaunchConfigurationDialog, java.lang.String)
     */
    public void createTabs(ILaunchConfigurationDialog dialog, String mode) {
        super.createTabs(dialog, mode);
        ILaunchConfigurationTab[] tabs;

        if (mode.equals(ILaunchManager.RUN_MODE)) {
            tabs= new ILaunchConfigurationTab[2];
            tabs[0]= new RemoteClientConnectTab();
            tabs[0].setLaunchConfigurationDialog(dialog);
        } else { // Assume mode is debug.
            tabs= new ILaunchConfigurationTab[3];
            tabs[0]= new RemoteClientDebugTab();
            tabs[0].setLaunchConfigurationDialog(dialog);
            tabs[1]= new JavaSourceLookupTab();
            tabs[1].setLaunchConfigurationDialog(dialog);
        }
        // Each array is one slot larger than its mode-specific tabs, so length minus one is the
        // free last slot: index 1 in run mode, index 2 otherwise.
        tabs[tabs.length - 1]= new CommonTab();
        tabs[tabs.length - 1].setLaunchConfigurationDialog(dialog);

        setTabs(tabs);
    }

    /* (non-Javadoc)
     * @see com.ibm.ive.eccomm.bde.ui.client.launching.AbstractClientTabGroup#getDefaultConfigurationName()
     */
    public String getDefaultConfigurationName() {
        return IClientLaunchingConstants.DEFAULT_REMOTE_CONFIG_NAME;
    }
}
