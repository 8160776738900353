/*
 * Builds the main tab of the remote profiling launch dialog, where the user picks a project, a Jxe
 * build of that project, and one of two ways to get profiling data: listening on a network port or
 * importing an output file. The constructor creates the form controls and binds most of them to
 * launch configuration attributes. createChildren lays the controls out. The two radio buttons,
 * together with refreshSelection, decide which retrieval control is enabled and validated.
 * setDefaults, initializeFrom and performApply store that choice in the PROFILER_LAUNCH_TYPE
 * attribute as either the NET or the IMPORT value.
 */
package com.ibm.ive.profiler;

import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.j9.J9PluginImages;
import com.ibm.ive.j9.forms.wsdd.JavaProjectControl;
import com.ibm.ive.j9.forms.wsdd.LaunchableControl;
import com.ibm.ive.wsdd.forms.builder.GridLayoutFactory;
import com.ibm.ive.wsdd.forms.builder.TopLabelledBuilder;
import com.ibm.ive.wsdd.forms.controls.NativeFileControl;
import com.ibm.ive.wsdd.forms.controls.TextFormControl;
import com.ibm.ive.wsdd.forms.core.ErrorCollector;
import com.ibm.ive.wsdd.forms.core.IFormModifyListener;
import com.ibm.ive.wsdd.forms.core.IValueProvider;

import java.io.File;
import java.text.MessageFormat;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

/** 
 * The main tab within the remote SlProfiling launch config
 * dialog
 */
public class RemoteSLProfMainTab extends AbstractSLProfMainTab {
    private Image _image;
    private JavaProjectControl _javaProjCtrl;
    private LaunchableControl _launchCtrl;
    private Button _networkRadioB;
    private TextFormControl _portCtrl;
    private Button _fileRadioB;
    private NativeFileControl _fileCtrl;
    
