/*
 * Shared string names for the build script XML, grouped by prefix: A_ for attribute names,
 * S_ELEMENT_ for element names and S_PI_ for further markup names. BuildScript implements this
 * interface to use the names unqualified, for example reading A_DEPENDS from a target and matching
 * S_ELEMENT_TARGET against node names.
 */
package com.ibm.ive.buildtool.instance;

public interface BuildInstanceConstants {
	public static final String A_ID = "id"; //$NON-NLS-1$
	public static final String A_NAME = "name"; //$NON-NLS-1$
	public static final String A_VALUE = "value"; //$NON-NLS-1$
	public static final String A_META = "meta"; //$NON-NLS-1$
	public static final String A_DEFAULT = "default"; //$NON-NLS-1$
	public static final String A_DEPENDS = "depends"; //$NON-NLS-1$
	public static final String A_DESC = "description"; //$NON-NLS-1$
	public static final String A_PLATFORM = "platform"; //$NON-NLS-1$
	
	public static final String S_ELEMENT_PROJECT = "project"; //$NON-NLS-1$
	public static final String S_ELEMENT_TARGET = "target"; //$NON-NLS-1$
	public static final String S_ELEMENT_PROPERTY = "property"; //$NON-NLS-1$
	
	public static final String S_PI_TARGET = "build-tool"; //$NON-NLS-1$
	public static final String S_PI_CONFIG_START = "configurable-start"; //$NON-NLS-1$
	public static final String S_PI_CONFIG_END = "configurable-end"; //$NON-NLS-1$
	public static final String S_PI_INPUT_NAME = "input-name"; //$NON-NLS-1$
	public static final String S_PI_OUTPUT_NAME = "output-name"; //$NON-NLS-1$
	
	public static final String SEPARATOR = "|"; //$NON-NLS-1$
}
