/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.ibm.ive.j9.launchconfig;

public class SymbolLookupBlock {
}
