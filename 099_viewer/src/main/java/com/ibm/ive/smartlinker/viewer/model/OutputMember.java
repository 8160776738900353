/*
 * Shared base of OutputClass, OutputField, OutputMethod and OutputResource. It holds the parsed
 * name and package, size and segment, removal and inclusion flags, and two inclusion lists.
 * includedBy records why a member was kept and, when the reason is itself a member, adds the
 * reverse link to that member's include list.
 */
package com.ibm.ive.smartlinker.viewer.model;

import java.util.ArrayList;

public abstract class OutputMember extends OutputReason {
	protected String name;
	protected String packageName = "";
	
	protected ArrayList includedBy = new ArrayList();
	protected ArrayList include = new ArrayList();

	protected boolean removed = false;
	protected boolean included = false;
	
	/**
	 * -1 marks a segment or size that is not known.
	 */
	protected int segment = -1;
	protected long size = -1;

	public String getName() {
		return name;
	}

	public String getPackageName() {
		return packageName;
	}

	public void includedBy(final OutputReason object) {
		// Duplicates are detected through equals, which compares full names.
		if (includedBy.contains(object))
			return;
		includedBy.add(object);
		if (!(object instanceof OutputMember))
			return;
		((OutputMember) object).includes(this);
	}

	private void includes(final OutputMember object) {
		if (include.contains(object))
			return;
		include.add(object);
	}

	/**
	 * Returns the text after the last delim, or the whole string when delim is absent:
	 * lastToken("a/b/c", "/") is "c".
	 */
	protected String lastToken(String name, String delim) {
		int index;
		index = name.lastIndexOf(delim);
		if (index == -1)
			return name;
		return name.substring(index + 1, name.length());
	}

	protected abstract void setName();

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public ArrayList getIncludedBy() {
		return includedBy;
	}

	public ArrayList getInclude() {
		return include;
	}

	public boolean isRemoved() {
		return removed;
	}
	/**
	 * Clearing included stops a removed member from reporting as included; include() does not
	 * reset removed.
	 */
	public void remove() {
		removed = true;
		included = false;
	}
	public boolean isIncluded() {
		return included;
	}

	public void include() {
		included = true;
	}
	/**
	 * @return Returns the segment.
	 */
	public int getSegment() {
		return segment;
	}
	/**
	 * @param segment The segment to set.
	 */
	public void setSegment(int segment) {
		this.segment = segment;
	}
}
