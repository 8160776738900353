/*
 * Writes a boolean option only when it was set, as "-name" for true, or for false as "-no" plus
 * the name with its first letter capitalized.
 */
package com.ibm.ive.jxe.options;

class BoolSerializer implements OptionSerializer {

	private String myCannonical;

	private BoolOption myBoolOpt;

	public BoolSerializer(String cannonicalName, BoolOption opt) {
		myBoolOpt = opt;
		myCannonical = cannonicalName;
	}

	public void serialize(StringBuffer buffer) {
		if (myBoolOpt.isSet()) {
			buffer.append('-');
			// E.g. name "verbose" with value false gives "-noVerbose".
			if (!myBoolOpt.getValue()) {
				buffer.append("no");
				buffer.append(Character.toUpperCase(myCannonical.charAt(0)));
			} else {
				buffer.append(myCannonical.charAt(0));
			}
			buffer.append(myCannonical.substring(1));
		}
	}
}
