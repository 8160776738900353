package com.ibm.ive.degas.examples.homeDirector.domain;

/**
 * The superclass for all of the domain objects that represent parts of the Home Director product.  This simply allows us to provide some
 * common methods and instance data and is used to simplify coding since we do not have multiple inheritance, but still want to provide
 * a structure that gives us sets of shared structure and functionality.
 */
public abstract class HDObject implements Cloneable{
	/**
	 * Every object in the Home Director has a display name.
	 */
	protected String displayName;
	
	/**
	 * Whether or not this object is enabled.
	 */
	protected boolean isEnabled = false;

/**
 * HDObject constructor comment.
 */
public HDObject( String displayName) {
	this.displayName = displayName;
}

/*
 * Returns a shallow clone of ourselves, or null if cloning fails.  Subclasses with anything beside simple primitive types
 * should override this.
 */
public Object clone() {
	Object answer = null;

	try {
		// Falls back to null because CloneNotSupportedException cannot occur while this class
		// implements Cloneable.
		answer = super.clone();
	}
	catch( CloneNotSupportedException e) {
	}
	
	return answer;
}
/**
 * Returns the display name for this object.
 */
public String getDisplayName() {
	return displayName;
}
/**
 * This is a convenience method to enable property access functionality.
 */
public boolean getIsEnabled() {
	return isEnabled;
}
/**
 * This is a convenience method to enable property access functionality.
 */
public void setIsEnabled( boolean newIsEnabled) {
	isEnabled = newIsEnabled;
}
/**
 * Sorts the objects in place by their string representation.
 */
public static void sort(Object[] a ) {
	// With an empty array hi is -1, and the lo >= hi test returns at once.
	sort(a, 0, a.length-1 );
}
/**
 * Recursively sort from lo to hi
 */
private static void sort(Object[] a, int lo, int hi) {
	int i=lo, j=hi;
	// Ranges of zero or one element are already sorted.
	if(lo>=hi) return;

	// The middle element is the pivot; its string is read once so swaps cannot change it.
	String x = a[(lo + hi)/2].toString();
	
	// partition 
	while (i<=j) {
		while ((i<hi) && (a[i].toString().compareTo( x) < 0)) i++;
		while ((j>lo) && (x.compareTo(a[j].toString()) < 0)) j--;
		// Swaps equal keys too, keeping i and j moving so the loop ends on duplicates.
		if (i<=j) {
			// swap
			Object temp = a[i];
			a[i] = a[j];
			a[j] = temp;
			i++;
			j--;
		}
	}

	// After partitioning, lo..j holds only keys <= pivot and i..hi only keys >= pivot.
	if(lo<j) sort(a, lo, j);
	if(i<hi) sort(a, i, hi);

}
/**
 * Toggles the isEnabled indicator.
 */
public void toggleIsEnabled() {
	isEnabled = !isEnabled;
}
/**
 * Returns the display name.  We do this just because then this object will "work" with Lists and Choices, etc.
 */
public String toString() {
	return getDisplayName();
}
}
