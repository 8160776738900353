/*
 * Writes a Rule as a quoted argument that RuleParser can read: an optional '?', then
 * "type:pattern:" if there is a condition, then the rule pattern.
 */
package com.ibm.ive.jxe.options;

public class RuleSerializer implements ObjectSerializer {
	private void serializeCondition(StringBuffer buffer, Condition condition) {
		buffer.append(condition.getType().toString());
		buffer.append(':');
		buffer.append(condition.getPattern());		
	}
	
	public boolean serialize(Object object, StringBuffer result) {
		Rule rule = (Rule)object;
		
		result.append('"');
		if (rule.hasSilentFail()) {
			result.append('?');
		}
		Condition rCond = rule.getCondition();
		if (rCond != null) {
			serializeCondition(result, rCond);
			result.append(':');
		}			
		result.append(rule.getPattern());
		result.append('"');	
		return true;
	}
}
