package com.ibm.ive.eccomm.server.framework.interfaces;

/**
 * A resource a bundle needs on the device: its name and the quantity of it.
 */
public class BundleResource implements Cloneable {
	private String name = null;
	/**
	 * Stays -1 until setQuantity is called.
	 */
	private int quantity = -1;

	public BundleResource() {
		super();
	}

	/**
	 * Shallow copy: the copy shares the name string. The null return cannot happen, since the
	 * class implements Cloneable.
	 */
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}

	public String getName() {
		return name;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setName(String value) {
		name = value;
	}

	public void setQuantity(int value) {
		quantity = value;
	}
}
