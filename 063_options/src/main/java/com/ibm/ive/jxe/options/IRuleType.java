/*
 * Numbers each include, exclude and per-method rule type from 0 to 19, and keeps the matching
 * dash-prefixed option text in names, where a code is also the index of its text. Adding a rule
 * type means appending both a code and a name at the same position.
 */
package com.ibm.ive.jxe.options;

/**
 * This interface provides the rule type codes and the option names
 * belonging to them.
 */
public interface IRuleType {
    /**
     * Codes run without gaps from 0, so each one is a valid index into names; for example,
     * EXCLUDECLASS is 10 and names[10] is "-excludeClass".
     */
    static final public int INCLUDEWHOLECLASS = 0;
    static final public int INCLUDELIBRARYCLASS = 1;
    static final public int INCLUDECLASS = 2;
    static final public int INCLUDESUBBLASS = 3;
    static final public int INCLUDEFIELD = 4;
    static final public int INCLUDEMETHOD = 5;
    static final public int INCLUDEMAINMETHOD = 6;
    static final public int INCLUDERESOURCE = 7;
    static final public int INCLUDECOMPRESSRESOURCE = 8;
    static final public int EXCLUDERESOURCE = 9;
    static final public int EXCLUDECLASS = 10;
    static final public int EXCLUDESUBCLASSES = 11;
    static final public int EXCLUDEFIELD = 12;
    static final public int EXCLUDEMETHOD = 13;
    static final public int INLINEMETHOD = 14;
    static final public int NOINLINEMETHOD = 15;
    static final public int PRECOMPILEMETHOD = 16;
    static final public int NOPRECOMPILEMETHOD = 17;
    static final public int MAPNATIVE = 18;
    static final public int  MAKEFINALFIELD = 19;
        
    /**
     * Entries carry a leading dash, unlike the IOptionNames values, and their order must match the
     * codes above.
     */
    static final public String names[] = new String[] { 
    	        "-includeWholeClass",
    	        "-includeLibraryClass",
    	        "-includeClass",
    	        "-includeSubclass",
    	        "-includeField",
    	        "-includeMethod",
    	        "-includeMainMethod",
    	        "-includeResource",
    	        "-includeCompressResource",
    	        "-excludeResource",
    	        "-excludeClass",
    	        "-excludeSubclasses",
    	        "-excludeField",
    	        "-excludeMethod",
    	        "-inlineMethod",
    	        "-noinlineMethod",
    	        "-precompileMethod",
    	        "-noPrecompileMethod",
    	        "-mapNative",
    			"-makeFinalField" };	
}
