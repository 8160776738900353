/*
 * Parses "name=value" into a PropertyValue, splitting at the first '=' so any later '=' stays in
 * the value; text without '=' throws.
 */
package com.ibm.ive.jxe.options;

/**
 * Parse name=value pairs
 */
class PropertyValueParser implements ObjectParser {
	public Object parse(String opt) throws InvalidOptionParameterException {
		PropertyValue result = null;
		int index = opt.indexOf("=");		
		if (index != -1){
			String key = opt.substring(0, index);
			String value = opt.substring(index + 1);
			result = new PropertyValue(key, value);
			return result;
		}
		throw new InvalidValueException(opt, "property_value");
	}
}
