/*
 * Pairs a string key, empty by default, with an arbitrary object payload; each is set and read
 * independently.
 */
package com.ibm.ive.eccomm.server.impl.common;

public class QueueElement {
	private String key = "";
	private Object element;

	public QueueElement() {
		super();
	}

	public Object getElement() {
		return element;
	}

	public String getKey() {
			return key;
	}

	public void setElement(Object data) {
		this.element = data;
	}

	public void setKey(String key) {
			this.key = key;
	}
}
