/*
 * Shows a list as a read-only property source whose ids are Integer indices and whose labels read
 * "[i]". Descriptors are cached in a vector that grows or shrinks with the list size.
 * getPropertyDescriptors copies out exactly as many descriptors as the list holds.
 */
package com.ibm.ive.wsdd.util;

import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.PropertyDescriptor;

public class ListPropertySource implements IPropertySource {

	List theList;
	Vector fDescriptors;

	public ListPropertySource(List aList) {
		theList = aList;
		// A null list is treated as empty, so the size calls below still work.
		if (theList == null)
			theList = new LinkedList();
		fDescriptors = new Vector(theList.size());
	}

	public Object getEditableValue() {
		return null;
	}

	/**
	 * Resizes the descriptors vector so that it holds at least <CODE>minimumSize</CODE> descriptors plus some extra,
	 * and shrinks it when it is far larger than needed.
	 */
	public void ResizeDescriptors(int minimumSize) {
		int oldSize = fDescriptors.size();
		int newSize = oldSize;

		// Worked example: with 40 cached descriptors, a list of 5 shrinks the cache to 9, a list
		// of 50 grows it to 100, and sizes 10 to 40 leave it unchanged.
		if (minimumSize < fDescriptors.size() / 4)
			newSize = minimumSize + 4;
		else if (minimumSize > fDescriptors.size())
			newSize = 2 * minimumSize;

		if (oldSize != newSize) {
			fDescriptors.setSize(newSize);
			// Only the slots added by growth get new descriptors; shrinking just truncates.
			for(int i = oldSize;i < newSize;++i)
				fDescriptors.set(i, new PropertyDescriptor(new Integer(i), "[" + i + "]"));
		}
	}

	public IPropertyDescriptor[] getPropertyDescriptors() {
		int descriptorsSize = theList.size();
		ResizeDescriptors(descriptorsSize);

		IPropertyDescriptor[] result = new IPropertyDescriptor[descriptorsSize];

		for(int idx = 0;idx < descriptorsSize;++idx)
			result[idx] = (IPropertyDescriptor) fDescriptors.get(idx);
		return result;
	}

	public Object getPropertyValue(Object id) {
		Object result = null;

		if (id instanceof Integer) {
			Integer idInt = (Integer) id;
			if (idInt.intValue() < theList.size())
				result = theList.get(idInt);
		}
		return result;
	}

	/*
	 * @see IPropertySource#isPropertySet(Object)
	 */
	public boolean isPropertySet(Object id) {
		return false;
	}

	/*
	 * @see IPropertySource#resetPropertyValue(Object)
	 */
	public void resetPropertyValue(Object id) {
	}

	/*
	 * @see IPropertySource#setPropertyValue(Object, Object)
	 */
	public void setPropertyValue(Object id, Object value) {
	}

}
