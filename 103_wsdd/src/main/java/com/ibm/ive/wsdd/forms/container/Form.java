package com.ibm.ive.wsdd.forms.container;

import com.ibm.ive.wsdd.forms.core.IValueProvider;
import com.ibm.ive.wsdd.util.IPropertyMap;
import com.ibm.ive.wsdd.util.IStateProvider;
import com.ibm.ive.wsdd.util.IdentityHashtable;
import com.ibm.ive.wsdd.util.PropertyMap;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * A set of persistable values that can be presented as a set of
 * simple fields.
 */
public class Form implements IStateProvider {
	private List stateProviders;
	/**
	 * Keyed by control identity, so two controls with equal values still keep separate property
	 * names.
	 */
	private IdentityHashtable children = new IdentityHashtable();
	/**
	 * Create a new Form.
	 */
	public Form() {
		super();
		stateProviders = new LinkedList();
	}
	/**
	 * Removes all entries
	 */
	public void removeChildren() {
		children.clear();
	}
	/**
	 * Adds a new value with the associated key-name
	 * @param propertyId The name associated with the value presented by control
	 * @param control The simple control whose value will be mapped to the
	 * property name.
	 */
	public void addControl(String propertyId, IValueProvider control) {
		// Re-adding the same control replaces its property name.
		children.put(control, propertyId);
	}
	public void addStateProvider(IStateProvider provider) {
		stateProviders.add(provider);
	}
	public String getControlName(IValueProvider control) {
		String result = (String) children.get(control);
		// Unregistered controls map to an empty name rather than null.
		if (result == null)
			result = "";
		return result;
	}

	/**
	 * Returns my properties encoded into a IPropertyMap.
	 */
	public IPropertyMap getProperties() {
		PropertyMap properties = new PropertyMap();
		for (Iterator childIter = children.iterator(); childIter.hasNext();) {
			Map.Entry next = (Map.Entry) childIter.next();
			IValueProvider control = (IValueProvider) next.getKey();
			String property = (String) next.getValue();
			
			// Null values are skipped, so a control with no value leaves its property absent
			// rather than set to null.
			Object controlValue = control.getValue();
			if (controlValue != null)
				properties.addProperty(property, controlValue);
		}
		// State providers are merged after the controls, so their properties are added on top of
		// the control values.
		for (Iterator iter = stateProviders.iterator(); iter.hasNext();) {
			IStateProvider next = (IStateProvider)iter.next();
			properties.addProperties(next.getProperties());
		}
		return properties;
	}
	/**
	 * Sets the properties to be looked as the source fore setting my contents.
	 */
	public void setProperties(IPropertyMap properties) {
		for (Iterator childIter = children.iterator(); childIter.hasNext();) {
			Map.Entry next = (Map.Entry) childIter.next();
			IValueProvider control = (IValueProvider) next.getKey();
			String property = (String) next.getValue();
			// A missing property leaves the control's current value untouched.
			Object controlValue = properties.getProperty(property, Object.class);
			if (controlValue != null)
				control.setValue(controlValue);
		}
		// Every state provider receives the whole map, not only its own keys.
		for (Iterator iter = stateProviders.iterator(); iter.hasNext();) {
			IStateProvider next = (IStateProvider) iter.next();
			next.setProperties(properties);
		}
	}
}
