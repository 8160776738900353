package com.ibm.ive.jxe.options;

/**
 * Parser for percentages
 */
public class PercentageParser implements ObjectParser {

	private boolean fNullAllowed;

	public PercentageParser() {
		this.fNullAllowed = true;
	}
	
	public PercentageParser(boolean nullAllowd) {
		this.fNullAllowed = nullAllowd;
	}
	
	/**
	 * Parse a percentage
	 * @return the percentage as an integer
	 * @throws InvalidOptionParameterException
	 */
	private int parsePercentage(String arg)
		throws InvalidOptionParameterException {
		int percentage;
		try {
			percentage = Integer.parseInt(arg);
		} catch (NumberFormatException e) {
			// The empty-string case is handled inside the catch because parseInt rejects "" with
			// NumberFormatException.
			if (this.fNullAllowed && arg.length() == 0)
				return 0;
			InvalidOptionParameterException toThrow =
				new InvalidValueException(arg, "percentage");
			throw toThrow;
		}
		if (percentage < 1 || percentage > 100)
			throw new InvalidRangeException(arg, "1", "100");
		return percentage;
	}

	/**
	 * Parse a Percentage
	 * @return an Integer object, guaranteed to be set
	 * @throws InvalidOptionParameterException
	 */
	public Object parse(String arg) throws InvalidOptionParameterException {
		int r = parsePercentage(arg);
		return new Integer(r);
	}
}
