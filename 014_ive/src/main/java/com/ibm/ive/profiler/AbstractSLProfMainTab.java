/*
 * Base of the profiler tabs: two percentage fields kept as integer launch attributes. The
 * constructor sets the defaults 95 and 5 and registers both controls, and subclasses place them
 * with createOptimizationSettings. initializeFrom reads the attributes with the same defaults.
 * performApply writes the parsed numbers and falls back to the defaults for text that is not a
 * percentage.
 */
package com.ibm.ive.profiler;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.widgets.Group;

import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.j9.forms.eclipse.FormLaunchConfigTab;
import com.ibm.ive.j9.launchconfig.IWSDDLaunchConfigurationConstants;
import com.ibm.ive.wsdd.forms.builder.GridLayoutFactory;
import com.ibm.ive.wsdd.forms.builder.LeftLabelledBuilder;
import com.ibm.ive.wsdd.forms.controls.TextFormControl;
import com.ibm.ive.wsdd.forms.core.ErrorCollector;

/**
 * Base of the smart linker profiler tabs: the optimization settings the profile is applied
 * with, the percentages of the methods to precompile (by gain) and of the hot call sites to
 * inline, kept as numbers (defaults 95 and 5, as SLProfLaunchConfigDelegate reads them).
 */
public abstract class AbstractSLProfMainTab extends FormLaunchConfigTab {

	private TextFormControl fPrecompileCtrl= new PercentControl(J9Plugin.getString("AbstractSLProfMainTab.&Precompile_methods_by_gain_(%)")); //$NON-NLS-1$
	private TextFormControl fInlineCtrl= new PercentControl(J9Plugin.getString("AbstractSLProfMainTab.&Inline_hot_call_sites_(%)")); //$NON-NLS-1$

	/**
	 * Field of at most three characters that reports an error unless it holds a whole number from
	 * 0 to 100.
	 */
	private static class PercentControl extends TextFormControl {
		PercentControl(String label) {
			super(1L);
			setLabel(label);
			setTextLimit(3);
		}

		public void checkErrors(ErrorCollector collector) {
			if (percent(getText()) < 0) {
				collector.setError(J9Plugin.getString("AbstractSLProfMainTab.Enter_a_percentage_from_0_to_100"), 3); //$NON-NLS-1$
			}
		}
	}

	/**
	 * The trimmed text as a number from 0 to 100, else -1: " 50 " gives 50, while "101", "abc" and
	 * "" give -1.
	 */
	private static int percent(String text) {
		try {
			int value= Integer.parseInt(text.trim());
			return value >= 0 && value <= 100 ? value : -1;
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	protected AbstractSLProfMainTab() {
		fPrecompileCtrl.setValue("95"); //$NON-NLS-1$
		fInlineCtrl.setValue("5"); //$NON-NLS-1$
		addControl(fPrecompileCtrl);
		addControl(fInlineCtrl);
	}

	protected void createOptimizationSettings(GridLayoutFactory parentFact) {
		Group group= parentFact.createGroup(J9Plugin.getString("AbstractSLProfMainTab.Optimization_settings"), 1); //$NON-NLS-1$
		LeftLabelledBuilder builder= new LeftLabelledBuilder(group, false);
		builder.createControl(fPrecompileCtrl);
		builder.createControl(fInlineCtrl);
	}

	public void initializeFrom(ILaunchConfiguration config) {
		super.initializeFrom(config);
		try {
			// Missing attributes read as 95 and 5. If reading fails, the error is logged and the
			// fields keep their text.
			fPrecompileCtrl.setValue(String.valueOf(config.getAttribute(IWSDDLaunchConfigurationConstants.ATTR_PROFILER_PRECOMPILE_BY_GAIN, 95)));
			fInlineCtrl.setValue(String.valueOf(config.getAttribute(IWSDDLaunchConfigurationConstants.ATTR_PROFILER_INLINE_HOT_CALL_SITES, 5)));
		} catch (CoreException e) {
			J9Plugin.log(e);
		}
	}

	public void performApply(ILaunchConfigurationWorkingCopy config) {
		super.performApply(config);
		int precompile= percent(fPrecompileCtrl.getText());
		int inline= percent(fInlineCtrl.getText());
		// Invalid text is stored as the default: "150" is saved as 95, though checkErrors flags
		// it.
		config.setAttribute(IWSDDLaunchConfigurationConstants.ATTR_PROFILER_PRECOMPILE_BY_GAIN, precompile < 0 ? 95 : precompile);
		config.setAttribute(IWSDDLaunchConfigurationConstants.ATTR_PROFILER_INLINE_HOT_CALL_SITES, inline < 0 ? 5 : inline);
	}
}
