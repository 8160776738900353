package com.ibm.ive.eccomm.bde.ui.common;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * A folder shown in a tree (the bundles of a server, the services a bundle
 * registers or uses): a title, an image, the element it belongs to and its children.
 */
public class Placeholder {

	private String fTitle;
	private ImageDescriptor fImage;
	private Object fParent;
	private Object[] fChildren;

	public Placeholder(String title, ImageDescriptor image, Object parent, Object[] children) {
		fTitle = title;
		fImage = image;
		fParent = parent;
		// Null children become an empty array, so getChildren never answers null.
		fChildren = children == null ? new Object[0] : children;
	}

	public String getTitle() {
		return fTitle;
	}

	public ImageDescriptor getImage() {
		return fImage;
	}

	public Object getParent() {
		return fParent;
	}

	public Object[] getChildren() {
		// Answers the held array itself; a caller's changes show in the placeholder.
		return fChildren;
	}

	public String toString() {
		return fTitle;
	}
}
