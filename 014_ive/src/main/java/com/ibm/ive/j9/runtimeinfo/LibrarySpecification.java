/*
 * Holds the fixed description of one library: its name, user name, description and category, all
 * set by the constructor. The getters expose these values, and three checks compare them with
 * constant strings. RuntimeInfoFinder stores one instance per library name.
 */
package com.ibm.ive.j9.runtimeinfo;

public class LibrarySpecification {
    private static final String CATEGORY_NAME_J2ME = "J2ME"; //$NON-NLS-1$
    private static final String CATEGORY_TYPE_JCL = "jcl"; //$NON-NLS-1$
    private static final String DEFAULT_JCL_NAME = "jclMax"; //$NON-NLS-1$

    private String fName;
    private String fLibUserName;
    private String fLibDescription;
    private String fCategoryName;
    private String fCategoryType;
    
    public LibrarySpecification(String libName, String libUserName,
            String libUserDescription, String categoryName, String categoryType) {
        this.fName = libName;
        this.fLibUserName = libUserName;
        this.fLibDescription = libUserDescription;
        this.fCategoryName = categoryName;
        this.fCategoryType = categoryType;
    }
    
    public String getLibraryName() {
        return fName;
    }
    
    public String getLibUserName() {
        return fLibUserName;
    }
    
    public String getCategoryType() {
        return fCategoryType;
    }
    
    public String getCategoryName() {
        return fCategoryName;
    }
    
    /**
     * The constant is the receiver of equals, so a null category name yields false instead of
     * throwing. isJclCategoryType works the same way.
     */
    public boolean isJ2MECategory() {
        return CATEGORY_NAME_J2ME.equals(fCategoryName);
    }
    
    public boolean isJclCategoryType() {
        return CATEGORY_TYPE_JCL.equals(fCategoryType);
    }
    
    /**
     * This method defines what lib is the System JCL for the IVE
     * distributions.
     * Returns true if the category type is JCL and the library name is
     * 'jclMax'
     */
    public boolean isDefaultSystemJcl() {
        // Only the category type is compared null-safely, so fName must be non-null when the type
        // is "jcl". Example: type "jcl" with name "jclMax" gives true, but name "jclmax" gives
        // false because equals is case-sensitive.
        if (CATEGORY_TYPE_JCL.equals(fCategoryType) && fName.equals(DEFAULT_JCL_NAME)) {
            return true;
        }
        return false;
    }

}
