/*
 * Holds the base output name from which file names are derived. Values given through setValue or
 * setImplicit are first normalized: in recursive mode the extension after the last dot is dropped
 * and the path is made canonical, otherwise the value is kept as given.
 */
package com.ibm.ive.jxe.options;

import java.io.File;
import java.io.IOException;

/**
 * Class to derive names from the base name String for files
 */
public class BaseName extends StringOption {
	private static final String defaultName = "out";

	private OptionAccess fOptionAccess;

	public BaseName(OptionAccess options) {
		super(defaultName);
		fOptionAccess = options;
	}

	/**
	 * In recursive mode, e.g. "dir/app.jxe" becomes the canonical path of "dir/app"; if
	 * canonicalization throws, the stripped but uncanonicalized string is kept.
	 */
	private String getValueFromFilename(String outputFileName) {
		String baseFileName = null;
		if (fOptionAccess.isRecursive()) {
			baseFileName = outputFileName;
			if (File.separator.equals("\\"))
				baseFileName.replace('\\', '/');
			File file = new File(baseFileName);
			String fileName = file.getName();
			int dotIndex = fileName.lastIndexOf(".");
			if (dotIndex != -1) {
				String parentName = file.getParent();
				if (parentName == null) {
					baseFileName = outputFileName.substring(0, dotIndex);
				} else {
					// A separator is appended only when the parent lacks one, so parent and
					// stripped name join with exactly one separator.
					if (!parentName.endsWith(File.separator)) {
						parentName = new StringBuffer(String
								.valueOf(parentName)).append(File.separator)
								.toString();
					}
					baseFileName = new StringBuffer(String.valueOf(parentName))
							.append(fileName.substring(0, dotIndex)).toString();
				}
				file = new File(baseFileName);
			}
			try {
				baseFileName = file.getCanonicalPath();
			} catch (IOException e) {
			}
		} else
			baseFileName = outputFileName;
		return baseFileName;
	}

	void setValue(String val) throws InvalidOptionException {
		super.setValue(getValueFromFilename(val));
	}

	void setImplicit(String val) {
		super.setImplicit(getValueFromFilename(val));
	}

	public String getFileName() {
		return getValue();
	}

	/**
	 * With the boolean option "segmented" on, indexes above 0 get the index appended, e.g. base
	 * "out" and index 2 give "out2"; index 0 and unsegmented output use the plain base name.
	 */
	public String getFileName(int index) {
		if (fOptionAccess.getBoolOptionValue("segmented") && index > 0) {
			return new StringBuffer(String.valueOf(getFileName())).append(
					index).toString();
		}
		return getFileName();
	}

	public String getBaseNameWithoutPath(int index) {
		return new File(getFileName(index)).getName();
	}

}
