package com.ibm.ive.j9.runtimeinfo;

import java.util.List;

/**
 * LibraryBuild stores the build information for a particular combination
 * of library and platform.
 * 
 */
public class LibraryBuild extends LibraryRealization {

    /**
     * Adds nothing to LibraryRealization; the type marks the data as coming from a build file
     * rather than a runtime description.
     */
    public LibraryBuild(String os, String proc, String libName, 
            String implId, String descr, List libElements) {
        super(os, proc, libName, implId, descr, libElements);
    }

}
