/*
 * Holds a label and a value of any type for one match. Its category stays null until
 * CDSMatchCategory.addEntry assigns it.
 */
package com.ibm.ive.eccomm.bde.ui.tooling.search;

public class CDSMatchEntry {
	private String fLabel;
	private Object fValue;
	private CDSMatchCategory fCategory;
	
/**
 * Constructor for CDSMatchEntry.
 */
public CDSMatchEntry(String label, Object value) {
	super();
	fLabel = label;
	fValue = value;
}
public CDSMatchCategory getCategory() {
	return fCategory;
}
public String getLabel() {
	return fLabel;
}

public Object getValue() {
	return fValue;
}
public void setCategory(CDSMatchCategory category) {
	fCategory= category;
}

}
