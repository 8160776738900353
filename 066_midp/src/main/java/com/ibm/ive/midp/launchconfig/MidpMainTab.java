/*
 * Defines the launch-configuration tab for running a MIDlet suite, built from three form controls:
 * a project, a device or JRE, and a MIDlet suite. The constructor labels the controls, registers
 * them with the base tab, and adds modify listeners that push each project or device change into
 * the suite control, so the suites it offers follow the current pair. createChildren lays the
 * controls out top to bottom. launchableIsValid reports an error while no suite is chosen.
 */
package com.ibm.ive.midp.launchconfig;

import com.ibm.ive.j9.J9PluginImages;
import com.ibm.ive.j9.deviceconfig.IDeviceConfiguration;
import com.ibm.ive.j9.forms.eclipse.ProjectControl;
import com.ibm.ive.j9.forms.wsdd.DeviceControl;
import com.ibm.ive.j9.forms.wsdd.JavaProjectControl;
import com.ibm.ive.j9.forms.wsdd.LaunchableControl;
import com.ibm.ive.j9.launchconfig.AbstractWSDDMainTab;
import com.ibm.ive.midp.MidpPlugin;
import com.ibm.ive.wsdd.forms.builder.IFormBuilder;
import com.ibm.ive.wsdd.forms.builder.TopLabelledBuilder;
import com.ibm.ive.wsdd.forms.controls.AbstractFormControl;
import com.ibm.ive.wsdd.forms.core.FormConstants;
import com.ibm.ive.wsdd.forms.core.IFormModifyListener;
import com.ibm.ive.wsdd.forms.core.IValueProvider;

import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

public class MidpMainTab extends AbstractWSDDMainTab {
	/**
	 * Created during field initialization, so it already exists when the constructor body sets its
	 * labels and attaches its listener; both string arrays are passed to JavaProjectControl as
	 * given.
	 */
	private JavaProjectControl _javaProjCtrl= new JavaProjectControl(FormConstants.REQUIRED, new String[] {"com.ibm.ive.j9.J2MENature", "com.ibm.ive.j9.CustomNature"}, new String[] {"jclMidp", "jclMidpNG", "midp20", "midp20"}, true); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
	private Image _image;
	private DeviceControl _deviceCtrl;
	private LaunchableControl _launchCtrl;

	/**
	 * Constructor for MidpMainTab
	 */
	public MidpMainTab() {
		super();
		
		_javaProjCtrl.setLabel(MidpPlugin.getString("MidpMainTab.&Project_2")); //$NON-NLS-1$
		_javaProjCtrl.setButtonText(MidpPlugin.getString("MidpMainTab.&Browse..._3")); //$NON-NLS-1$
		_javaProjCtrl.setRequiredErrorMessage(MidpPlugin.getString("MidpMainTab.Enter_a_J2ME-MIDP_project_4")); //$NON-NLS-1$
		_javaProjCtrl.setInvalidErrorMessage(MidpPlugin.getString("MidpMainTab.The_project_specified_is_not_a_MIDP_project_5")); //$NON-NLS-1$
		_javaProjCtrl.initProjectContext();

		_deviceCtrl = new DeviceControl(FormConstants.REQUIRED, "midp"); //$NON-NLS-1$
		_deviceCtrl.setLabel(MidpPlugin.getString("MidpMainTab.&Device_or_JRE_6")); //$NON-NLS-1$
		_deviceCtrl.setRequiredErrorMsg(MidpPlugin.getString("MidpMainTab.There_are_no_VMs_or_devices_currently_configured_to_run_MIDlets_7")); //$NON-NLS-1$

		_launchCtrl = new LaunchableControl(FormConstants.REQUIRED, new String[] {"midp"}); //$NON-NLS-1$
		_launchCtrl.setLabel(MidpPlugin.getString("MidpMainTab.MIDlet_&Suite_8")); //$NON-NLS-1$
		_launchCtrl.setRequiredErrorMsg(MidpPlugin.getString("MidpMainTab.There_are_no_MIDlet_suites_available_for_the_selected_project_and_device_9")); //$NON-NLS-1$
			
		// Keeps the suite control in step with the project: each project change hands the newly
		// chosen project to the suite control as its input.
		_javaProjCtrl.addModifyListener(new IFormModifyListener() {
			public void modifyEvent(IValueProvider control, boolean interactive) {
				_launchCtrl.setProjectInput(_javaProjCtrl.getProject());
			}
		});
		// A device change first updates the suite control's device input, then rebuilds the
		// dynamic JRE area and re-initializes the JRE settings, so both follow the new device.
		_deviceCtrl.addModifyListener(new IFormModifyListener() {
			public void modifyEvent(IValueProvider control, boolean interactive) {
				_launchCtrl.setDeviceInput(_deviceCtrl.getDevice());
				loadDynamicJREArea();
				initializeJRESettings();
			}
		});

		// The project and device controls are registered under launch attribute keys, while the
		// suite control is registered without a key and is also added as a state provider.
		addControl(IJavaLaunchConfigurationConstants.ATTR_PROJECT_NAME, _javaProjCtrl);
		addControl("com.ibm.ive.j9.DEVICE", _deviceCtrl); //$NON-NLS-1$
		addControl(_launchCtrl);
		addStateProvider(_launchCtrl);
	}
	

	
	public String getName() {
		return MidpPlugin.getString("MidpMainTab.&MIDlet_Suite_10"); //$NON-NLS-1$
	}
	

	public Image getImage() {
		// The image is created on the first request and cached in _image, so later calls return
		// the same instance.
		if (_image==null)
			_image= J9PluginImages.DESC_CLCL_IMG_CONNECT_TAB.createImage(false);
		return _image;
	}


	/**
	 * Builds the form in a fixed order: spacer, project, spacer, device, spacer, suite, then the
	 * holder for the dynamic JRE area below them.
	 */
	protected void createChildren(Composite parent) {
		IFormBuilder builder= new TopLabelledBuilder(parent, false);
		
		createVerticalSpacer(parent,1);	
		builder.createControl(_javaProjCtrl);
		createVerticalSpacer(parent,1);		
		builder.createControl(_deviceCtrl);
		createVerticalSpacer(parent,1);		
		builder.createControl(_launchCtrl);
		
		createDynamicTabHolder(parent);		
	}
	
	protected IDeviceConfiguration getDevice() {
		return _deviceCtrl.getDevice();
	}

	/**
	 * Validity depends only on whether the suite control holds a launchable, and the configuration
	 * argument is not read; on failure the tab's error message is set and false is returned.
	 */
	protected boolean launchableIsValid(ILaunchConfiguration configuration) {
		if (_launchCtrl.getLaunchable() == null) {
			setErrorMessage(MidpPlugin.getString("Launch.No_MIDletSuite_specified")); //$NON-NLS-1$
			return false;
		}
		return true;
	}
}
