/*
 * Builds the launch-dialog tab where the user picks an existing device launch configuration to
 * profile and sets the profiling mode, the sample period and three on/off options. The constructor
 * creates and preloads every control and registers each one with the base tab under a string key.
 * createChildren later lays out those same instances, so it depends on the constructor having
 * built them. The nested control narrows the offered configurations to J9 device launches that
 * build a jxe, and performApply marks every saved configuration as a local profiler launch.
 */
package com.ibm.ive.profiler;

import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.j9.J9PluginImages;
import com.ibm.ive.j9.forms.eclipse.LaunchConfigControl;
import com.ibm.ive.j9.launchconfig.AbstractDeviceLaunchConfigurationDelegate;
import com.ibm.ive.j9.launchconfig.ILaunchable;
import com.ibm.ive.j9.launchconfig.IWSDDLaunchConfigurationConstants;
import com.ibm.ive.j9.launchconfig.JxeBuildable;
import com.ibm.ive.j9.launchconfig.WSDDLaunching;
import com.ibm.ive.midp.launchconfig.DeviceJadBuildable;
import com.ibm.ive.wsdd.forms.builder.GridLayoutFactory;
import com.ibm.ive.wsdd.forms.builder.LeftLabelledBuilder;
import com.ibm.ive.wsdd.forms.builder.TopLabelledBuilder;
import com.ibm.ive.wsdd.forms.controls.CheckboxControl;
import com.ibm.ive.wsdd.forms.controls.TextFormControl;
import com.ibm.ive.wsdd.forms.core.ErrorCollector;
import com.ibm.ive.wsdd.forms.lists.ComboControl;

import java.text.MessageFormat;
import java.util.ArrayList;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.model.ILaunchConfigurationDelegate;
import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jdt.launching.j9.J9Launching;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

public class SLProfMainTab extends AbstractSLProfMainTab {
    private Image _image;
    private LaunchConfigControl _launchConfigCtrl = new J9LaunchConfigControl(this, 1L);
    
    private ComboControl _modeCtrl;
    private TextFormControl _periodCtrl;
    private CheckboxControl[] _checkCtrls;
    
