/*
 * Represents a field, splitting its slash-separated full name into field name, declaring class and
 * package for display in getStats.
 */
package com.ibm.ive.smartlinker.viewer.model;

import com.ibm.ive.smartlinker.viewer.Messages;
import com.ibm.ive.smartlinker.viewer.parser.DescriptorParser;

public class OutputField extends OutputMember {
	private String className; // the class the field is defined in

	public OutputField(String newFullName) {
		fullName = newFullName;

		setName();
	}
    
    public String getClassName() {
        return className;
    }

	/**
	 * Example: "java/lang/System/out" gives name "out", class "System" and package "java/lang";
	 * "System/out" leaves the package empty.
	 */
	protected void setName() {
		// name is last token after "/"
		name = lastToken(fullName, "/");

		// class name is next last
		if (fullName.length() > name.length())
			className = lastToken(
					fullName.substring(0, fullName.length() - name.length() - 1), "/"); //$NON-NLS-1$
		// package name is all before class name
		if (fullName.length() > name.length() + className.length() + 1)
			packageName = fullName
					.substring(0, fullName.length() - (name.length() + className.length() + 1) - 1);
	}
    
    /**
     * The field name is shown unparsed, while the class path is rebuilt from package and class and
     * then parsed.
     */
    public String[][] getStats() {
        return new String[][] {
                { "", Messages.getString("SLViewer.Field_Name_1"),
                        getName(), Messages.getString("SLViewer.class____2") +
                         DescriptorParser.parse(getPackageName() + "/" + getClassName()) },
                { "", Messages.getString("SLViewer.Slot_Size_3"), size == -1 ? Messages.getString("SLViewer.N/A_4") : Long.toString(size),
                        "" }};
    }
}
