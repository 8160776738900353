/*
 * Holds the builds from the build tool plugin's manager whose own manager reports being compatible
 * with the project, collected once when the list is constructed. The list is read-only: every
 * mutator throws UnsupportedOperationException, and queries are forwarded to fList inherited from
 * ListWrapper. Iterators and sublists come from an unmodifiable view, so they cannot change the
 * list either. Builds registered with the manager later are not picked up.
 */
package com.ibm.ive.jxe.build;

import com.ibm.ive.buildtool.internal.Build;
import com.ibm.ive.buildtool.internal.BuildToolPlugin;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.eclipse.core.resources.IProject;

/**
 * List of build templates for this project
 */
public class BuildTemplateList extends ListWrapper {
	/**
	 * Used only for the compatibility check during construction.
	 */
	private IProject fProject;

	public BuildTemplateList(IProject project) {
		super();
		this.fProject = project;
		createTemplateList();
	}	
	/**
	 * Fill the list with the builds whose manager is compatible with this project
	 */
	private void createTemplateList() {
		// Order follows the manager's array, and fList is filled directly rather than through the
		// add methods that throw below.
		Build[] builds = BuildToolPlugin.getDefault().getManager().getBuilds();
		for (int i = 0; i < builds.length; i++) {
			if(builds[i].getManager().isCompatableWith(fProject)){
				fList.add(builds[i]);	
			}
		}
	}

	/**
	 * Every mutator below throws, including clear and both removes, so fList changes only in
	 * createTemplateList.
	 */
	public void add(int location, Object object) {
		throw new UnsupportedOperationException();
	}

	public boolean add(Object object) {
		throw new UnsupportedOperationException();
	}

	public boolean addAll(int location, Collection collection) {
		throw new UnsupportedOperationException();
	}

	public boolean addAll(Collection collection) {
		throw new UnsupportedOperationException();
	}

	public void clear() {
		throw new UnsupportedOperationException();
	}

	public boolean contains(Object object) {
		return fList.contains(object);
	}

	public boolean containsAll(Collection collection) {
		return fList.containsAll(collection);
	}

	/**
	 * Equality and hash code both come from fList, so they stay consistent with each other.
	 */
	public boolean equals(Object o) {
		return fList.equals(o);
	}

	public Object get(int location) {
		return fList.get(location);
	}

	public int hashCode() {
		return fList.hashCode();
	}

	public int indexOf(Object object) {
		return fList.indexOf(object);
	}

	public boolean isEmpty() {
		return fList.isEmpty();
	}

	public Iterator iterator() {
		// The unmodifiable wrapper stops the iterator's remove from changing fList.
		return Collections.unmodifiableList(fList).iterator();
	}

	public int lastIndexOf(Object object) {
		return fList.lastIndexOf(object);
	}

	public ListIterator listIterator() {
		return Collections.unmodifiableList(fList).listIterator();
	}

	public ListIterator listIterator(int location) {
		return Collections.unmodifiableList(fList).listIterator(location);
	}

	public Object remove(int location) {
		throw new UnsupportedOperationException();
	}

	public boolean remove(Object object) {
		throw new UnsupportedOperationException();
	}

	public boolean removeAll(Collection collection) {
		throw new UnsupportedOperationException();
	}

	public boolean retainAll(Collection collection) {
		throw new UnsupportedOperationException();
	}

	public Object set(int location, Object object) {
		throw new UnsupportedOperationException();
	}

	public int size() {
		return fList.size();
	}

	/**
	 * An unmodifiable view whose bounds are checked as by List.subList.
	 */
	public List subList(int start, int end) {
		return Collections.unmodifiableList(fList).subList(start, end);
	}

	public Object[] toArray() {
		return fList.toArray();
	}

	public Object[] toArray(Object[] array) {
		return fList.toArray(array);
	}

	public String toString() {
		return fList.toString();
	}
}