    public SLProfMainTab() {
        _launchConfigCtrl.setLabel(J9Plugin.getString("SLProfMainTab.&Jxe_Launch_Configuration_1")); //$NON-NLS-1$
        
        ArrayList modesList= new ArrayList();
        modesList.add(new String(IWSDDLaunchConfigurationConstants.ATTR_PROFILER_MODE_OPT1));
        modesList.add(new String(IWSDDLaunchConfigurationConstants.ATTR_PROFILER_MODE_OPT2));
        
        _modeCtrl= new ComboControl(1L);
        _modeCtrl.setLabel(J9Plugin.getString("SLProfMainTab.&Mode_2")); //$NON-NLS-1$
        _modeCtrl.setInput(modesList);
        // Preselects the first option, so the combo never starts with no mode chosen.
        _modeCtrl.setValue(modesList.get(0));
        
        // period text control
        _periodCtrl= new TextFormControl(1L) {
            // Empty text raises the error with code 0; text that is not a whole number, or is
            // below 1, raises it with code 3. For example "abc" fails parsing and falls back to
            // -1, "0" and "-5" parse but fail the lower bound, and "250" passes.
            public void checkErrors(ErrorCollector collector) {
                String value= getText();
                if ("".equals(value)) { //$NON-NLS-1$
                    collector.setError(J9Plugin.getString("SLProfMainTab.Enter_a_sampling_period_(in_milliseconds)_4"), //$NON-NLS-1$
                            0);
                } else {
                    // The -1 sentinel lets a parse failure fall into the same below-1 check as
                    // zero and negative values.
                    int period= -1;
                    try {
                        period= Integer.parseInt(value);
                    } catch (NumberFormatException e) {
                        period= -1;
                    }
                    if (period < 1) {
                        collector.setError(J9Plugin.getString("SLProfMainTab.Sampling_period_must_be_1_or_more_milliseconds_5"), //$NON-NLS-1$
                                3);                          
                    }
                }
            }
        };
        _periodCtrl.setLabel(J9Plugin.getString("SLProfMainTab.Sample_&Period_(ms)_6")); //$NON-NLS-1$
        // Nine characters keep any digit string at most 999,999,999, which is below
        // Integer.MAX_VALUE (2,147,483,647), so parseInt cannot overflow on digits alone.
        _periodCtrl.setTextLimit(9);
        _periodCtrl.setValue(new String(J9Plugin.getString("SLProfMainTab.1_7"))); //$NON-NLS-1$
        
        // check controls
        _checkCtrls= new CheckboxControl[3];
        
        _checkCtrls[0]= new CheckboxControl(J9Plugin.getString("SLProfMainTab.Start_From_Trace_&Event_8")); //$NON-NLS-1$
        _checkCtrls[0].setSelection(false);
        _checkCtrls[1]= new CheckboxControl(J9Plugin.getString("SLProfMainTab.&Verbose_9")); //$NON-NLS-1$
        _checkCtrls[1].setSelection(false);
        _checkCtrls[2]= new CheckboxControl(J9Plugin.getString("SLProfMainTab.Optimize_For_Small_&Applications_10")); //$NON-NLS-1$
        _checkCtrls[2].setSelection(false);
                
        // Each key binds one control to the base tab; the three checkbox keys follow array indices
        // 0 to 2, so reordering the array without reordering these lines swaps the options.
        addControl("com.ibm.ive.j9.PROFILER_LAUNCH_CONFIGURATION", _launchConfigCtrl); //$NON-NLS-1$
        addControl("com.ibm.ive.j9.PROFILER_MODE", _modeCtrl); //$NON-NLS-1$
        addControl("com.ibm.ive.j9.PROFILER_SAMPLE_PERIOD", _periodCtrl); //$NON-NLS-1$
        addControl("com.ibm.ive.j9.PROFILER_START_TRACE", _checkCtrls[0]); //$NON-NLS-1$
        addControl("com.ibm.ive.j9.PROFILER_VERBOSE_TRACE", _checkCtrls[1]); //$NON-NLS-1$
        addControl("com.ibm.ive.j9.PROFILER_SMALL_APP", _checkCtrls[2]); //$NON-NLS-1$
    }
    
    public String getName() {
        return J9Plugin.getString("SLProfMainTab.&Smartlinker_Profiler_11"); //$NON-NLS-1$
    }
    
    /**
     * Creates the tab image only on the first request and returns the cached instance after that.
     */
    public Image getImage() {
        if (_image == null) {
            _image= J9PluginImages.DESC_CLCL_IMG_SLP_TAB.createImage(false);
        }
        return _image;
    }

    /**
     * Fills the {0} slot with the name currently selected in the launch configuration control.
     */
    protected String getCompleteMessage() {
        return MessageFormat.format(J9Plugin.getString("SLProfMainTab.Click_Run_to_launch___{0}___in_profiling_mode._1"), //$NON-NLS-1$
                new String[] {_launchConfigCtrl.getLaunchName()});
    }
    
    /**
     * Stacks three sections vertically, each preceded by an empty one-column label used as
     * spacing: the configuration selector, the profiling group, then the optimization settings
     * built by createOptimizationSettings.
     */
    public void createChildren(Composite parent) {
        TopLabelledBuilder labelBuilder= new TopLabelledBuilder(parent, false);
        GridLayoutFactory fact= labelBuilder.getLayoutFactory();
        
        fact.createLabel("", 1); //$NON-NLS-1$
        labelBuilder.createControl(_launchConfigCtrl);
        
        fact.createLabel("", 1); //$NON-NLS-1$
        createProfilingGroup(fact);
        
        fact.createLabel("", 1); //$NON-NLS-1$
        createOptimizationSettings(fact);
    }
    
