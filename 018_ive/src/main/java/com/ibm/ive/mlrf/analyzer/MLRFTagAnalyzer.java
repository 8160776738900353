/*
 * Base for the mlrf analyzers, adding boolean attribute parsing to TagVisitor.
 */
package com.ibm.ive.mlrf.analyzer;

import org.xml.sax.Attributes;

/**
 * class that analyze a MLRF tag
 */
public abstract class MLRFTagAnalyzer extends TagVisitor implements Constants {

	public MLRFTagAnalyzer(String name) {
		super(name);
	}
	
	public boolean getBooleanAttribute(Attributes attributes, String attName, boolean defaultValue, boolean defaultEmptyValue) {
		String value;
		value = attributes.getValue(attName);
		if(value == null) return defaultValue;
		if(value.length() == 0) return defaultEmptyValue;
		// Matching is case-sensitive: "yes" is true, but "YES" or "1" gives false.
		if(V_ON.equals(value) || V_TRUE.equals(value) || V_YES.equals(value))
			return true;
		return false;
	}

}
