/*
 * Applies parsed segment values to one shared SegmentValues object. A Long sets the default
 * location, and a PropertyValue sets the address of one numbered segment. Full and implicit sets
 * both behave like a plain set.
 */
package com.ibm.ive.jxe.options;

class SegmentValueSetter implements OptionSetter {

	private SegmentValues toSet;
	
	
	/**
	 * @return Returns the segment values
	 */
	public SegmentValues getSegValues() {
		return toSet;
	}

	
	public void setParsingRules(boolean opt) {
		// do nothing
	}

	
	/**
	 * @param values the segment values to set
	 */
	public SegmentValueSetter(SegmentValues values) {
		this.toSet = values;
	}

	
	public void setFullOption(Object object) throws InvalidOptionParameterException {
		setOption(object);
	}

	
	public void setOption(Object object) throws InvalidOptionParameterException {
		// Any other object type is ignored without an error.
		if (object instanceof Long) {
			toSet.setLocation(((Long) object).longValue());
		}
		else if (object instanceof PropertyValue) {
			PropertyValue pv = ((PropertyValue) object);
			int segment;
			try {
				// The segment number must be a decimal integer; the address text goes through
				// HexParser.
				segment = Integer.parseInt((pv.getName()));
			} catch (NumberFormatException e) {
				throw new InvalidValueException(object.toString(), "segment no");
			}
			long addr = ((Long) new HexParser().parse(pv.getValue())).longValue();
					
				toSet.setLocation(segment, addr);
		}
	}

	
	public void setImplicit(Object object) throws InvalidOptionParameterException {
		setOption(object);
	}

}
