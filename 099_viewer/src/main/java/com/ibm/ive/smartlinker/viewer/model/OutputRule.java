/*
 * A reason that names a rule, parsed from its full name into a type and a quoted description, with
 * an optional option file shown in getStats.
 */
package com.ibm.ive.smartlinker.viewer.model;

import com.ibm.ive.smartlinker.viewer.Messages;
import com.ibm.ive.smartlinker.viewer.parser.DescriptorParser;

import java.io.File;

public class OutputRule extends OutputReason {
	private String ruleType;
	private String ruleDescription;
    private File optionFile = null;


	public OutputRule(String fullNameInput) {
		fullName = fullNameInput;

		setName();
	}
	/**
	 * The type runs from the second character to two before the first double quote, and the
	 * description from just after that quote to before the last character. Example: for a
	 * 12-character string with its first quote at index 6, the type is indices 1 to 4 and the
	 * description indices 7 to 10.
	 */
	private void setName() {
		int index;
		index = fullName.indexOf("\"");
		ruleDescription = fullName.substring(index + 1,
				fullName.length() - 1);
		ruleType = fullName.substring(1, index - 1);
	}
	public String getRuleDescription() {
		return ruleDescription;
	}

	public String getRuleType() {
		return ruleType;
	}

    /**
     * The option-file row shows the file name up to its first dot and its absolute path, or the
     * not-available text in both places when no file is set.
     */
    public String[][] getStats() {
        return new String[][] { 
                {"", Messages.getString("SLViewer.Rule_1"), getRuleType(), DescriptorParser.parse(getRuleDescription())},
                {"", Messages.getString("SLViewer.Jxe_option_file_1"), optionFile == null ? Messages.getString("SLViewer.N/A_4") : optionFile.getName().substring(0,optionFile.getName().indexOf('.')),  Messages.getString("SLViewer.Path_2") + (optionFile == null ? Messages.getString("SLViewer.N/A_4") : optionFile.getAbsolutePath())}};
    }
    
    public File getOptionFile() {
        return optionFile;
    }
    /**
     * Sets the option file's location and name.
     * @param optionFile <code>File</code> object which could be null.
     */
    public void setOptionFile(File optionFile) {
        this.optionFile = optionFile;
    }
}
