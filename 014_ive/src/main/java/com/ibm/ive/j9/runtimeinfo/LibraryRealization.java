package com.ibm.ive.j9.runtimeinfo;

import java.util.List;

/**
 * LibraryRealization is the abstract super class for any form of a library
 * implementation.
 * 
 */
public abstract class LibraryRealization  {

    /**
     * The os name of the platform for which this implementation has been
     * build.
     */
    private String fOsName;
    
    /**
     * The processor name of the platform for which this implementation has been
     * build.
     */
    private String fProcessor;

    /**
     * The name of the library this is an implementation for.
     */
    private String fName;

    /**
     * The id of this implementation of the library.
     */
    private String fId;

    /**
     * A textual description of this implementation
     */
    private String fDescription;
    
    /**
     * The list of all JavaLibraries in this implementation 
     * Elements are LibraryElement objects
     */
    private List fJavaLibraries;

    /**
     * Values are stored as given; libElements is kept without copying and holds LibraryElement
     * objects.
     */
    public LibraryRealization(String os, String proc, String libName, 
            String implId, String descr, List libElements) {
        fName = libName;
        fId = implId;
        fOsName = os;
        fProcessor = proc;
        fDescription = descr;
        fJavaLibraries = libElements;
    }

    public String getLibraryName() {
        return fName;
    }
    
    public String getLibraryId() {
        return fId;
    }

    public String getOsName() {
        return fOsName;
    }
    
    public String getProcessor() {
        return fProcessor;
    }
    
    public String getDescription() {
        return fDescription;
    }
    
    /**
     * Elements are LibraryElement objects, in the order they appeared in the xml file.
     */
    public List getJavaLibraries() {
        return fJavaLibraries;
    }
}
