package com.ibm.ive.j9.util;

/**
 * One property of a PropertyFile (a JAD or manifest file): its key and value ("key: value"),
 * and the comment lines (with their line ends) that stand before it. A line holding only
 * comments has no key.
 */
public class PropertyLine implements Cloneable {

	protected String key;
	protected String value;
	private StringBuffer leadingComment= new StringBuffer();

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key= key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value= value;
	}

	public String getLeadingComment() {
		// An empty comment reads as null, so equals treats "" and null alike.
		return leadingComment.length() == 0 ? null : leadingComment.toString();
	}

	public void setLeadingComment(String comment) {
		leadingComment= new StringBuffer(comment == null ? "" : comment); //$NON-NLS-1$
	}

	public void appendToLeadingComments(String text) {
		leadingComment.append(text);
	}

	public int getLeadingCommentLength() {
		return leadingComment.length();
	}

	public Object clone() {
		try {
			PropertyLine clone= (PropertyLine) super.clone();
			// The buffer is copied, so appending to the clone's comments leaves the original
			// unchanged.
			clone.leadingComment= new StringBuffer(leadingComment.toString());
			return clone;
		} catch (CloneNotSupportedException e) {
			throw new InternalError();
		}
	}

	private static boolean same(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	public boolean equals(Object o) {
		if (!(o instanceof PropertyLine)) {
			return false;
		}
		PropertyLine other= (PropertyLine) o;
		return same(getKey(), other.getKey()) && same(getValue(), other.getValue()) && same(getLeadingComment(), other.getLeadingComment());
	}

	public int hashCode() {
		// The comment is left out; lines that are equal still hash alike, since equals compares
		// key and value too.
		return (key == null ? 0 : key.hashCode()) ^ (value == null ? 0 : value.hashCode());
	}

	/**
	 * The line as written: its comments, then "key: value".
	 */
	public String toString() {
		StringBuffer result= new StringBuffer(leadingComment.toString());
		if (key != null) {
			// The comments carry their own line ends; no line end follows the value.
			result.append(key).append(": ").append(value); //$NON-NLS-1$
		}
		return result.toString();
	}
}
