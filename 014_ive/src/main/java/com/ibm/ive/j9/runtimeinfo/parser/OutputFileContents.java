/*
 * Collects the realizations and categories that are to be written to one output file. Writers such
 * as LibrarySpecWriter read them back through the getters.
 */
package com.ibm.ive.j9.runtimeinfo.parser;

import com.ibm.ive.j9.runtimeinfo.ILibraryCategory;
import com.ibm.ive.j9.runtimeinfo.ILibraryRealization;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class OutputFileContents {
    private List realizations;
    private List categories;
    
    public OutputFileContents() {
        super();
        realizations = new LinkedList();
        categories = new LinkedList();
    }
    
    public void addRealization(ILibraryRealization realization) {
        realizations.add(realization);
    }
    
    public void addCategory(ILibraryCategory category) {
        categories.add(category);
    }
    
    /**
     * Returns the internal list itself, so changes made by callers affect these contents.
     */
    public List getCategories() {
        return categories;
    }
    
    public List getRealizations() {
        return realizations;
    }
    /**
     * Builds a new list of the realizations whose lib path equals the category's lib path; a
     * category with no match gives an empty list.
     */
    public List getRealizationsOf(ILibraryCategory theCategory) {
    	List result = new LinkedList();
    	for (Iterator iter = realizations.iterator(); iter.hasNext();) {
			ILibraryRealization real = (ILibraryRealization) iter.next();
			if (real.getLibPath().equals(theCategory.getLibPath()))
				result.add(real);
		}
    	return result;
    }
}
