package com.ibm.ive.j9.runtimeinfo;

/**
 * This class provides an interface to query library specifications. The
 * <code>accept</code> method is for the filter to decide whether to accept (id est
 * return <code>true</code>) a given library specification.
 */

public interface ILibraryFilter {
    /**
     * This method should return <code>true</code> if the client wants to accept
     * <code>libSpecification</code>.
     * 
     * @param libSpecification the library specification to check.
     * @return <code>true</code> if the filter accepts
     * <code>libSpecification</code>, <code>false</code> if not.
     */
    boolean accept(LibrarySpecification libSpecification);
}
