/*
 * Writes an IntegerOption as the table string at its index, but only when the option is set. An
 * index outside the table throws even if the option is unset.
 */
package com.ibm.ive.jxe.options;

public class StringEnumerationSerializer implements ObjectSerializer {
	private String[] fVals; 
	
	public StringEnumerationSerializer(String[] vals) {
		this.fVals = vals;
	}

	public boolean serialize(Object object, StringBuffer buffer)
		throws InvalidOptionParameterException {
		IntegerOption opt = (IntegerOption)object;
		int val = opt.getValue();
		if (val < fVals.length && val >= 0) {
			if (((IntegerOption)object).isSet())
				buffer.append(fVals[val]);
			return opt.isSet();
		}
		else {
			throw new InvalidEnumException(object.toString(), fVals);
		}
	}

}
