package com.ibm.ive.wsdd.util;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;

/**
 * A class to provide a State provider interface over a Property Source. Assumes that there are no unmapped properties within an element to ever change. This means that any property which
 * cannot be mapped out does not store any data.
 */
public class PropertySourceStateProvider implements IStateProvider {
	private IPropertySource propertySource;

	public PropertySourceStateProvider(IPropertySource source) {
		propertySource = source;
	}

	public IPropertySource getPropertySource() {
		return propertySource;
	}

	public void setPropertySource(IPropertySource source) {
		propertySource = source;
	}

	/**
	 * A null property value makes addProperty throw, so every descriptor must have a non-null
	 * value.
	 */
	public IPropertyMap getProperties() {
		PropertyMap result = new PropertyMap();
		IPropertyDescriptor[] desc = propertySource.getPropertyDescriptors();
		for(int i = 0;i < desc.length;i++) {
			Object id = desc[i].getId();
			result.addProperty(id.toString(), propertySource.getPropertyValue(id));
		}
		return result;
	}

	public void setProperties(IPropertyMap newState) {
		IPropertyDescriptor[] desc = propertySource.getPropertyDescriptors();
		for(int i = 0;i < desc.length;i++) {
			Object id = desc[i].getId();
			Object value = newState.getProperty(id.toString(),Object.class);
			// Null means the key is absent from the map, so that property is left unchanged.
			if(value != null)	{
				propertySource.setPropertyValue(id, value);
			}
		}
	}
}