    /**
     * refreshSelection puts these flag sets on whichever retrieval control is active and sets the
     * other control's flags to 0, so only one of the two carries them at a time.
     */
    private final long PORT_FLAGS = 1L;
    private final long FILE_FLAGS = 3L;
    /**
     * Constructs a new tab
     */
    public RemoteSLProfMainTab() {
        // The project chooser accepts only projects with one of the two listed natures; the error
        // messages set below cover an empty choice and a project without those natures.
        _javaProjCtrl = new JavaProjectControl(1L, new String[]{"com.ibm.ive.j9.J2MENature", "com.ibm.ive.j9.CustomNature"}); //$NON-NLS-1$ //$NON-NLS-2$
        _javaProjCtrl.setLabel(J9Plugin.getString("RemoteSLProfMainTab.&Project_1")); //$NON-NLS-1$
        _javaProjCtrl.setButtonText(J9Plugin.getString("RemoteSLProfMainTab.&Browse..._2")); //$NON-NLS-1$
		_javaProjCtrl.setRequiredErrorMessage(J9Plugin.getString("RemoteSLProfMainTab.Enter_a_J2ME_or_Custom_project_3")); //$NON-NLS-1$
		_javaProjCtrl.setInvalidErrorMessage(J9Plugin.getString("RemoteSLProfMainTab.The_project_specified_is_not_a_J2ME_or_Custom_project_4")); //$NON-NLS-1$
        _javaProjCtrl.initProjectContext();

        // The build chooser offers only launchables of the two listed kinds, and setJxeOnlyFlag
        // limits it further to Jxe builds.
        _launchCtrl = new LaunchableControl(1L, new String[]{"javamain", "midp"}); //$NON-NLS-1$ //$NON-NLS-2$
        _launchCtrl.setLabel(J9Plugin.getString("RemoteSLProfMainTab.&Jxe_Build_To_Optimize_5")); //$NON-NLS-1$
        _launchCtrl.setJxeOnlyFlag(true);
        _launchCtrl.setRequiredErrorMsg(J9Plugin.getString("RemoteSLProfMainTab.There_are_no_Jxe_builds_available_for_the_selected_project_6")); //$NON-NLS-1$
        // Every change to the project choice passes the new project to the build chooser, so the
        // builds listed always belong to the selected project.
        _javaProjCtrl.addModifyListener(new IFormModifyListener() {
        	/* (non-Javadoc)
			 * @see com.ibm.ive.wsdd.forms.core.IFormModifyListener#modifyEvent(com.ibm.ive.wsdd.forms.core.IValueProvider, boolean)
			 */
			public void modifyEvent(IValueProvider control, boolean causedByUserInput) {
				_launchCtrl.setProjectInput(_javaProjCtrl.getProject());
			} 
        });
        
        _portCtrl = new TextFormControl(PORT_FLAGS) {
        	public void checkErrors(ErrorCollector err) {
        		String text = getText();
        		if ("".equals(value)) { //$NON-NLS-1$
        			err.setError(J9Plugin.getString("RemoteSLProfMainTab.Enter_the_port_to_listen_for_a_connection_8"), 0); //$NON-NLS-1$
        			return;
        		}
        		// Text that is not a number is parsed as -1, so it fails the same range check as
        		// an out-of-range number; for example "abc" becomes -1 and "70000" is above 65535,
        		// and both get the invalid-port error.
        		int value = -1;
        		try {
        			value = Integer.parseInt(text);
        		} catch(NumberFormatException nfe) {
        			value = -1;
        		}
        		if (value < 1 || value > 65535) {
        			err.setError(J9Plugin.getString("RemoteSLProfMainTab.The_specified_port_is_invalid,_enter_a_number_1-65535_9"), 3); //$NON-NLS-1$
        			return;
        		}
        	}
        };
        _portCtrl.setLabel(J9Plugin.getString("RemoteSLProfMainTab.P&ort_10")); //$NON-NLS-1$
        // Five characters are enough for the largest valid port, 65535.
        _portCtrl.setTextLimit(5);
        _portCtrl.setValue("6000"); //$NON-NLS-1$

        // Only the two error messages are overridden; the rest of the file checking comes from
        // NativeFileControl, with "fdo" set below as the expected extension.
        _fileCtrl = new NativeFileControl(FILE_FLAGS) {
        	protected String getMissingErrorMessage() {
        		return J9Plugin.getString("RemoteSLProfMainTab.The_specified_file_does_not_exist_11"); //$NON-NLS-1$
        	}
        	protected String getRequiredMessage() {
        		return J9Plugin.getString("RemoteSLProfMainTab.Enter_a_profiler_output_file_to_import_12"); //$NON-NLS-1$
        	}
        };
        _fileCtrl.setLabel(J9Plugin.getString("RemoteSLProfMainTab.&Import_Profiler_Output_File_13")); //$NON-NLS-1$
        _fileCtrl.setButtonText(J9Plugin.getString("RemoteSLProfMainTab.Brows&e..._14")); //$NON-NLS-1$
        _fileCtrl.setExpectedExtensions(new String[]{"fdo"}); //$NON-NLS-1$
        
        // Controls added with a key are tied to that launch configuration attribute. The build
        // chooser has no key and is also registered as a state provider.
        addControl(IJavaLaunchConfigurationConstants.ATTR_PROJECT_NAME, _javaProjCtrl);
        addControl(_launchCtrl);
        addStateProvider(_launchCtrl);
        addControl("com.ibm.ive.j9.PROFILER_PORT", _portCtrl); //$NON-NLS-1$
        addControl("com.ibm.ive.j9.PROFILER_RETRIEVAL_FILENAME", _fileCtrl); //$NON-NLS-1$
    }
    
    /**
     * @see org.eclipse.debug.ui.ILaunchConfigurationTab#getName()
     */
    public String getName() {
        return J9Plugin.getString("RemoteSLProfMainTab.&Remote_Profiler_16"); //$NON-NLS-1$
    }
    
