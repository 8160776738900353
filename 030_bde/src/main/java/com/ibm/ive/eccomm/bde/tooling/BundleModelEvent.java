package com.ibm.ive.eccomm.bde.tooling;

/**
 * A change of the bundle model, sent to IBundleModelListeners: the element that
 * changed (a project, bundlepath entry or bundle file), the kind of change
 * (100 added, 101 removed, 102 changed) and, for a change, its detail.
 */
public class BundleModelEvent {

	/**
	 * Type codes start at 100.
	 */
	public static final int ADDED = 100;
	public static final int REMOVED = 101;
	public static final int CHANGED = 102;

	private Object fElement;
	private int fType;
	private int fDetail;

	public BundleModelEvent(Object element, int type) {
		// The detail is 0 when none is given, as for added or removed elements.
		this(element, type, 0);
	}

	public BundleModelEvent(Object element, int type, int detail) {
		fElement = element;
		fType = type;
		fDetail = detail;
	}

	public Object getElement() {
		return fElement;
	}

	public int getType() {
		return fType;
	}

	public int getDetail() {
		return fDetail;
	}
}
