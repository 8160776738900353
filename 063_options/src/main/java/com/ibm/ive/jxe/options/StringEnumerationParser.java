package com.ibm.ive.jxe.options;

/**
 * String enumeration Parser
 */
public class StringEnumerationParser implements ObjectParser {
	private String[] fAllowed;
	
	/**
	 * @param vals the allowed strings
	 */
	public StringEnumerationParser(String[] vals) {
		this.fAllowed = vals;
	}

	/**
	 * Parse a string to check whether it is one of the allowed string
	 * @param val
	 * @return the matching string as an object
	 * @throws InvalidOptionParameterException
	 */
	public Object parse(String val)
		throws InvalidOptionParameterException {
		for (int i = 0; i< fAllowed.length; i++) {
			if (fAllowed[i].equalsIgnoreCase(val))
				return fAllowed[i];
		}
		throw new InvalidEnumException(val, fAllowed);
	}
}
