package com.ibm.ive.eccomm.server.impl.common;

/**
 * Records that a subject holds a right, with the attribute the right applies to and an ID.
 */
public class RightContainer {
	private String rightFor = null;
	private String rightTo = null;
	private String ID = null;

	public RightContainer() {
		super();
	}

	public String getID() {
		return ID;
	}

	/**
	 * @return the value of the attribute that this right is for.  example
	 * if the user has read right to STATION2, this value would be set to
	 * STATION2.
	 */
	public String getRightFor() {
		return rightFor;
	}

	public String getRightTo() {
		return rightTo;
	}

	public void setID(String i) {
		ID = i;
	}

	public void setRightFor(String rFor) {
		this.rightFor = rFor;
	}

	public void setRightTo(String rTo) {
		this.rightTo = rTo;
	}

}
