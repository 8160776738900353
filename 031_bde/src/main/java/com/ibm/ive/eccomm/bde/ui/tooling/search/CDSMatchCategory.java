/*
 * Holds a labelled list of match entries and a back-link to the owning input. addEntry sets each
 * entry's category, and the input link is set by CDSMatchInput.addCategory, not by the
 * constructor.
 */
package com.ibm.ive.eccomm.bde.ui.tooling.search;

import java.util.ArrayList;
import java.util.List;

public class CDSMatchCategory {
	private String fLabel;
	private CDSMatchInput fInput;
	private List fEntries= new ArrayList();
	
/**
 * Constructor for CDSMatchCategory.
 */
public CDSMatchCategory(String label) {
	super();
	fLabel = label;
}

public void addEntry(CDSMatchEntry entry) {
	fEntries.add(entry);
	entry.setCategory(this);
}

public List getEntries() {
	return fEntries;
}

public CDSMatchInput getInput() {
	return fInput;
}

public String getLabel() {
	return fLabel;
}

public void setInput(CDSMatchInput input) {
	fInput= input;
}

}
