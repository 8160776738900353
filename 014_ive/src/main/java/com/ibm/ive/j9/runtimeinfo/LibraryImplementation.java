package com.ibm.ive.j9.runtimeinfo;

import java.util.List;

/**
 * LibraryImplementation stores all information related to one particular
 * implementation of a library for a given platform, including the libraries
 * it requires.
 * 
 */
public class LibraryImplementation extends LibraryRealization {

    // List of the required libraries, each entry a list of library names.
    private List fRequiredLibraries;

    /**
     * The required library list is stored as given, without copying.
     */
    public LibraryImplementation(String os, String proc, String libName, 
            String implId, String descr, List libElements, List requiredLibs) {
        super(os, proc, libName, implId, descr, libElements);
        fRequiredLibraries = requiredLibs;
    }

    /**
     * Each element is itself a list of library names.
     */
    public List getRequiredLibraries() {
        return fRequiredLibraries;
    }
}
