package com.ibm.ive.jxe.options;

/**
 * A mapNative rule: the methods the pattern matches are bound to the native function of that
 * name.
 */
public class MapnativeRule extends Rule {

	private String fNativeName;

	public MapnativeRule(Condition condition, String pattern, boolean silentFail, String nativeName) {
		// Always a method rule of the MAPNATIVE type; the native name is kept as given.
		super(condition, pattern, silentFail, InclusionType.methodType, IRuleType.MAPNATIVE);
		fNativeName= nativeName;
	}

	public String getNativeName() {
		return fNativeName;
	}
}
