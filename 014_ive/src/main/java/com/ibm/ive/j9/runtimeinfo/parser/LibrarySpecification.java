package com.ibm.ive.j9.runtimeinfo.parser;

import com.ibm.ive.j9.runtimeinfo.ILibraryCategory;
import com.ibm.ive.j9.runtimeinfo.LibraryCategory;
import com.ibm.ive.j9.runtimeinfo.RuntimeInfo;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Path;

/**
 * Parsed form of one library specification in the older format; it turns into a LibraryCategory
 * marked as a specification.
 */
class LibrarySpecification {
    
    private String fName;
    
    private String fLibUserName;
    private String fLibDescription;
    
    // Top-level category of the specification, e.g. "j2me", "wtl" or "wce"
    private String fCategoryId;

	// Constructs an empty LibrarySpecification object
	LibrarySpecification() {
		this("", "", "", "");
	}	
	
    // Constructs a new LibrarySpecification object.
    LibrarySpecification(String specId, String specName, String specDescription, String categoryId) {
        this.fName = specId;
        this.fLibUserName = specName;
        this.fLibDescription = specDescription;
        this.fCategoryId = categoryId;
    }
	
    // Property names:
    
    public static final String ID_KEY = "libspec.id"; //$NON-NLS-1$
    public static final String NAME_KEY = "libspec.name"; //$NON-NLS-1$
    public static final String FILENAME_KEY = "libspec.path"; //$NON-NLS-1$
    public static final String DESCRIPTION_KEY = "libspec.description"; //$NON-NLS-1$
    public static final String CATEGORY_KEY = "libspec.category"; //$NON-NLS-1$
	
    public ILibraryCategory createCategory(RuntimeInfo target) {
        // The category path is categoryId/name, for example "j2me" plus "foundation" gives
        // "j2me/foundation", matching the two-segment path LibrarySpecWriter expects.
        LibraryCategory newCategory = new LibraryCategory(new Path(fCategoryId).append(fName), fLibUserName, fLibDescription);
        newCategory.setSpecification(true);
        return newCategory;
    }

    /**
     * @return The library user-specified name. This is the UI name of the spec.
     */
    public String getName() {
        return fLibUserName;
    }

    /**
     * @return The library description.
     */
    public String getDescription() {
        return fLibDescription;
    }

    /**
     * The required library names. Returns an empty list.
     * 
     * @return An empty list of <code>String</code>s.
     */
    public List getRequiredLibraryNames() {
        // A new list is returned on each call, so callers may change it without affecting this
        // object.
        return new ArrayList();
    }
    /**
     * The given id for the specification. In a LibrarySpecification, this
     * is the same as the specification's id.
     * 
     * @return The library specification id, which is the same as the id.
     */
    public String getSpecificationId() {
        return getId();
    }

    /**
     * The category that the specification is in.
     * 
     * @return A library category id.
     */
    public String getCategoryId() {
        return fCategoryId;
    }

    /**
     * Gets the unique identification string for a library specification.
     * 
     * @return A unique id for the spec.
     */
    public String getId() {
        return fName;
    }
    
    public void setId(String newId) {
        fName = newId;
    }
    
    public void setName(String newName) {
        fLibUserName = newName;
    }

}
