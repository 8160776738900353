/*
 * A type string, a type name and property keys for a thread info element: name, thread group, Java
 * and OS priority, state, id and memory space.
 */
package com.ibm.ive.analyzer.ui.model;

import com.ibm.jface.old.IBasicProperties;

public interface IThreadInfoProperties extends IBasicProperties {
	/**
	 * P_TYPE_STRING is upper case with underscores, while P_TYPE_NAME is the camel-case form.
	 */
	public static final String P_TYPE_STRING = "THREAD_INFO_ELEMENT";
	public static final String P_TYPE_NAME = "ThreadInfoElement";
	public static final String P_THREAD_NAME = "threadName";
	public static final String P_THREADGROUP = "threadgroup";
	public static final String P_JAVA_PRIORITY = "javaPriority";
	public static final String P_OS_PRIORITY = "osPriority";
	public static final String P_STATE = "state";
	public static final String P_THREAD_ID = "threadId";
	public static final String P_THREAD_MEMORY_SPACE = "threadmemspace";
}