    private void createProfilingGroup(GridLayoutFactory parentFact) {
        Group profilingGroup= parentFact.createGroup(J9Plugin.getString("SLProfMainTab.Profiling_17"), 1); //$NON-NLS-1$
        
        LeftLabelledBuilder labelBuilder= new LeftLabelledBuilder(profilingGroup, false);
        GridLayoutFactory fact= labelBuilder.getLayoutFactory();
        
        // Mode and period each take a label column plus a control column in the left-labelled
        // layout.
        labelBuilder.createControl(_modeCtrl);
        labelBuilder.createControl(_periodCtrl);
        
        // Each checkbox starts a new row and spans both columns, since it carries its own label
        // text.
        for (int i= 0; i < _checkCtrls.length; i++) {
            fact.beginRow();
            fact.createControl(_checkCtrls[i], 2);
        }
            
    }
   
    public void initializeFrom(ILaunchConfiguration config) {
        super.initializeFrom(config);
        // Refreshes the list of selectable configurations after the base class has loaded the
        // stored values.
        _launchConfigCtrl.updateInput();
    }

    public void performApply(ILaunchConfigurationWorkingCopy config) {
        super.performApply(config);
        // Written after super.performApply, so this fixed local launch type is stored whatever the
        // base class wrote.
        config.setAttribute("com.ibm.ive.j9.PROFILER_LAUNCH_TYPE", "com.ibm.ive.j9.PROFILER_LAUNCH_LOCAL"); //$NON-NLS-1$ //$NON-NLS-2$
    }
    
    /**
     * Offers only the launch configurations the profiler can run against, and supplies the
     * messages shown when none is selected or none exist.
     */
    private static class J9LaunchConfigControl extends LaunchConfigControl {
        final SLProfMainTab mainTab;
        
        public J9LaunchConfigControl(SLProfMainTab tab, long newFlags) {
            super(newFlags);
            mainTab= tab;
            setRequiredErrorMsg(J9Plugin.getString("SLProfMainTab.Select_a_launch_configuration_to_optimize_18")); //$NON-NLS-1$
        }
        
        protected String getEmptyMessage() {
            return J9Plugin.getString("SLProfMainTab.You_must_first_create_a_Java_on_Device_or_MIDlet_Suite_launch_configuration_for_a_Jxe_build_19"); //$NON-NLS-1$
        }
        
        /**
         * Starts from the base check, then requires all of: a delegate that is a device delegate
         * but not the profiler's own delegate, so profiler configurations cannot be chosen as
         * targets; a VM resolved for the configuration that is a J9 install; and a launchable that
         * builds a jxe. Any CoreException while resolving these marks the configuration invalid.
         */
        protected boolean isValidLaunchConfig(ILaunchConfiguration config) {
            boolean isValid= super.isValidLaunchConfig(config);
            if (isValid) {
                isValid= false;
                try {
                    ILaunchConfigurationDelegate delegate= config.getType().getDelegate();
                    if (delegate instanceof AbstractDeviceLaunchConfigurationDelegate 
                            && !(delegate instanceof SLProfLaunchConfigDelegate)) {
                        IVMInstall vmInstall= JavaRuntime.computeVMInstall(config);
                        if (vmInstall != null && J9Launching.isJ9VMInstall(vmInstall)) {
                            ILaunchable launchable= WSDDLaunching.getLaunchable(config);
                            isValid= isJxeLaunchable(launchable);
                        }
                    }
                } catch (CoreException e) {
                    isValid= false;
                }
            }
            return isValid;
        }
        
        /**
         * A null launchable is rejected. A JxeBuildable qualifies when isJxe is true; a
         * DeviceJadBuildable qualifies when its build archive name ends in .jxe, so app.jxe passes
         * and app.jar does not.
         */
        private boolean isJxeLaunchable(ILaunchable launchable) {
            if (launchable != null) {
                if (launchable instanceof JxeBuildable && ((JxeBuildable) launchable).isJxe()) {
                    return true;
                } else if (launchable instanceof DeviceJadBuildable && 
                        ((DeviceJadBuildable) launchable).getBuildArchive().getName().endsWith(".jxe")) { //$NON-NLS-1$
                    return true;
                }
            }
            return false;
        }
    }
}
