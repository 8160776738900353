/*
 * A type string, a display name and four property keys for VM statistics: a count and a time used
 * for LGCs and for GGCs.
 */
package com.ibm.ive.analyzer.ui.model;

import com.ibm.jface.old.IBasicProperties;

public interface IVmStatsProperties extends IBasicProperties {
	public static final String P_TYPE_STRING = "VM_STATS_ELEMENT";
	public static final String P_VM_STATS_NAME = "VM Stats";
	public static final String P_NUMBER_OF_LGCS = "numberOfLGCs";
	public static final String P_TIME_USED_BY_LGCS = "timeUsedByLGCs";
	public static final String P_NUMBER_OF_GGCS = "numberOfGGCs";
	public static final String P_TIME_USED_BY_GGCS = "timeUsedByGGCs";
}
