/*
 * A reason known only by its full name; getStats returns null instead of rows.
 */
package com.ibm.ive.smartlinker.viewer.model;

public class OutputOther extends OutputReason {
	public OutputOther(String fullName) {
		this.fullName = fullName;
	}
    public String[][] getStats() {
        return null;
    }
}
