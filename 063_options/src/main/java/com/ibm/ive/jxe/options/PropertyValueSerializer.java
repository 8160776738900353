/*
 * Writes a PropertyValue back as name=value, the form PropertyValueParser reads, and always
 * reports that it wrote something.
 */
package com.ibm.ive.jxe.options;

/**
 * Serializer of java properties
 */
class PropertyValueSerializer implements ObjectSerializer{

	public boolean serialize(Object object, StringBuffer buffer) {
		PropertyValue pv = (PropertyValue)object;
		buffer.append(pv.getName());
		buffer.append('=');
		buffer.append(pv.getValue());
		return true;
	}

}
