/*
 * Checks input as a non-negative integer, returning null when it is acceptable or still empty and
 * a formatted error message otherwise.
 */
package com.ibm.ive.eccomm.bde.tooling.validation;

import com.ibm.ive.eccomm.bde.CDSBundleCoreMessages;

public class IntegerValidator {

	public String isValid(Object toCheck) {
		if (toCheck == null) {
			return null; // incomplete
		}
		if (toCheck instanceof String) {
			String str = ((String) toCheck).trim();
			if (str.length() == 0) {
				return null; // incomplete
			}
			try {
				// Parsing as a double accepts forms such as "2.9", which truncates to 2 and
				// passes.
				Double i = Double.valueOf(str);
				double v = i.doubleValue();
				if (v > Integer.MAX_VALUE) {
					return CDSBundleCoreMessages.getFormattedString(
							"IntegerValidator.Number_out_of_range", //$NON-NLS-1$
							toCheck.toString());
				}
				if (i.intValue() >= 0) {
					return null; // valid
				}
				return CDSBundleCoreMessages.getFormattedString(
					"IntegerValidator.Not_positive_integer", //$NON-NLS-1$
					toCheck.toString());
				
			} catch (NumberFormatException e) {
				// not a number; reported below
			}
		}
		// Reached by strings that are not numbers and by any object that is not a String.
		return CDSBundleCoreMessages.getFormattedString("IntegerValidator.Not_a_number", toCheck.toString()); //$NON-NLS-1$
	}

	public int getProblemCode() {
		return IBundleModelMarker.CODE_Not_positive_integer;
	}
}
