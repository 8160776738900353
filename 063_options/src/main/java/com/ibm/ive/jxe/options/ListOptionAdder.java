package com.ibm.ive.jxe.options;

import java.util.List;

/**
 * Sets a list option: each value given is added to the list. Rules are left out when rules
 * are not parsed.
 */
class ListOptionAdder implements OptionSetter {

	protected List fList;
	private boolean fParseRules= true;

	public ListOptionAdder(List list) {
		fList= list;
	}

	public void setOption(Object value) throws OptionException {
		// With rule parsing off, rules are dropped quietly while other items are still added.
		if (value instanceof Rule && !fParseRules) {
			return;
		}
		fList.add(value);
	}

	/**
	 * A list replaces the items, any other value is added.
	 */
	public void setFullOption(Object value) throws OptionException {
		if (value instanceof List) {
			setOptions((List) value);
		} else {
			setOption(value);
		}
	}

	public void setImplicit(Object value) throws OptionException {
		setOption(value);
	}

	public void setParsingRules(boolean parseRules) {
		fParseRules= parseRules;
	}

	/**
	 * Replaces the items of the list with these.
	 */
	public void setOptions(List values) {
		// The same list object is emptied and filled again, so whoever holds it sees the new
		// items.
		fList.clear();
		fList.addAll(values);
	}
}
