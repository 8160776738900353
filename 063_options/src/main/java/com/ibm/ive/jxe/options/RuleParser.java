/*
 * Turns a rule option argument into a Rule and records which file it came from. parse first calls
 * parseBase, which fills the shared fields silentFail, myCondition and myPattern from the text. It
 * then builds the Rule from those fields plus the type settings given to the constructor, so an
 * instance holds the state of its latest call.
 */
package com.ibm.ive.jxe.options;

/*
 * A class to do the parsing of rule options
 */

public class RuleParser implements ObjectParser {
	protected boolean silentFail;
	protected Condition myCondition;
	protected String myPattern;
	protected boolean condAllowed;
	protected Rule myRule;
	protected InclusionType fType;
	protected int fRuleType;
	protected OptionAccess fOptionAccess;
	
	RuleParser(boolean cAllowed, InclusionType type, int ruleType, OptionAccess optionAccess) {
		this.condAllowed = cAllowed;
		this.fType = type;
		this.fRuleType = ruleType;
		this.fOptionAccess = optionAccess;
	}
	
	/*
	 * Startup initialization
	 */
	private void initParsing() {
		myCondition = null;
		myPattern = null;
	}
	
	public void parseBase(String arg) throws InvalidOptionParameterException {
		initParsing();
		ConditionType type = ConditionType.classType;

		if (arg.startsWith("?")) {
			silentFail = true;
			arg = arg.substring(1);
		} else {
			silentFail = false;
		}

		// Parse FromType:
		int index1 = arg.indexOf(':');
		// With no colon the whole text is the pattern, and no condition is set.
		if (index1 == -1) {
			myPattern = arg;
			return;
		}
		int index2 = arg.indexOf(':', index1 + 1);

		// Two colons mean kind:conditionPattern:pattern; for "kind:a:b" the condition pattern is
		// "a" and the rule pattern is "b".
		if (index2 != -1) {
			if (!condAllowed)
				throw new InvalidParameterSingleException(arg, InvalidParameterSingleException.NO_CONDITION_ALLOWED);

			type = ConditionType.parseType(arg.substring(0, index1).toLowerCase());

			if (type == null)
				throw new InvalidValueException(arg.substring(0, index1), "condition");
			else {
				myCondition = new Condition(type, arg.substring(index1 + 1, index2));
			}
			myPattern = arg.substring(index2 + 1, arg.length());
		}

		else {
			// One colon gives a class-type condition, so "a:b" has condition "a" and pattern "b";
			// condAllowed is not checked on this path.
			myCondition = new Condition(type, arg.substring(0, index1));
			myPattern = arg.substring(index1 + 1, arg.length());
		}
	}
	
	
	public Object parse(String arg) throws InvalidOptionParameterException {
		parseBase(arg);
		// If type of class, needs to replace '/' by '.'
		if (fType != InclusionType.resourceType) { // if resource, skip the replace
			myPattern = myPattern.replace('/', '.');
		}
		
		myRule = new Rule(myCondition, myPattern, silentFail, fType, fRuleType);
		// remember the file this rule was read from
		String currentFile = fOptionAccess.fMacros.macroGet("jxeLink.current.file");
		fOptionAccess.fRuleLocations.put(myRule, currentFile);
		
		return myRule;
	}
}
