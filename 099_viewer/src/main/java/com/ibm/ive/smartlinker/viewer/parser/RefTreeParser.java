/*
 * Builds the output model from a reference-tree file made of unindented reason headers, each
 * followed by member lines indented by two spaces. parseLoop picks the reason kind from the header
 * prefix. newReason then consumes the member lines beneath it and leaves nextLine on the following
 * header, so the outer loop never reads a line itself. A reason is added to the model only once
 * its first member line appears, and each listed class, method or field is linked to it with
 * includedBy.
 */
package com.ibm.ive.smartlinker.viewer.parser;

import com.ibm.ive.smartlinker.viewer.model.OutputMember;
import com.ibm.ive.smartlinker.viewer.model.OutputReason;
import com.ibm.ive.smartlinker.viewer.model.OutputRule;
import com.ibm.ive.smartlinker.viewer.model.SmartLinkerOutput;

import java.io.File;

/**
 * The refTreeParse reads the <smartlinker refTree>  file.
 * 
 *
 */
public class RefTreeParser extends LineParser {
	// Reason types: why a member is included or excluded
	private final static int CLASS = 0;
	private final static int METHOD = 1;
	private final static int FIELD = 2;
	private final static int RULE = 3;
	private final static int OTHER = 4;

	/**
	 *  Constructor
	 */
	public RefTreeParser(SmartLinkerOutput output) {
		this.file = output.getRefTreeFile();
		this.output = output;
	}

	/**
	 *  Parse the <smartlinker refTree> file.
	 */
	protected void parseLoop() {

		readNextLine();
		// Ends only when newReason reaches end of input; each pass starts with nextLine already
		// holding a header.
		while (nextLine != null) {
			if (nextLine.startsWith("Class:")) {
				newReason(CLASS, nextLine.substring(7));
			} else if (nextLine.startsWith("Method:")) {
				newReason(METHOD, nextLine.substring(8));
			} else if (nextLine.startsWith("Field:")) {
				newReason(FIELD, nextLine.substring(7));
			} else if (nextLine.startsWith("Rule:")) {
				newReason(RULE, nextLine.substring(6));
			} else {
				newReason(OTHER, nextLine);
			}
		}
	}

	private void newReason(int type, String line) {

		OutputReason reason = null;
		do {
			readNextLine();
			if (nextLine == null) {
				return;
			}
			// The first unindented line is the next header, left in nextLine for parseLoop.
			if (!nextLine.startsWith("  "))
				return;
			if (reason == null)
				reason = createReason(type, line);

			newMember(nextLine.substring(2), reason);
		}
		while (true);

	}

	private void newMember(String line, OutputReason reason) {

		if (line.startsWith("Class")) {
			// The offsets skip the kind word plus ": ", so "Class: a/B" yields "a/B".
			OutputMember member = output.addClass(line.substring(7));
			member.includedBy(reason);

		} else if (line.startsWith("Method")) {
			OutputMember member = output.addMethod(line.substring(8));
			member.includedBy(reason);

		} else if (line.startsWith("Field")) {
			OutputMember member = output.addField(line.substring(7));
			member.includedBy(reason);
		}
	}

	private OutputReason createReason(int type, String line) {

		if (type == CLASS) {
			return output.addClass(line);

		} else if (type == METHOD) {
			return output.addMethod(line);

		} else if (type == FIELD) {
			return output.addField(line);

		} else if (type == RULE) {
			int index = line.indexOf("from");
			if (index == -1) {
				// rule without an option file
				return output.addRule(line);
			} else {
				// For "keep x from opts.txt", index is 7, so the rule text is "keep x" and the
				// option file is "opts.txt".
				OutputRule rule = output.addRule(line.substring(0, index - 1));
				rule.setOptionFile(new File(line.substring(index + 5)));
				return rule;
			}

		} else if (type == OTHER) {
			return output.addOther(line);

		}
		return null;

	}
}
