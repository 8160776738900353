package com.ibm.ive.j9.forms.eclipse;

import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.wsdd.forms.container.Form;
import com.ibm.ive.wsdd.forms.container.FormErrorHandler;
import com.ibm.ive.wsdd.forms.core.FormError;
import com.ibm.ive.wsdd.forms.core.IFormControl;
import com.ibm.ive.wsdd.forms.core.IFormErrorListener;
import com.ibm.ive.wsdd.forms.core.IFormModifyListener;
import com.ibm.ive.wsdd.forms.core.ISimpleControl;
import com.ibm.ive.wsdd.forms.core.IValueProvider;
import com.ibm.ive.wsdd.startup.WSDDStarterPlugin;
import com.ibm.ive.wsdd.util.IPropertyMap;
import com.ibm.ive.wsdd.util.IStateProvider;
import com.ibm.ive.wsdd.util.PropertyMap;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * Abstract base class for launch configuration tab for eclipse. This wraps a standard form
 * and handles notifications of non-valid data.
 *
 */
abstract public class FormLaunchConfigTab extends AbstractLaunchConfigurationTab implements IFormErrorListener, IFormModifyListener {
	private Form _contents;
	private FormErrorHandler _errorHandler;
	private boolean _isComplete;

	/**
	 * Constructs the form and the error handler for a tab. Nothing is created
	 * when no valid license is available.
	 */
	public FormLaunchConfigTab() {
		// When the license check fails, _contents and _errorHandler stay null, so every later
		// method that touches them throws a NullPointerException.
		if (!WSDDStarterPlugin.validLicense(true)) {
			return;
		}
		_contents = new Form();
			_errorHandler = new FormErrorHandler();
			// The tab listens for errors so it can update the dialog messages and the completion
			// state.
			_errorHandler.setErrorListener(this);
	}

	/**
	 * Registers a control with the error handler. Simple controls also report
	 * their modifications to this tab.
	 * @param control the control to be used.
	 */
	public void addControl(IFormControl control) {
		_errorHandler.addControl(control);
		// Only simple controls report modifications; other controls reach the dialog only through
		// error changes.
		if (control instanceof ISimpleControl) ((ISimpleControl)control).addModifyListener(this);
	}

	/**
	 * Associates a single control with this form. The control is assigned an id that is
	 * equal to the key name. This removes the need to query for controls directly in cases
	 * where only the data in a control is needed.
	 * @param key the name to be used to reference the control.
	 * @param control the control to be used.
	 */
	public void addControl(String key, ISimpleControl control) {
		addControl(control);
		// The control goes to the error handler first and is then stored in the form under the
		// key, which becomes its launch attribute name.
		_contents.addControl(key, control);
	}

	/**
	 * Adds a state provider to the form.
	 * @param provider the provider to add.
	 */
	public void addStateProvider(IStateProvider provider) {
		_contents.addStateProvider(provider);
	}

	/**
	 * Creates a composite as the main control of the tab and lets
	 * <code>createChildren</code> fill it.
	 * @param parent parent composite for the controls of the tab.
	 */
	public void createControl(Composite parent) {
		Composite control = new Composite(parent, SWT.NONE);
		createChildren(control);
		setControl(control);
	}

	/**
	 * Called when controls on a dialog are to be created.
	 */
	abstract protected void createChildren(Composite parent);

	/**
	 * Returns the message shown when no error is present; null leaves the message area empty.
	 */
	protected String getCompleteMessage() { return null; }

	public void modifyEvent(IValueProvider control, boolean isSet) {
		updateLaunchConfigurationDialog();
	}

	public void setError(FormError error) {
		// Priority 3 is shown as an error message and every other priority as a plain message;
		// only one of the two is set at a time.
		if (error.getPriority() == 3) {
			setErrorMessage(error.toString());
			setMessage(null);
		} else {
			setMessage(error.toString());
			setErrorMessage(null);
		}
		// Only a critical error marks the tab as incomplete; non-critical errors still let the
		// configuration be applied.
		isComplete(!error.isCritical());
	}

	public void clearError(Object control) {
		setMessage(getCompleteMessage());
		setErrorMessage(null);
		isComplete(true);
	}

	/**
	 * Every change of completion refreshes the dialog so that isValid is queried again.
	 */
	private void isComplete(boolean isComplete) {
		_isComplete = isComplete;
		updateLaunchConfigurationDialog();
	}

	public boolean isValid(ILaunchConfiguration config) {
		// The configuration argument is ignored; validity depends only on the last reported error
		// state.
		return _isComplete;
	}

	public void setDefaults(ILaunchConfigurationWorkingCopy config) {
		// Defaults are whatever the form currently holds, written as if the user had applied them.
		performApply(config);
	}

	public void initializeFrom(ILaunchConfiguration config) {

		try {
			// Attribute keys are cast to String, so a non-String key throws ClassCastException.
			Map map = config.getAttributes();
			PropertyMap propertyMap = new PropertyMap();
			for (Iterator iter = map.keySet().iterator(); iter.hasNext();) {
				String key = (String)iter.next();
				propertyMap.addProperty(key, map.get(key));
			}
			_contents.setProperties(propertyMap);
		} catch (CoreException e) {
			// A failed read is only logged; the form keeps its earlier values.
			J9Plugin.log(e);
		}
		// the tab is complete when no control reports an error
		if (_errorHandler.getError() == null) isComplete(true);
	}

	/**
	 * Types are tried in order Boolean, Integer, List, Map, String; a value found under none of
	 * these types is not written.
	 */
	public void performApply(ILaunchConfigurationWorkingCopy config) {

		IPropertyMap props = _contents.getProperties();

			for (Iterator iter = props.getKeySet().iterator(); iter.hasNext();) {
				String key = (String)iter.next();
				// Each type lookup is made twice, once to test and once to read.
				if (props.getProperty(key, Boolean.class) != null) {
					Boolean value = (Boolean)props.getProperty(key, Boolean.class);
					config.setAttribute(key, value.booleanValue());
				}
				else if (props.getProperty(key, Integer.class) != null) {
					Integer value = (Integer)props.getProperty(key, Integer.class);
					config.setAttribute(key, value.intValue());
				}
				else if (props.getProperty(key, List.class) != null) {
					config.setAttribute(key, (List)props.getProperty(key, List.class));
				}
				else if (props.getProperty(key, Map.class) != null) {
					config.setAttribute(key, (Map)props.getProperty(key, Map.class));
				}
				else if (props.getProperty(key, String.class) != null) config.setAttribute(key, (String)props.getProperty(key, String.class));
			}
	}

}
