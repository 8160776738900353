package com.ibm.ive.wsdd.forms.container;

import com.ibm.ive.wsdd.forms.core.ISimpleControl;
import com.ibm.ive.wsdd.util.IPropertyMap;
import com.ibm.ive.wsdd.util.IStateProvider;

/**
 * A wizard page that manages a form. The FormWizardPage provides
 * an overall <code>Form</code> aggregate that will persist all values
 * given a flat set of items.
 */
public abstract class FormWizardPage extends SmartWizardPage implements IStateProvider {
	private Form contents = new Form();
	/**
	 * Create a new FormWizardPage.
	 */
	public FormWizardPage(String pageName, String description) {
		super(pageName, description);
	}
	/**
	 * Adds control to the editor, and persists it's values under <code>key</code>.
	 */
	public void addControl(String key, ISimpleControl control) {
		// Registers the control with the page first, then maps its value under key for
		// persistence.
		addControl(control);
		contents.addControl(key, control);
	}
	/**
	 * Registers <code>provider</code> to the Forms overall persistance.
	 * @param provider IStateProvider a provider whose values should be saved and
	 * restored from the editor.
	 */
	public void addStateProvider(IStateProvider provider) {
		contents.addStateProvider(provider);
	}


	/**
	 * @see com.ibm.ive.wsdd.util.IStateProvider#getProperties()
	 */
	public IPropertyMap getProperties() {
		return contents.getProperties();
	}
	public void setProperties(IPropertyMap newProperties) {
		contents.setProperties(newProperties);
	}
}
