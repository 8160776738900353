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
 * that is satisfied if one of the ILibraryDependencys in its list are satisfied.
 * 
 */
public class DisjunctionDependency implements ILibraryDependency, ILibraryDependencyContainer, IStateProvider {

	private static final String CHILDREN_KEY = "children";  //$NON-NLS-1$
	
	/**
	 * List containing the disjuncts 
	 */
	private List disjunction = new LinkedList();	
	
	public void addDependency(ILibraryDependency dep) {
		disjunction.add(dep);
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.j9.runtimeinfo.ILibraryDependency#findMissingDependency(com.ibm.ive.j9.runtimeinfo.LibraryList)
	 */
	public ILibraryDependency findMissingDependency(LibraryList availableLibs) {
		for (Iterator iter = disjunction.iterator(); iter.hasNext();) {
			ILibraryDependency dep = (ILibraryDependency) iter.next();
			if (dep.findMissingDependency(availableLibs) == null)
				return null;
		} 	
		return this;
	}
	
	public List getDependencies() {
		return disjunction;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		String result = StringUtil.implode(disjunction, Messages.getString("_|__1")); //$NON-NLS-1$
		// One alternative prints without parentheses.
		if (disjunction.size() > 1)
			result = Messages.getString("(_2") + result + Messages.getString(")_3");   //$NON-NLS-1$ //$NON-NLS-2$
		return result;
	}

	public boolean isEmpty() {
		return disjunction.isEmpty();
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.wsdd.util.IStateProvider#getProperties()
	 */
	public IPropertyMap getProperties() {
		PropertyMap result = new PropertyMap();
		result.addProperty(CHILDREN_KEY, disjunction);
		return result;
	}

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
		List children = (List)newState.getProperty(CHILDREN_KEY, listClass);
		// A missing children property leaves the current disjuncts in place; otherwise the list is
		// taken over directly, without a copy.
		if (children != null) disjunction = children;
	}

}
