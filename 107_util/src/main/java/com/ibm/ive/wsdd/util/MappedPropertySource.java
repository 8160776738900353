package com.ibm.ive.wsdd.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.PropertyDescriptor;

/**
 * A IPropertySource implementation that uses an IPropertyMap as its map. For a given interface you must know what its Property Names will be, as this will be analogous to a Property Id. You would
 * then map this with the IPropertyMap and send it into the constructor.
 */
public class MappedPropertySource implements IPropertySource {

	// State variables
	private IPropertyMap properties;
	/**
	 * Rebuilt from the map keys every time setProperties runs, in the map's key order.
	 */
	private List descriptors = new ArrayList();
	// Configuration variables
	private IPropertyDescriptionProvider descriptions;
	private Object editableValue;

	public MappedPropertySource(IPropertyDescriptionProvider descriptions) {
		// Starts with an empty map and no editable value.
		this(descriptions, new PropertyMap(), null);
	}

	public MappedPropertySource(IPropertyDescriptionProvider descriptions, IPropertyMap propertyMap, Object editableValue) {
		this.descriptions = descriptions;
		// Must run after descriptions is assigned, because it calls getDescription for every key.
		setProperties(propertyMap);
		this.editableValue = editableValue;
	}

	public void setProperties(IPropertyMap propertyMap) {
		this.properties = propertyMap;
		descriptors.clear();
		Set keys = properties.getKeySet();
		for(Iterator iter = keys.iterator();iter.hasNext();) {
			String key = (String)iter.next();
			descriptors.add(new PropertyDescriptor(key, descriptions.getDescription(key)));
		}
	}

	public Object getEditableValue() {
		return editableValue;
	}

	public IPropertyDescriptor[] getPropertyDescriptors() {
		return (IPropertyDescriptor[]) descriptors.toArray(new IPropertyDescriptor[descriptors.size()]);
	}

	public Object getPropertyValue(Object id) {
		String key = (String) id;
		// Asking for Object.class returns any stored non-null value. A List value is wrapped so
		// the property view can expand it by index.
		Object result = properties.getProperty(key, Object.class);
		// If is a list, then map list to a ListPropertySource.
		if (result != null && result instanceof List) {
			return new ListPropertySource((List) result);
		}
		return result;
	}

	public boolean isPropertySet(Object id) {
		return false;
	}

	public void resetPropertyValue(Object id) {
	}

	public void setPropertyValue(Object id, Object value) {
	}

}
