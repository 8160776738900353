package com.ibm.ive.jxe.options;

/**
 * A rule is a description of what
 * to include into a vm 
 */
public class Rule {
	private Condition fCondition;
	private String fPattern;	
	private boolean fSilentFail = false;
	private InclusionType fType;
	/**
	 * Used as an index into IRuleType.names by toString, so it must be a valid index into that
	 * array.
	 */
	private int fRuleType;
	
	/**
	 * Constructs a rule given the type of rule, its pattern description and the rule type
	 * @param type the type, InclusionType.classType or InclusionType.resourceType
	 * @param pattern the pattern description
	 * @param ruleType value from IRuleType see IRuleType interface
	 */
	public Rule(InclusionType type, String pattern, int ruleType) {
		// A rule built this way has no condition and silent fail is off.
		this(null, pattern, false, type, ruleType);
	}
	
	/**
	 * Constructs a rule with the following parameters
	 * @param condition the condition this rule must satisfy
	 * @param pattern the pattern of this rule
	 * @param silentFail true if the silentFail (prepended ? ) must be enabled
	 * @param type the type, InclusionType.classType or InclusionType.resourceType
	 * @param ruleType value from IRuleType see IRuleType interface
	 */
	public Rule(Condition condition, String pattern, boolean silentFail, InclusionType type, int ruleType) {
		this.fSilentFail = silentFail;
		this.fPattern = pattern;
		this.fCondition = condition;
		this.fType = type;
		this.fRuleType = ruleType;
	}
	
	/**
	 * @return the pattern of this rule
	 */
	public String getPattern() {
		return fPattern;
	}
	
	/**
	 * @return true if this rule has the silentFail attribute
	 */
	public boolean hasSilentFail() {
		return fSilentFail;
	}
	
	/**
	 * @return the condition for this rule
	 */
	public Condition getCondition() {
		return fCondition;
	}
	
	public InclusionType getInclusionType() {
		return fType;
	}

	/**
	 * @return the type of this rule
	 */
	public int getRuleType() {
		return fRuleType;
	}
	
	/**
	 * Writes the rule type name, a space, then the quoted form from RuleSerializer, for example:
	 * <name> "?cond:x:pat".
	 */
	public String toString() {
		StringBuffer result = new StringBuffer();
		result.append(IRuleType.names[fRuleType]);
		result.append(' ');
		RuleSerializer ser = new RuleSerializer();
		ser.serialize(this, result);
		return result.toString();
	}
}
