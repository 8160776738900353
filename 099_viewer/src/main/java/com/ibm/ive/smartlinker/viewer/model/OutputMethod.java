/*
 * Represents a method, splitting a full name made of path, method name and signature into name
 * with signature, declaring class and package.
 */
package com.ibm.ive.smartlinker.viewer.model;

import com.ibm.ive.smartlinker.viewer.Messages;
import com.ibm.ive.smartlinker.viewer.parser.DescriptorParser;

public class OutputMethod extends OutputMember {
	private String className; // the class the method is defined in

	public OutputMethod(String newFullName) {
		fullName = newFullName;

		setName();
	}

    public String getClassName() {
        return className;
    }

	protected void setName() {
		// name is the method name followed by its signature
		int index = fullName.indexOf('(');
		// Only the part before '(' is searched for the last slash, because the signature may
		// contain slashes itself.
		String sig = fullName.substring(0, index);
		name = lastToken(sig, "/");
		name += fullName.substring(index);
		// Example: "java/lang/String/valueOf(I)Ljava/lang/String;" gives name
		// "valueOf(I)Ljava/lang/String;", class "String" and package "java/lang"; class and
		// package are cut from the front by length, so the slashes in the signature do not
		// interfere.
		int length = name.length();

		// class name is next last
		if (fullName.length() > length)
			className = lastToken(
					fullName.substring(0, fullName.length() - length - 1), "/");
		// package name is all before class name
		if (fullName.length() > length + className.length() + 1)
			packageName = fullName
					.substring(0, fullName.length() - (length + className.length() + 1) - 1);
	}

	public String[][] getStats() {		
		return new String[][] {
                { "", Messages.getString("SLViewer.Method_Name_1"),
                        DescriptorParser.parse(getName()), Messages.getString("SLViewer.class____2") + DescriptorParser.parse(getPackageName() + "/" +
                        getClassName()) },
                { "", Messages.getString("SLViewer.Bytecode_Size_3"),
                        size == -1 ? Messages.getString("SLViewer.N/A_4") : Long.toString(size),
                        Messages.getString("SLViewer.bytes_14") }};
	}
}
