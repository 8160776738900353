/*
 * Builds the main launch tab for running a Java main class on a device or JRE, with three stacked
 * inputs: project, device and application. The constructor creates and labels the controls and
 * wires listeners so that changing the project or device feeds the launchable control. The project
 * and device values are stored under launch configuration attribute keys. The launchable control
 * is also registered as a state provider. Changing the device reloads the dynamic JRE area that
 * createChildren sets up below the three controls.
 */
package com.ibm.ive.j9.launchconfig;

import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.j9.J9PluginImages;
import com.ibm.ive.j9.deviceconfig.IDeviceConfiguration;
import com.ibm.ive.j9.forms.wsdd.DeviceControl;
import com.ibm.ive.j9.forms.wsdd.JavaProjectControl;
import com.ibm.ive.j9.forms.wsdd.LaunchableControl;
import com.ibm.ive.wsdd.forms.builder.TopLabelledBuilder;
import com.ibm.ive.wsdd.forms.core.IFormModifyListener;
import com.ibm.ive.wsdd.forms.core.IValueProvider;

import org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

/**
 * A launch configuration tab that displays and edits
 * launch configuration attributes.  The Java Main-type Tab
 * displays all input data for launching a J2ME or Custom Java Application
 * on a device in the WSDB.
 */

public class JavaDeviceMainTab extends AbstractWSDDMainTab {
	
	private Image _image;
	private JavaProjectControl _javaProjCtrl;
	private DeviceControl _deviceCtrl;
	protected LaunchableControl _launchCtrl;
	
	public JavaDeviceMainTab() {
		super();
		// Only projects with one of the two listed natures are accepted; the second array holds
		// the JCL names midp10 and jclMidp used by the control.
		_javaProjCtrl= new JavaProjectControl(1L, new String[] {"com.ibm.ive.j9.J2MENature", "com.ibm.ive.j9.CustomNature"}, new String[] {IWSDDLaunchConfigurationConstants.MIDP_JCL_NAME, IWSDDLaunchConfigurationConstants.MIDP_JCL_DIR_NAME_2_2_AND_LATER}, false); //$NON-NLS-1$ //$NON-NLS-2$
		_javaProjCtrl.setLabel(J9Plugin.getString("JavaDeviceMainTab.&Project_1")); //$NON-NLS-1$
		_javaProjCtrl.setButtonText(J9Plugin.getString("JavaDeviceMainTab.&Browse..._2")); //$NON-NLS-1$
		_javaProjCtrl.setRequiredErrorMessage(J9Plugin.getString("JavaDeviceMainTab.Enter_a_J2ME_or_Custom_project_3")); //$NON-NLS-1$
		_javaProjCtrl.setInvalidErrorMessage(J9Plugin.getString("JavaDeviceMainTab.The_project_specified_is_not_a_J2ME_or_Custom_project_4")); //$NON-NLS-1$
		_javaProjCtrl.initProjectContext();
		
		_deviceCtrl= new DeviceControl(1L, IWSDDLaunchConfigurationConstants.MAINCLASS_APPLICATION_TYPE);
		_deviceCtrl.setLabel(J9Plugin.getString("JavaDeviceMainTab.&Device_or_JRE_5")); //$NON-NLS-1$
		_deviceCtrl.setRequiredErrorMsg(J9Plugin.getString("JavaDeviceMainTab.There_are_no_VMs_or_devices_currently_configured_to_run_Java_applications_6")); //$NON-NLS-1$
				
		_launchCtrl= new LaunchableControl(1L, new String[] {IWSDDLaunchConfigurationConstants.MAINCLASS_APPLICATION_TYPE});
		_launchCtrl.setLabel(J9Plugin.getString("JavaDeviceMainTab.Java_&Application_7")); //$NON-NLS-1$
		_launchCtrl.setRequiredErrorMsg(J9Plugin.getString("JavaDeviceMainTab.There_are_no_Java_applications_available_for_the_selected_project_and_device_8")); //$NON-NLS-1$
		
		// add listeners
		_javaProjCtrl.addModifyListener(new IFormModifyListener() {
			// Each project change passes the newly selected project to the launchable control, so
			// its choices follow the project.
			public void modifyEvent(IValueProvider control, boolean validateRequired) {
				_launchCtrl.setProjectInput(_javaProjCtrl.getProject());
			}
		});

		_deviceCtrl.addModifyListener(new IFormModifyListener() {
			// After every device change, the device goes to the launchable control, then the
			// dynamic JRE area is reloaded, then the JRE settings are initialized, in that order.
			public void modifyEvent(IValueProvider control, boolean validateRequired) {
				_launchCtrl.setDeviceInput(getDevice());
				loadDynamicJREArea();
				initializeJRESettings();
			}
		});
				
		// add controls
		addControl(IJavaLaunchConfigurationConstants.ATTR_PROJECT_NAME, _javaProjCtrl);
		addControl(IWSDDLaunchConfigurationConstants.ATTR_DEVICE, _deviceCtrl);
		
		addControl(_launchCtrl);
		addStateProvider(_launchCtrl);
	}
	
	public String getName() {
		return J9Plugin.getString("JavaDeviceMainTab.&Java_Application_9"); //$NON-NLS-1$
	}
	
	public Image getImage() {
		// Created on first request and then cached; createImage(false) returns null if it fails,
		// so a failed image is tried again on the next call.
		if (_image == null) {
			_image= J9PluginImages.DESC_CLCL_IMG_CONNECT_TAB.createImage(false);
		}
		return _image;
	}
	
	protected void createChildren(Composite mainFrame) {
		// Lays out project, device and application from top to bottom, each after a one-unit
		// vertical spacer, with the dynamic tab holder last.
		TopLabelledBuilder tlb= new TopLabelledBuilder(mainFrame, false);
		
		createVerticalSpacer(mainFrame, 1);
		tlb.createControl(_javaProjCtrl);
		
		createVerticalSpacer(mainFrame, 1);
		tlb.createControl(_deviceCtrl);
		
		createVerticalSpacer(mainFrame, 1);

		tlb.createControl(_launchCtrl);
		
		createDynamicTabHolder(mainFrame);		
	}
		
	/**
	 * Returns whatever device the device control currently holds; the device listener reads it
	 * here to feed the launchable control.
	 */
	protected IDeviceConfiguration getDevice() {
		return _deviceCtrl.getDevice();
	}	
}
