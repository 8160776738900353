/*
 * Element that holds child elements, adds and removes them, and lists them as objects or as ids.
 */
package com.ibm.ive.buildtool.internal;

public interface IParent extends IElement {
	public void addChild(IChild child);
	public void removeChild(IChild child);
	public String[] getChildrenIds();
	public IChild[] getChildren();
	public boolean hasChildren();
}
