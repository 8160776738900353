/*
 * Base for sorters passed to CallUsageSummary.sort, adding only an ascending flag set by its
 * constructor.
 */
package com.ibm.ive.analyzer.methodtraceprocessing;

import com.ibm.ive.analyzer.util.Sorter;

public abstract class CallUsageSorter extends Sorter {
	public boolean ascending = true;

	public CallUsageSorter(boolean ascending) {
		super();
		this.ascending = ascending;
	}
}
