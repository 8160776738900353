/*
 * Builds the tabs for the remote client launch configuration type and picks them by launch mode.
 * Run mode gets the connect tab, and every other mode gets the debug tab, which includes the
 * connect fields, plus Java source lookup. Both sets end with the common tab.
 */
package com.ibm.ive.eccomm.bde.ui.client.launching;

import com.ibm.ive.eccomm.bde.client.launching.IClientLaunchingConstants;

import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.ui.CommonTab;
import org.eclipse.debug.ui.ILaunchConfigurationDialog;
import org.eclipse.debug.ui.ILaunchConfigurationTab;
import org.eclipse.jdt.debug.ui.launchConfigurations.JavaSourceLookupTab;

public class RemoteClientTabGroup extends AbstractClientTabGroup
{

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.debug.ui.ILaunchConfigurationTabGroup#createTabs(org.eclipse.debug.ui.ILaunchConfigurationDialog,
     *      java.lang.String)
     */
    @Override
    public void createTabs(ILaunchConfigurationDialog dialog, String mode)
    {
        super.createTabs(dialog, mode);
        ILaunchConfigurationTab[] tabs;
        // Any mode other than run, debug included, takes the else branch.
        if (mode.equals(ILaunchManager.RUN_MODE))
        {
            tabs = new ILaunchConfigurationTab[2];
            tabs[0] = new RemoteClientConnectTab();
            tabs[0].setLaunchConfigurationDialog(dialog);
        }
        else
        {
            tabs = new ILaunchConfigurationTab[3];
            tabs[0] = new RemoteClientDebugTab();
            tabs[0].setLaunchConfigurationDialog(dialog);
            tabs[1] = new JavaSourceLookupTab();
            tabs[1].setLaunchConfigurationDialog(dialog);
        }
        // The common tab always fills the last slot: index 1 in run mode and index 2 otherwise.
        // That is why each array has one more slot than the tabs its branch sets.
        tabs[tabs.length - 1] = new CommonTab();
        tabs[tabs.length - 1].setLaunchConfigurationDialog(dialog);
        setTabs(tabs);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.ive.eccomm.bde.ui.client.launching.AbstractClientTabGroup#getDefaultConfigurationName()
     */
    @Override
    public String getDefaultConfigurationName()
    {
        return IClientLaunchingConstants.DEFAULT_REMOTE_CONFIG_NAME;
    }
}
