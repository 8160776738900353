/*
 * Top of the match tree: wraps the searched object and a list of categories. addCategory points
 * each added category back at this input.
 */
package com.ibm.ive.eccomm.bde.ui.tooling.search;

import java.util.ArrayList;
import java.util.List;

public class CDSMatchInput {
	private Object fInput;
	private List fCategories= new ArrayList();
	
/**
 * Constructor for CDSMatchInput.
 */
public CDSMatchInput(Object input) {
	super();
	fInput = input;
}

public void addCategory(CDSMatchCategory category) {
	fCategories.add(category);
	category.setInput(this);
}

public List getCategories() {
	return fCategories;
}

public Object getInput() {
	return fInput;
}
}
