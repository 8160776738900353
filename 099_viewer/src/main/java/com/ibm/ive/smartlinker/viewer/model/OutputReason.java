/*
 * Root of every inclusion reason. equals compares full names only, which is what
 * ArrayList.contains relies on in duplicate checks.
 */
package com.ibm.ive.smartlinker.viewer.model;

public abstract class OutputReason {
	protected String fullName;

    public boolean equals(Object o) {
        return fullName.equals(((OutputReason) o).fullName);
    }
	public String getFullName() {
		return fullName;
	}
    public abstract String[][] getStats();

}
