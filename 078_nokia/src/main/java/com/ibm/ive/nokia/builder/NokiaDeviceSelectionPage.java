/*
 * Lets the user pick a connected device, deploy to it, and follow the progress. Showing the page
 * registers it as a deploy event listener and starts the wizard's runner; hiding it unregisters
 * the page and asks the wizard to stop the runner. The runner reports refreshed device lists,
 * status lines and results through the ev methods, and each one hands its widget update to the UI
 * thread with syncExec. Choosing a list entry enables Deploy, marks the page complete and stores
 * the name in the wizard, which the Deploy handler reads back. Deploying marks the page incomplete
 * until a failure or success event completes it again.
 */
package com.ibm.ive.nokia.builder;

import com.ibm.ive.j9.AbstractWSDDPlugin;
import com.ibm.ive.nokia.Messages;
import com.ibm.ive.wsdd.forms.builder.GridLayoutFactory;
import com.ibm.ive.wsdd.forms.builder.RowInfo;
import com.ibm.ive.wsdd.forms.builder.SimpleGridLayout;
import com.ibm.ive.wsdd.forms.controls.ScrollableTextControl;
import com.ibm.ive.wsdd.forms.core.FormConstants;
import com.ibm.ive.wsdd.forms.core.IFormModifyListener;
import com.ibm.ive.wsdd.forms.core.IValueProvider;
import com.ibm.ive.wsdd.forms.lists.ListControl;

import java.util.List;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

class NokiaDeviceSelectionPage extends WizardPage implements IDeployEventListener {
    private ScrollableTextControl _deployOutputTextControl;
    private ListControl _deviceListCtrl;
    private Button _deployButton;
    
    NokiaDeviceSelectionPage() {
        super("nokia device selection"); //$NON-NLS-1$
        setTitle(Messages.getString("NokiaDeviceSelectionPage.Device_Selection_2")); //$NON-NLS-1$
        setDescription(Messages.getString("NokiaDeviceSelectionPage.Select_a_device_to_deploy_to_3")); //$NON-NLS-1$
        
        // The page stays incomplete until a device is selected or a deploy attempt ends.
        setPageComplete(false);
        
        // The form controls are built here, before createControl makes their widgets, so the list
        // listener and its label exist from construction.
        _deployOutputTextControl = new ScrollableTextControl(false);
        _deviceListCtrl = new ListControl(FormConstants.NONE);
        _deviceListCtrl.setLabel(Messages.getString("NokiaDeviceSelectionPage.Connected_Devices_4")); //$NON-NLS-1$
        // The listener can fire before createControl has made the button, or before a wizard is
        // attached, hence the two null checks below.
        _deviceListCtrl.addModifyListener(new IFormModifyListener() {
            public void modifyEvent(IValueProvider control, boolean changed) {
                if (_deviceListCtrl.getValue() != null) {
                    if (_deployButton != null) {
                        _deployButton.setEnabled(true);
                    }
                    
                    setPageComplete(true);
                } else {
                    if (_deployButton != null) {
                        _deployButton.setEnabled(false);
                    }
                    
                    setPageComplete(false);
                }
                
                if (getNokiaWizard() != null) {
                    // A cleared selection stores null, which makes the Deploy handler skip
                    // deploying.
                    getNokiaWizard().setTargetDevice(
                            (String) _deviceListCtrl.getValue());
                }
            }
        });
    }