    /**
     * @see org.eclipse.debug.ui.ILaunchConfigurationTab#getImage()
     */
    public Image getImage() {
        // The image is created once, on the first call, and the same instance is returned after
        // that.
        if (_image == null) {
            _image = J9PluginImages.DESC_CLCL_IMG_SLPREMOTE_TAB.createImage(false);
        }
        return _image;
    }
    
    /**
     * @see com.ibm.ive.profiler.AbstractSLProfMainTab#getCompleteMessage()
     */
    protected String getCompleteMessage() {
        String msg;
        // This reads the radio button, so it depends on createChildren having created it. In
        // import mode the message names the chosen file without its path, plus the label of the
        // selected build.
        if (_networkRadioB.getSelection())
            msg = J9Plugin.getString("RemoteSLProfMainTab.Click_Run_to_listen_for_a_connection_from_J9_to_download_the_profiling_information._17"); //$NON-NLS-1$
        else
            msg = MessageFormat.format(
            		J9Plugin.getString("RemoteSLProfMainTab.Click_Run_to_import___{0}___and_apply_it_to_the_build___{1}__._18"), //$NON-NLS-1$
                    new String[] {new File(_fileCtrl.getFullFilename()).getName(), LaunchableControl.getLaunchableLabel(_launchCtrl.getLaunchable())} 
                    ); 
        // The same note about starting J9 remotely with -Xrunslprof is added to the end of both
        // messages.
        return new StringBuffer(String.valueOf(msg)).append(J9Plugin.getString("RemoteSLProfMainTab._nYou_can_launch_J9_remotely_in_profiling_mode_by_using_the_-Xrunslprof_option._19")) //$NON-NLS-1$
                                    .toString();   		 		
    }
    
    /**
     * Creates the controls of this tab
     */
    public void createChildren(Composite parent) {
        // The empty one-column labels act as spacers between the sections.
        TopLabelledBuilder topLabelBuilder = new TopLabelledBuilder(parent, false);
        GridLayoutFactory fact = topLabelBuilder.getLayoutFactory();
        fact.createLabel("", 1); //$NON-NLS-1$
        topLabelBuilder.createControl(_javaProjCtrl);
        fact.createLabel("", 1); //$NON-NLS-1$
        topLabelBuilder.createControl(_launchCtrl);
        fact.createLabel("", 1); //$NON-NLS-1$
        createRetrievalGroup(fact);
        fact.createLabel("", 1); //$NON-NLS-1$
        createOptimizationSettings(fact);
    }
        
