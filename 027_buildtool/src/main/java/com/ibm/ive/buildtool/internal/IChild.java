/*
 * Element that sits under a parent and can name that parent by id.
 */
package com.ibm.ive.buildtool.internal;

public interface IChild extends IElement {
	public IParent getParent();
	public String getParentId();
}
