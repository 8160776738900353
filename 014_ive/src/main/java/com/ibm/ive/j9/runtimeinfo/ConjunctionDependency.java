package com.ibm.ive.j9.runtimeinfo;

import com.ibm.ive.wsdd.util.IPropertyMap;
import com.ibm.ive.wsdd.util.IStateProvider;
import com.ibm.ive.wsdd.util.PropertyMap;
import com.ibm.ive.wsdd.util.StringUtil;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Represents a lib dependency of the form
 * that is satisfied if all ILibraryDependencys in its list are satisfied.
 */
public class ConjunctionDependency implements ILibraryDependency, ILibraryDependencyContainer, IStateProvider {

	/**
	 * List containing the conjuncts 
	 */
	public List conjunction = new LinkedList();
	
	public ConjunctionDependency() {
	}
	
	public List getConjunction() { 
		return conjunction;
	}
	
	public void addDependency(ILibraryDependency dep) {
		conjunction.add(dep);
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.j9.runtimeinfo.ILibraryDependency#findMissingDependency(com.ibm.ive.j9.runtimeinfo.LibraryList)
	 */
	public ILibraryDependency findMissingDependency(LibraryList availableLibs) {
		for (Iterator iter = conjunction.iterator(); iter.hasNext();) {
			ILibraryDependency dep = (ILibraryDependency) iter.next();			
			ILibraryDependency missing = dep.findMissingDependency(availableLibs);
			if (missing != null)
				return missing;
		} 	
		return null;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		String result = StringUtil.implode(conjunction, Messages.getString("_&__1")); //$NON-NLS-1$
		// Parentheses are added only for two or more conjuncts, so one conjunct prints bare.
		if (conjunction.size() > 1)
			result = Messages.getString("(_2") + result + Messages.getString(")_3");   //$NON-NLS-1$ //$NON-NLS-2$
		return result;
	}

	public boolean isEmpty() {
		return conjunction.isEmpty();
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.wsdd.util.IStateProvider#getProperties()
	 */
	public IPropertyMap getProperties() {
		PropertyMap result = new PropertyMap();
		result.addProperty("children", conjunction); //$NON-NLS-1$
		return result;
	}

	
	/**
	 * Cached Class for the property lookup, loaded lazily on first use.
	 */
	static Class listClass;
	
	/* (non-Javadoc)
	 * @see com.ibm.ive.wsdd.util.IStateProvider#setProperties(com.ibm.ive.wsdd.util.IPropertyMap)
	 */
	public void setProperties(IPropertyMap newState) {
		if (listClass == null)
			try {
				listClass = Class.forName("java.util.List");
			} catch (ClassNotFoundException e) {
				// Should not happen : we have to have the class
				throw(new NoClassDefFoundError(e.getMessage()));
			}
		List newChildren = (List)newState.getProperty("children", listClass); //$NON-NLS-1$			
		// A missing or null "children" property keeps the current list; otherwise the stored list
		// replaces it directly, without a copy.
		if (newChildren != null) conjunction = newChildren;
	}
}
