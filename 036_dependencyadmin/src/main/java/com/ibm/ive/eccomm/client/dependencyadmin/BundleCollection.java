/*
 * Keeps a set of bundles in insertion order on top of a Vector, and refuses duplicates by checking
 * `contains` (which uses `equals`) before each append. Each membership test is a linear scan, so
 * adding n bundles costs about n²/2 comparisons. Callers read the contents through `elements()` or
 * `toArray()`.
 */
package com.ibm.ive.eccomm.client.dependencyadmin;

import java.util.Enumeration;
import java.util.Vector;

import org.osgi.framework.Bundle;

/**
 * Simple collection class to store unique bundles.
 */
public class BundleCollection {
	private Vector elementData;
	
	public BundleCollection() {
		this(10);
	}
	
	public BundleCollection(int initialCapacity) {
		elementData = new Vector(initialCapacity);
	}

	/**
	 * A null array throws NullPointerException at `bundles.length`. Duplicates inside the array
	 * are stored once.
	 */
	public BundleCollection(Bundle[] bundles) {
		this(bundles.length);
		addAll(bundles);
	}
	
	/**
	 * Returns false and leaves the order unchanged when the bundle is already present.
	 */
	public boolean add(Bundle bundle) {
		boolean exists = elementData.contains(bundle);
		if(exists) {
			return false;
		} else {
			elementData.addElement(bundle);
			return true;
		}
	}
	
	/**
	 * Returns true if at least one new bundle was appended. Bundles already present are skipped.
	 */
	public boolean addAll(BundleCollection collection) {
		boolean added = false;
		Enumeration e = collection.elements();
		while(e.hasMoreElements()) {
			Bundle b = (Bundle)e.nextElement();
			boolean exists = elementData.contains(b);
			if(!exists) {
				elementData.addElement(b);
				added = true;
			}
		}
		return added;
	}
	
	public boolean addAll(Bundle[] bundles) {
		boolean added = false;
		for(int i=0; i<bundles.length; i++) {
			Bundle b = bundles[i];
			boolean exists = elementData.contains(b);
			if(!exists) {
				elementData.addElement(bundles[i]);
				added = true;
			}
		}
		return added;
	}

	public boolean contains(Bundle bundle) {
		return elementData.contains(bundle);
	}
	
	public boolean containsAll(BundleCollection collection) {
		Enumeration e = collection.elements();
		while(e.hasMoreElements()) {
			Bundle b = (Bundle)e.nextElement();
			if(!contains(b)) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Returns the argument's bundles that this collection lacks, not the other way round. For
	 * example, this={A,B} and argument={A,B,C} gives {C}.
	 */
	public BundleCollection difference(BundleCollection collection) {
		BundleCollection difference = new BundleCollection();
		Enumeration e = collection.elements();
		while(e.hasMoreElements()) {
			Bundle b = (Bundle)e.nextElement();
			if(!contains(b)) {
				difference.add(b);
			}
		}
		return difference;
	}
	
	public Enumeration elements() {
		return elementData.elements();
	}
	
	public boolean isEmpty() {
		return elementData.isEmpty();
	}
	
	public int size() {
		return elementData.size();
	}
	
	public Bundle[] toArray() {
		return (Bundle[])elementData.toArray(new Bundle[0]);
	}
}
