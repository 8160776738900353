package com.ibm.ive.jxe.options;

/**
 * One line of an options file when written: the option's name and, for a single item of a
 * list option, that item (else null).
 */
public class OptionLineInfo {

	private String fOptionName;
	private Object fOptionObject;

	/**
	 * A null object marks a line for the whole option rather than for one list item.
	 */
	public OptionLineInfo(String optionName, Object optionObject) {
		fOptionName= optionName;
		fOptionObject= optionObject;
	}

	public String getOptionName() {
		return fOptionName;
	}

	public Object getOptionObject() {
		return fOptionObject;
	}
}
