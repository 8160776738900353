/*
 * Prefixes property references and names with "qualifier|": qualifier "jar" turns "${out}" into
 * "${jar|out}" and name "out" into "jar|out"; references of three characters or fewer stay
 * unchanged.
 */
package com.ibm.ive.buildtool.instance;

public class QualifyingPropertyTransformer extends PropertyTransformer {
	private String fPrefix;

	public QualifyingPropertyTransformer(String qualifier) {
		fPrefix = new StringBuffer(String.valueOf(qualifier)).append("|").toString();
	}

	public String transformProperty(String ref) {
		if (ref.length() > 3) {
			StringBuffer buffer = new StringBuffer(ref);
			buffer.insert(2, fPrefix);
			ref = buffer.toString();
		}
		return ref;
	}

	protected String transformPropertyString(String nameRef) {
		return new StringBuffer(String.valueOf(fPrefix)).append(nameRef).toString();
	}

}
