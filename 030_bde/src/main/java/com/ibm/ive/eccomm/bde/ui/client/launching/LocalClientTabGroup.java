/*
 * Builds the tabs for a local client launch configuration and controls the order in which they
 * save into it. performApply skips the client options and Java arguments tabs unless one of them
 * is the active tab. The active tab is applied last, so its current values are what end up saved.
 * A JRE tab subclass remembers that the user picked another JRE and, on its next apply, asks the
 * group to add or remove J9-specific VM arguments.
 */
package com.ibm.ive.eccomm.bde.ui.client.launching;

import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.client.launching.IClientLaunchingConstants;
import com.ibm.ive.eccomm.bde.client.launching.LocalClientLaunchUtils;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.CommonTab;
import org.eclipse.debug.ui.ILaunchConfigurationDialog;
import org.eclipse.debug.ui.ILaunchConfigurationTab;
import org.eclipse.jdt.debug.ui.launchConfigurations.JavaArgumentsTab;
import org.eclipse.jdt.debug.ui.launchConfigurations.JavaClasspathTab;
import org.eclipse.jdt.debug.ui.launchConfigurations.JavaJRETab;
import org.eclipse.jdt.debug.ui.launchConfigurations.JavaSourceLookupTab;

public class LocalClientTabGroup extends AbstractClientTabGroup {
    
    /**
     * Set by createTabs and read by performApply, so createTabs must run before any apply.
     */
    protected ILaunchConfigurationDialog dialog;
    protected ILaunchConfigurationTab optionsTab;
    protected ILaunchConfigurationTab javaArgumentsTab;

    public void createTabs(ILaunchConfigurationDialog dialog, String mode) {
        super.createTabs(dialog, mode);
        this.dialog = dialog;

        // The array order is the order the tabs appear in the dialog.
        ILaunchConfigurationTab tabs[] = new ILaunchConfigurationTab[6];
        tabs[0] = new ClientOptionsTab();
        tabs[0].setLaunchConfigurationDialog(dialog);

        tabs[1] = new JavaArgumentsTab();
        tabs[1].setLaunchConfigurationDialog(dialog);

        tabs[2] = new JavaClasspathTab();
        tabs[2].setLaunchConfigurationDialog(dialog);
        
        tabs[3] = new LocalClientJavaJRETab (this);
        tabs[3].setLaunchConfigurationDialog(dialog);

        tabs[4] = new JavaSourceLookupTab();
        tabs[4].setLaunchConfigurationDialog(dialog);
        
        tabs[5] = new CommonTab();
        tabs[5].setLaunchConfigurationDialog(dialog);
        
        setTabs(tabs);
        
        // Kept so performApply can pick out these two tabs by identity.
        optionsTab = tabs[0];
        javaArgumentsTab = tabs[1];
    }
    public void setDefaults (ILaunchConfigurationWorkingCopy config) {
        super.setDefaults (config);
        LocalClientLaunchUtils.setDefaults (config);
    }
    public String getDefaultConfigurationName() {
        return IClientLaunchingConstants.DEFAULT_LOCAL_CONFIG_NAME;
    }
    public void performApply(ILaunchConfigurationWorkingCopy configuration) {
        ILaunchConfigurationTab[] tabs = dialog.getTabs();
        
        // Get the currently active tab so that it can be applied last.
        ILaunchConfigurationTab activeTab = dialog.getActiveTab();
        
        // When the active tab is one of the other four, it is applied here and again below, and
        // the second apply decides its final values.
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == javaArgumentsTab) {
                continue;
            }
            if (tabs[i] == optionsTab) {
                continue;
            }
            tabs[i].performApply(configuration);
        }
        // This is the only path by which the options or arguments tab is applied, and only while
        // it is the active tab.
        if (activeTab != null) {
            activeTab.performApply(configuration);
        }
    }
    /**
     * Applies as a normal JRE tab, then runs the J9 argument adjustment only after a JRE selection
     * change.
     */
    static class LocalClientJavaJRETab extends JavaJRETab {
        boolean shouldModifyArguments;
        final LocalClientTabGroup tabGroup;
        
        LocalClientJavaJRETab (LocalClientTabGroup tabGroup) {
            super();
            this.tabGroup = tabGroup;
            this.shouldModifyArguments = false;
        }
        
        /**
         * Mark that we should modify the launch configuration arguments
         * related to j9 VMs the next time we apply config changes.
         */
        public void handleSelectedJREChanged() {
            super.handleSelectedJREChanged();
        	// Only marks the change; the working copy is not available until performApply.
        	shouldModifyArguments = true;
        }
        public void performApply(ILaunchConfigurationWorkingCopy configuration) {
            // The JRE attributes are written first so the adjustment sees the new JRE; the flag is
            // cleared so the arguments change once per selection.
            super.performApply(configuration);
        	if (shouldModifyArguments) {
        		tabGroup.handleJREChange (configuration);
        		shouldModifyArguments = false;
        	}
        }
    }
    
    /**
     * This will check what type the newly selected JRE is, and modify
     * the client arguments related to particular JREs (for j9 VMs only)
     * to the launch configuration.
     */
    protected void handleJREChange (ILaunchConfigurationWorkingCopy workingCopy) {
        try {
			// A failure is logged as a warning; the rest of the apply has already gone through.
			LocalClientLaunchUtils.addOrRemoveJ9SpecificVMArgs (workingCopy);
		} catch (CoreException e) {
			CDSPlugin.log (new Status (IStatus.WARNING,
			        CDSPlugin.getPluginId(), 0, "Could not properly set J9 argument additions on JRE change", e)); //$NON-NLS-1$
		}
    }
}
