/*
 * Holds the style definitions of one style file, indexed first by tag name and then by id. A
 * lookup asks the manager for matching definitions from its shared files, then appends this file's
 * own matches after them. The result is ordered shared files first, then local, each in the order
 * of the requested names.
 */
package com.ibm.ive.mlrf.p3ml.styles;

import com.ibm.ive.mlrf.analyzer.IStatus;
import com.ibm.ive.util.uri.URI;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class StyleDefinitionFile implements IStatus {
	protected URI uri;
	protected StyleDefinitionManager styleDefinitionManager; 
	/**
	 * Maps each tag name to a Hashtable from id to StyleDefinition.
	 */
	protected Hashtable styleDefinitions;
	/**
	 * Constructor for StyleDefinitionFile.
	 */
	public StyleDefinitionFile(URI uri,StyleDefinitionManager styleDefinitionManager) {
		this.uri = uri;
		this.styleDefinitionManager = styleDefinitionManager;
		styleDefinitions = new Hashtable();
	}
	
	public URI getURI() {
		return uri;
	}
	public StyleDefinitionManager getStyleDefinitionManager() {
		return styleDefinitionManager;
	}


	/**
	 * Copies every definition of the other file into this one. A definition with the same tag and
	 * id replaces the one already here.
	 */
	public void addStyleDefinitions(StyleDefinitionFile file) {
		Enumeration elements = file.styleDefinitions.elements();
		while (elements.hasMoreElements()) {
			Enumeration styles = ((Hashtable)elements.nextElement()).elements();
			while (styles.hasMoreElements()) {
				StyleDefinition style = (StyleDefinition)styles.nextElement();
				addStyleDefinition(style);			
			}
		}
	}

	public void addStyleDefinition(StyleDefinition style) {
		Hashtable styles = (Hashtable)styleDefinitions.get(style.getTagName());
		if (styles == null) {
			styles = new Hashtable();
			styleDefinitions.put(style.getTagName(), styles);
		}
		// A second definition with the same tag and id replaces the first.
		styles.put(style.getID(),style);
	}

	public Vector getStylesFor(String tagName,Vector styleNames) {
		Vector sharedStyles = styleDefinitionManager.getSharedStylesFor(tagName,styleNames);
		return getLocalStylesFor(tagName,styleNames,sharedStyles);
	}


	/**
	 * Appends the local matches to the given vector itself and returns that same vector. Names
	 * with no definition are skipped. With no names, sharedStyles is returned unchanged.
	 */
	public Vector getLocalStylesFor(String tagName,Vector styleNames,Vector sharedStyles) {
		int len = styleNames.size();
		if (len == 0)
			return sharedStyles;
		Vector styles = sharedStyles;
		for (int i = 0; i < len; i++) {
			StyleDefinition style = getStyleDefinition(tagName,(String)styleNames.elementAt(i));			
			if (style != null)
				styles.addElement(style);
		}
		return styles;
	}

	public StyleDefinition getStyleDefinition(String tagName, String id) {
		Hashtable styles =  (Hashtable)styleDefinitions.get(tagName);
		// An unknown tag name gives null, as does an unknown id under a known tag.
		if (styles == null) {
			return null;
		} else {
			return (StyleDefinition)styles.get(id);
		}
	}
}
