/*
 * Shared property keys for getElementProperty and setElementProperty; Element answers the type and
 * name keys itself.
 */
package com.ibm.jface.old;

public interface IBasicProperties {
public static final String P_TYPE= "type";
public static final String P_NAME="name";
public static final String P_CHILDREN="children";
public static final String P_MEMBERS="members";
public static final String P_PARENT="parent";
public static final String P_REVEALCHILD="revealChild";
}
