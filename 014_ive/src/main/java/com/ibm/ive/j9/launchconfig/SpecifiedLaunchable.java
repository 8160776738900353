package com.ibm.ive.j9.launchconfig;

import org.eclipse.core.runtime.Platform;

/**
 * Base of the launchables: two launchables are the same when they stand for the same element;
 * adapters come from the element, else from the platform.
 */
public abstract class SpecifiedLaunchable implements ILaunchable {

	/**
	 * The platform the launchable was built for, or null for any.
	 */
	public String getPlatform() {
		return null;
	}

	public Object getAdapter(Class adapter) {
		// The launchable itself comes first, then its element, then the adapters registered with
		// the platform.
		if (adapter.isInstance(this)) {
			return this;
		}
		Object element= getElement();
		if (element != null && adapter.isInstance(element)) {
			return element;
		}
		return Platform.getAdapterManager().getAdapter(this, adapter);
	}

	public boolean equals(Object obj) {
		// The classes must match exactly, so two launchables of different subclasses are never
		// equal, even for the same element.
		if (obj == null || obj.getClass() != getClass()) {
			return false;
		}
		Object element= getElement();
		// A null element is never equal, not even to the same object; its hash code is 0.
		return element != null && element.equals(((SpecifiedLaunchable) obj).getElement());
	}

	public int hashCode() {
		Object element= getElement();
		return element == null ? 0 : element.hashCode();
	}

	public String toString() {
		return getElementName();
	}
}
