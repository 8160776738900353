/*
 * Compares two library realizations so a caller can keep the preferable one.
 */
package com.ibm.ive.j9.runtimeinfo;

public interface IRealizationSorter {

	boolean isBetter(ILibraryRealization r1, ILibraryRealization r2);	

}
