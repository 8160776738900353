/*
 * Predicate that decides which library realizations a lookup considers.
 */
package com.ibm.ive.j9.runtimeinfo;

public interface IRealizationFilter {
	boolean accept(ILibraryRealization realization);
}
