/*
 * Represents a non-class resource file, splitting its path into file name, package path and a list
 * of folders used to rebuild the displayed path.
 */
package com.ibm.ive.smartlinker.viewer.model;

import com.ibm.ive.smartlinker.viewer.Messages;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class OutputResource extends OutputMember {
	ArrayList folders = new ArrayList();

	public OutputResource(String name) {
		fullName = name;

		setName();
	}

	protected void setName() {
		// name is last token after "/"
		name = lastToken(fullName, "/");

		// package name is all before name
		if (fullName.length() > name.length())
			packageName = fullName.substring(0, fullName.length()
					- name.length() - 1);
		else
			return;

		// The tokenizer starts with whitespace delimiters, but nextToken("/") switches them to
		// "/": package "img/icons" yields folders img and icons.
		StringTokenizer tokenizer = new StringTokenizer(packageName);
		while (tokenizer.hasMoreTokens())
			folders.add(tokenizer.nextToken("/")); //$NON-NLS-1$
	}

	/**
	 * Takes Object, so it overloads rather than overrides includedBy(OutputReason); a call whose
	 * argument is typed as OutputReason still runs the inherited method.
	 */
	public void includedBy(Object reason) {
	}

	public void includes(Object member) {
	}

	public ArrayList getFolders() {
		return folders;
	}

	/**
	 * Each folder is followed by a slash, so folders img and icons give "img/icons/", and a
	 * resource without folders gives an empty path.
	 */
	private String getPath() {
		StringBuffer path = new StringBuffer();
		for (int i = 0; i < folders.size(); i++) {
			path.append(folders.get(i));
			path.append("/"); //$NON-NLS-1$
		}
		return path.toString();
	}

	public String[][] getStats() {
		return new String[][] {
                { "", Messages.getString("SLViewer.Resource_Name_2"), name,
                        Messages.getString("SLViewer.Path____3") + getPath() }, //$NON-NLS-1$ //$NON-NLS-2$
                new String[] { "", Messages.getString("SLViewer.Size_5"),
                        size == -1 ? Messages.getString("SLViewer.N/A_4") : Long.toString(size),
                        Messages.getString("SLViewer.bytes_14") } };
	}
}
