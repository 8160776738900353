package com.ibm.ive.jxe.options;

/**
 * Tries the first parser and falls back to the second one if it fails.
 */
class DualObjectParser implements ObjectParser {
	private ObjectParser first;

	private ObjectParser second;

	public DualObjectParser(ObjectParser first, ObjectParser second) {
		this.first = first;
		this.second = second;
	}

	public Object parse(String value) throws InvalidOptionParameterException {
		Object result = null;

		try {
			result = first.parse(value);
		} catch (InvalidOptionParameterException e) {
			// The first parser's failure is discarded; only the second one's failure reaches the
			// caller.
			result = second.parse(value);
		}

		return result;
	}
}
