package com.ibm.ive.buildtool.instance;

/**
 * Strips the "target|" qualifier from property names, reversing QualifyingPropertyTransformer.
 */
class LocalizingPropertyTransformer extends PropertyTransformer {

	public String transformProperty(String ref) {
		// Keeps "${" and the closing brace, e.g. "${jar|src}" gives "${src}"; refs of three
		// or fewer characters, such as "${}", pass through unchanged.
		if (ref.length() > 3) {
			ref = "${" + transformPropertyString(ref.substring(2, ref.length() - 1)) + "}";
		}

		return ref;
	}

	private boolean isLocalName(String nameRef) {
		return true;
	}

	protected String transformPropertyString(String nameRef) {
		int index = nameRef.lastIndexOf("|");
		// A trailing "|" leaves the name unchanged; only the text after the last "|" is kept, e.g.
		// "a|b|c" gives "c".
		if (index != -1 && index != nameRef.length() - 1) {
			String possibleLocalName = nameRef.substring(index + 1);
			if (isLocalName(possibleLocalName))
				nameRef = possibleLocalName;
		}

		return nameRef;
	}
}
