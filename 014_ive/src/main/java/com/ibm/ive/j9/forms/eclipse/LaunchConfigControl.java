/*
 * Provides a combo control whose values are launch configuration mementos. The constructor fills
 * the list through updateInput, and updateInput can be called again to refresh it. The label
 * provider turns each memento back into the configuration's name for display. checkErrors swaps
 * any base error for a "none available" error whenever the list is empty.
 */
package com.ibm.ive.j9.forms.eclipse;

import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.wsdd.forms.core.ErrorCollector;
import com.ibm.ive.wsdd.forms.lists.ComboControl;

import java.util.ArrayList;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.jface.viewers.LabelProvider;

/**
 *  Control for selecting launch configuration names. This also filters out
 *  invalid launch configs.
 * 
 *
 * 
 */
public class LaunchConfigControl extends ComboControl {

	/**
	 * Constructs a new combo control with the specified flags.
	 * @param newFlags the new flags.
	 */
	public LaunchConfigControl(long newFlags) {
		super(newFlags);
		setLabelProvider(new LaunchConfigLabelProvider(this));
		setRequiredErrorMsg(J9Plugin.getString("LaunchConfigControl.Select_a_launch_configuration_1")); //$NON-NLS-1$
		updateInput();
	}

	protected String getEmptyMessage() {
		return J9Plugin.getString("LaunchConfigControl.There_are_no_launch_configurations_available_2");
	}
	
	/**
	 * When the input is missing or empty, the base class error is cleared, so only the "no launch
	 * configurations" error is left.
	 */
	protected void checkErrors(ErrorCollector collector) {
		super.checkErrors(collector);
		ArrayList input = (ArrayList)getInput();
		if (input == null || input.size() < 1) {
			collector.clearError();
			collector.setError(getEmptyMessage(), 0);
		}
	}

	/**
	 * If the launch manager throws a CoreException, both the input and the value are set to null,
	 * and checkErrors then reports the empty case.
	 */
	public void updateInput() {
		// Find all the valid launch configurations
		ArrayList launchConfigs = new ArrayList();
		try {
			ILaunchConfiguration[] allConfigs = DebugPlugin.getDefault().getLaunchManager().getLaunchConfigurations();
			for (int i = 0; i < allConfigs.length; i++) {
				if (isValidLaunchConfig(allConfigs[i])) {
					// store a memento for every launch config
					String memento = allConfigs[i].getMemento();
					// replace CR and LF characters with spaces
					memento = memento.replace('\r',' ').replace('\n',' ');
					// The stored memento has line breaks turned into spaces, so "a\r\nb" is stored
					// as "a  b" with two spaces.
					launchConfigs.add(memento);
				}
			}
			setInput(launchConfigs);
			refreshControlValue();
		} catch (CoreException e) {
			setInput(null);
			setValue(null);
		}
	}

	/**
	 * Accepts any non-null configuration. Because the method is protected, subclasses can override
	 * it to filter the list.
	 */
	protected boolean isValidLaunchConfig(ILaunchConfiguration config) {
		if (config == null) return false;
		return true;
	}

	/**
	 * Looks the stored memento up again through the launch manager. If the lookup throws a
	 * CoreException, the result is an empty string.
	 */
	public String getLaunchName() {
		String memento = (String)getValue();
		try {
			return DebugPlugin.getDefault().getLaunchManager().getLaunchConfiguration(memento).getName();
		} catch (CoreException e) {
			return ""; //$NON-NLS-1$
		}
	}

	public Class getValueType() {
		return String.class;
	}
	
	/**
	 * If the memento cannot be resolved, its raw text is shown instead. Elements that are not
	 * strings use toString.
	 */
	private static class LaunchConfigLabelProvider extends LabelProvider {
		
		final LaunchConfigControl owner;
		
		LaunchConfigLabelProvider(LaunchConfigControl control) {
			owner = control;
		}
		
		public String getText(Object element) {
			String label;
			if (element instanceof String) {
				// the element will be a memento
				try {
					ILaunchConfiguration config =  DebugPlugin.getDefault().getLaunchManager().getLaunchConfiguration((String) element);
					label = config.getName();
				} catch (CoreException e) {
					label = (String)element;
				}
			} else label = element.toString();
			return label;
		}
	}

}
