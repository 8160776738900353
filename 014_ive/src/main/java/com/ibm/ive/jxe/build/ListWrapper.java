/*
 * An abstract read-only java.util.List backed by a protected ArrayList that subclasses fill
 * directly. Every mutating List method throws UnsupportedOperationException, while queries,
 * equality, hashing and toString delegate to the backing list. Iterators and sub-lists come from
 * an unmodifiable view of that list, so callers cannot change the contents through them either.
 */
package com.ibm.ive.jxe.build;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public abstract class ListWrapper implements List {
    /**
     * Subclasses must fill this in their constructors, because the public add methods throw.
     */
    protected List fList;
    /**
     * Constructor for ListWrapper.
     */
    public ListWrapper() {
        super();
        // 15 is only the starting capacity, and the ArrayList grows past it as subclasses add
        // elements.
        fList = new ArrayList(15);
    }

    /*
     * @see List#add(int, Object)
     */
    public void add(int index, Object element) {
        throw new UnsupportedOperationException();
    }

    /*
     * @see List#add(Object)
     */
    public boolean add(Object o) {
        throw new UnsupportedOperationException();
    }

    /*
     * @see List#addAll(int, Collection)
     */
    public boolean addAll(int index, Collection c) {
        throw new UnsupportedOperationException();
    }

    /*
     * @see List#addAll(Collection)
     */
    public boolean addAll(Collection c) {
        // Because this throws, subclasses call fList.addAll instead of this.addAll, as
        // DeployActionList does.
        throw new UnsupportedOperationException();
    }

    /*
     * @see List#clear()
     */
    public void clear() {
        throw new UnsupportedOperationException();
    }

    /*
     * @see Collection#contains(Object)
     */
    public boolean contains(Object o) {
        return fList.contains(o);
    }

    /*
     * @see Collection#containsAll(Collection)
     */
    public boolean containsAll(Collection c) {
        return fList.containsAll(c);
    }

    /*
     * @see Object#equals(Object)
     */
    public boolean equals(Object o) {
        // Equality follows the List contract by elements in order, so a wrapper holding [a, b]
        // equals any List of [a, b].
        return fList.equals(o);
    }

    /*
     * @see List#get(int)
     */
    public Object get(int index) {
        return fList.get(index);
    }

    /*
     * @see Object#hashCode()
     */
    public int hashCode() {
        // Hashing also comes from the backing list, which keeps it consistent with equals.
        return fList.hashCode();
    }

    /*
     * @see List#indexOf(Object)
     */
    public int indexOf(Object o) {
        return fList.indexOf(o);
    }

    /*
     * @see Collection#isEmpty()
     */
    public boolean isEmpty() {
        return fList.isEmpty();
    }

    /*
     * @see List#iterator()
     */
    public Iterator iterator() {
        // Iterating through the unmodifiable view makes Iterator.remove throw as well.
        return Collections.unmodifiableList(fList).iterator();
    }

    /*
     * @see List#lastIndexOf(Object)
     */
    public int lastIndexOf(Object o) {
        return fList.lastIndexOf(o);
    }

    /*
     * @see List#listIterator()
     */
    public ListIterator listIterator() {
        return Collections.unmodifiableList(fList).listIterator();
    }

    /*
     * @see List#listIterator(int)
     */
    public ListIterator listIterator(int index) {
        // Valid indexes run from 0 to size, and the view throws IndexOutOfBoundsException for any
        // other.
        return Collections.unmodifiableList(fList).listIterator(index);
    }

    /*
     * @see List#remove(int)
     */
    public Object remove(int index) {
        throw new UnsupportedOperationException();
    }

    /*
     * @see Collection#remove(Object)
     */
    public boolean remove(Object o) {
        throw new UnsupportedOperationException();
    }

    /*
     * @see List#removeAll(Collection)
     */
    public boolean removeAll(Collection c) {
        throw new UnsupportedOperationException();
    }

    /*
     * @see List#retainAll(Collection)
     */
    public boolean retainAll(Collection c) {
        throw new UnsupportedOperationException();
    }

    /*
     * @see List#set(int, Object)
     */
    public Object set(int index, Object element) {
        throw new UnsupportedOperationException();
    }

    /*
     * @see Collection#size()
     */
    public int size() {
        return fList.size();
    }

    /*
     * @see List#subList(int, int)
     */
    public List subList(int fromIndex, int toIndex) {
        // The sub-list rejects writes too, and it reads through to the backing list for the given
        // half-open range.
        return Collections.unmodifiableList(fList).subList(fromIndex, toIndex);
    }

    /*
     * @see Collection#toArray()
     */
    public Object[] toArray() {
        // ArrayList.toArray returns a new array, so changing it does not alter this list.
        return fList.toArray();
    }

    /*
     * @see Collection#toArray(Object[])
     */
    public Object[] toArray(Object[] a) {
        // If a is large enough it is filled and returned, and otherwise a new array of a's runtime
        // type is made.
        return fList.toArray(a);
    }

    /*
     * @see Object#toString()
     */
    public String toString() {
        return fList.toString();
    }

}