    /**
     * @see org.eclipse.debug.ui.ILaunchConfigurationTab#setDefaults(org.eclipse.debug.core.ILaunchConfigurationWorkingCopy)
     */
    public void setDefaults(ILaunchConfigurationWorkingCopy config) {
        super.setDefaults(config);
        // A new configuration starts in network-listen mode.
        config.setAttribute("com.ibm.ive.j9.PROFILER_LAUNCH_TYPE", "com.ibm.ive.j9.PROFILER_LAUNCH_NET"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * @see org.eclipse.debug.ui.ILaunchConfigurationTab#initializeFrom(org.eclipse.debug.core.ILaunchConfiguration)
     */
    public void initializeFrom(ILaunchConfiguration config) {
        super.initializeFrom(config);
        try {
            // When the attribute is missing, NET is used, so network mode is selected. Any stored
            // value other than NET selects import mode.
            String launchType = config.getAttribute("com.ibm.ive.j9.PROFILER_LAUNCH_TYPE", "com.ibm.ive.j9.PROFILER_LAUNCH_NET"); //$NON-NLS-1$ //$NON-NLS-2$
            refreshSelection(launchType.equals("com.ibm.ive.j9.PROFILER_LAUNCH_NET")); //$NON-NLS-1$
        } catch (CoreException e) {
            J9Plugin.log(e);
        }
    }
    
    /**
     * @see org.eclipse.debug.ui.ILaunchConfigurationTab#performApply(org.eclipse.debug.core.ILaunchConfigurationWorkingCopy)
     */
    public void performApply(ILaunchConfigurationWorkingCopy config) {
        super.performApply(config);
        //need null check here in case performApply is called before createControl...
        if (_networkRadioB == null)
            return;
        // The launch type is written after super.performApply has stored the control values, and
        // it follows whichever radio button is selected.
        if (_networkRadioB.getSelection())
            config.setAttribute("com.ibm.ive.j9.PROFILER_LAUNCH_TYPE", "com.ibm.ive.j9.PROFILER_LAUNCH_NET"); //$NON-NLS-1$ //$NON-NLS-2$
        else
            config.setAttribute("com.ibm.ive.j9.PROFILER_LAUNCH_TYPE", "com.ibm.ive.j9.PROFILER_LAUNCH_IMPORT"); //$NON-NLS-1$ //$NON-NLS-2$
    }
    
    /**
     * The group has two columns, and the second one widens. Each radio button spans both columns.
     * The port label and field sit on an indented row beneath the network radio. The indent is set
     * back to 0 for the file radio row and then to 5 again for the file control, which spans both
     * columns.
     */
    private void createRetrievalGroup(GridLayoutFactory parentFact) {
        Group retrievalGroup = parentFact.createGroup(J9Plugin.getString("RemoteSLProfMainTab.Profiling_Information_Retrieval_24"), 1); //$NON-NLS-1$
        GridLayoutFactory fact = new GridLayoutFactory(retrievalGroup, 2);
        fact.setGrowingColumn(1, true);
        _networkRadioB = new Button(retrievalGroup, SWT.RADIO);
        _networkRadioB.setText(J9Plugin.getString("RemoteSLProfMainTab.&Listen_For_Remote_Connection_25")); //$NON-NLS-1$
        _networkRadioB.addSelectionListener(new SelectionAdapter() {
           public void widgetSelected(SelectionEvent e) {
               // The listener first updates the radios and controls, then asks the dialog to
               // update, so the dialog's refresh sees the new enabled state and flags.
               refreshSelection(true);
               updateLaunchConfigurationDialog();
           }
        });
        fact.beginRow();
        fact.attachLayoutData(_networkRadioB, 2);
        fact.beginRow();
        fact.setColumnIndent(0, 5);
        fact.createLabel(GridLayoutFactory.labelText(_portCtrl.getLabel()), 1);
        fact.createControl(_portCtrl, 1);
        _fileRadioB = new Button(retrievalGroup, SWT.RADIO);
        _fileRadioB.setText(GridLayoutFactory.labelText(_fileCtrl.getLabel()));
        _fileRadioB.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                refreshSelection(false);
                updateLaunchConfigurationDialog();
            }
        });
        fact.beginRow();
        fact.setColumnIndent(0,0);
        fact.attachLayoutData(_fileRadioB, 2);
        fact.beginRow();
        fact.setColumnIndent(0,5);
        fact.createControl(_fileCtrl, 2);
    }
  
    /**
     * Keeps the two radios set the opposite way to each other and enables only the chosen
     * retrieval control. It also swaps the flag sets, so the inactive control gets 0. It uses the
     * radio buttons, so createRetrievalGroup must have run first.
     */
    final void refreshSelection(boolean networkSelected) {
        _networkRadioB.setSelection(networkSelected);
        _fileRadioB.setSelection(!networkSelected);
        _portCtrl.setEnabled(networkSelected);
        _fileCtrl.setEnabled(!networkSelected);
        if (networkSelected) {
        	_portCtrl.setFlags(PORT_FLAGS);
        	_fileCtrl.setFlags(0L);
        	
        } else {
        	_portCtrl.setFlags(0L);
        	_fileCtrl.setFlags(FILE_FLAGS);        	
        }
        
    }
}
