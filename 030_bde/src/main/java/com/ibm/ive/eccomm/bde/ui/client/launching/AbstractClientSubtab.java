/*
 * Base for client launch configuration subtabs. It gives them a ModifyListener that refreshes the
 * launch dialog, a grid spacer, and helpers that move program and VM argument strings between a
 * configuration and an ArgumentList.
 */
package com.ibm.ive.eccomm.bde.ui.client.launching;

import com.ibm.ive.eccomm.bde.client.launching.ArgumentList;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Abstract class for client subtabs to share common behaviour.
 */
public abstract class AbstractClientSubtab extends AbstractLaunchConfigurationTab {
    /**
     * Subclasses attach this to text fields so each edit asks the launch dialog to update from the
     * tabs.
     */
    protected ModifyListener listener = new ModifyListener() {
        public void modifyText(ModifyEvent e) {
            updateLaunchConfigurationDialog();
        }
    };

    protected void setProgramArguments(ILaunchConfigurationWorkingCopy configuration, ArgumentList list) {
        configuration.setAttribute(IJavaLaunchConfigurationConstants.ATTR_PROGRAM_ARGUMENTS, list.getArguments());
    }

    protected ArgumentList getVMArguments(ILaunchConfiguration configuration) throws CoreException {
        // A configuration without VM arguments yields an ArgumentList built from the empty string.
        String vmArgs = configuration.getAttribute(IJavaLaunchConfigurationConstants.ATTR_VM_ARGUMENTS, ""); //$NON-NLS-1$
        return new ArgumentList(vmArgs);
    }
    
    /**
     * Adds an empty label spanning spacerWidth grid columns, which leaves a blank row in a
     * GridLayout.
     */
    protected void createSpacer(Composite parent, int spacerWidth) {
        Label label = new Label(parent, SWT.NONE);
        GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        data.horizontalSpan = spacerWidth;
        label.setLayoutData(data);
    }

    protected void setVMArguments(ILaunchConfigurationWorkingCopy configuration, ArgumentList list) {
        // Replaces the whole VM argument attribute with the list's current argument string.
        configuration.setAttribute(IJavaLaunchConfigurationConstants.ATTR_VM_ARGUMENTS, list.getArguments());
    }
}