    public void createControl(Composite parent) {
        Composite control = new Composite(parent, SWT.NULL);
        // The grid has two columns: a growing first column for the list and the output, and a
        // default-width second column for the button and filler labels. Each row therefore needs
        // exactly two children, added in order.
        SimpleGridLayout layout = new SimpleGridLayout(2);
        layout.setMargins(new Point(0, 0));
        layout.setCol(0, RowInfo.createGrowing(1));
        layout.setCol(1, RowInfo.createDefault());
        control.setLayout(layout);
        
        // Row 0 holds the label and a filler, row 1 holds the list and the button, and row 2 holds
        // the output and a filler. Rows 1 and 2 share the extra height.
        layout.setRow(0, RowInfo.createDefault());
        Label deviceLabel = new Label(control, SWT.NULL);
        deviceLabel.setText(GridLayoutFactory.labelText(
                _deviceListCtrl.getLabel()));
        
        // filler for the second column
        new Label(control, SWT.NULL);
        
        layout.setRow(1, RowInfo.createGrowing(1));
        _deviceListCtrl.createControl(control);
        
        Composite buttonComposite = new Composite(control, SWT.NULL);
        SimpleGridLayout buttonLayout = new SimpleGridLayout(1);
        buttonLayout.setMargins(new Point(0, 0));
        buttonLayout.setCol(0, RowInfo.createDefault());
        buttonComposite.setLayout(buttonLayout);
        _deployButton = new Button(buttonComposite, SWT.PUSH);
        _deployButton.setText(Messages.getString("NokiaDeviceSelectionPage.De&ploy_5")); //$NON-NLS-1$
        _deployButton.setEnabled(false);
        _deployButton.addSelectionListener(new SelectionListener() {
            public void widgetSelected(SelectionEvent e) {
                NokiaDeviceDeployWizard wiz = getNokiaWizard();
                String targetDevice = wiz.getTargetDevice();
                // Deploy runs only for a non-empty name. Marking the page incomplete first keeps
                // Finish disabled until a failure or success event re-enables it.
                if (targetDevice != null && !targetDevice.equals("")) { //$NON-NLS-1$
                    setPageComplete(false);
                    wiz.getDeployer().deploy(targetDevice);
                }
            }
            
            public void widgetDefaultSelected(SelectionEvent e) {
                // Pressing Enter on the button takes the same path as clicking it.
                widgetSelected(e);
            }
        });
        
        layout.setRow(2, RowInfo.createGrowing(1));
        _deployOutputTextControl.createControl(control);
        
        // filler for the second column
        new Label(control, SWT.NULL);
        
        setControl(control);
    }

    public void setVisible(boolean visible) {
        super.setVisible(visible);
        
        if (visible) {
            // The page is attached as a listener before the runner is started.
            getNokiaWizard().getDeployer().addDeployEventListener(this);
            getNokiaWizard().startDeployer();
        } else {
            // getDeployer creates a runner if none exists, so removal always has a target.
            // stopDeployer then decides whether to actually stop it.
            getNokiaWizard().getDeployer().removeDeployEventListener(this);
            getNokiaWizard().stopDeployer();
        }
    }
    
    private NokiaDeviceDeployWizard getNokiaWizard() {
        return (NokiaDeviceDeployWizard) super.getWizard();
    }
    
    /**
     * syncExec runs the update on the display's UI thread and blocks the caller until it is done.
     * This lets any thread deliver events while widgets are only touched on the UI thread.
     */
    public void evAbort(final String errorMsg) {
        AbstractWSDDPlugin.getDisplay(getShell())
            .syncExec(new Runnable() {
            public void run() {
                setErrorMessage(errorMsg);
            }
        });
    }
    
    public void evDeviceRefresh(final List deviceList) {
        AbstractWSDDPlugin.getDisplay(getShell())
            .syncExec(new Runnable() {
            public void run() {
                // The list's contents are replaced with the new device list.
                _deviceListCtrl.setInput(deviceList);
            }
        });
    }
    
    public void evDeploymentStatus(final String statusMsg) {
        AbstractWSDDPlugin.getDisplay(getShell())
            .syncExec(new Runnable() {
            public void run() {
                // Each status message is appended on its own line. For example, "a" followed by
                // "b" leaves the text "a\nb\n".
                String oldText = _deployOutputTextControl.getText();
                _deployOutputTextControl.setText(oldText
                    + statusMsg + "\n"); //$NON-NLS-1$
            }
        });
    }
    
    public void evBuildFailed() {
        AbstractWSDDPlugin.getDisplay(getShell())
            .syncExec(new Runnable() {
            public void run() {
                setErrorMessage(Messages.getString("NokiaDeviceSelectionPage.Failed_to_build_the_MIDlet._8")); //$NON-NLS-1$
                // After a failed build, the page is completed again so the wizard can be finished.
                setPageComplete(true);
            }
        });
    }
    
    public void evDeployFailed() {
        AbstractWSDDPlugin.getDisplay(getShell())
            .syncExec(new Runnable() {
            public void run() {
                setErrorMessage(Messages.getString("NokiaDeviceSelectionPage.Failed_to_deploy_the_MIDlet._9")); //$NON-NLS-1$
                // As with a build failure, a failed deploy re-enables finishing.
                setPageComplete(true);
            }
        });
    }
    
    public void evDeploySucceeded() {
        AbstractWSDDPlugin.getDisplay(getShell())
            .syncExec(new Runnable() {
            public void run() {
                // Success is shown as a normal message rather than an error.
                setMessage(Messages.getString("NokiaDeviceSelectionPage.Deployment_was_successful._10")); //$NON-NLS-1$
                setPageComplete(true);
            }
        });
    }
}
