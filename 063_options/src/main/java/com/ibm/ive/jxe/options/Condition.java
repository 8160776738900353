/*
 * Pairs a ConditionType with a pattern string, storing the pattern with every '/' replaced by '.'
 * so that slash-separated names end up in dotted form.
 */
package com.ibm.ive.jxe.options;

public class Condition {
	private ConditionType myType;

	private String conditionString;

	public Condition(ConditionType type, String condition)
			throws InvalidOptionParameterException {
		myType = type;
		conditionString = condition.replace('/', '.');
	}

	public ConditionType getType() {
		return myType;
	}

	/**
	 * @return the pattern with '/' replaced by '.'
	 */
	public String getPattern() {
		return conditionString;
	}
}
