/*
 * Writes a set IntegerOption as the string paired with its value in the {Integer, String} rows
 * that StringIntParser also uses. A set value with no matching row throws RuntimeException.
 */
package com.ibm.ive.jxe.options;

public class StringIntSerializer implements
		ObjectSerializer {

	Object[][] stringIntValues;
	
	public StringIntSerializer(Object [][] stringIntValues) {
		this.stringIntValues = stringIntValues;
	}

	public boolean serialize(Object object, StringBuffer buffer) {
		IntegerOption opt = (IntegerOption)object;
		if (!opt.isSet())
			return false;
		for (int i = 0; i < stringIntValues.length; i++) {
			if (((Integer)stringIntValues[i][0]).intValue() == opt.getValue()) {
				buffer.append(stringIntValues[i][1]);
				return true;
			}
		}
		throw new RuntimeException(Messages.getString("SmartlinkerOptions.Illegal_value_for_option_1")); //$NON-NLS-1$
	}

}
