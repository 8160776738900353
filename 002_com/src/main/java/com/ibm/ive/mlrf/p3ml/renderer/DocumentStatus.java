package com.ibm.ive.mlrf.p3ml.renderer;

import com.ibm.ive.mlrf.SystemManager;
import com.ibm.ive.mlrf.widgets.AbstractDocumentStatus;
import com.ibm.ive.pgl.event.RuntimeErrorEvent;
import com.ibm.ive.util.uri.URI;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Extends the AbstractDocumentStatus class, implementing a table of style
 * which will be used for the Document element being processed.
 *
 */
public class DocumentStatus extends AbstractDocumentStatus {
	/**
	 * Styles are kept as a map from tag name to a map from ID to style definition.
	 */
	protected Hashtable styleDefinitions;

	protected static StyleDefinitionManager DefaultStyleDefinitionManager;
	
	/**
	 * Gets the style manager to be used to store the styles.
	 * @return the StyleDefinitionManager to be used.
	 */
	protected static StyleDefinitionManager getDefaultStyleDefinitionManager() {
		// Created on first use and shared by all instances. Access is not synchronized.
		if (DefaultStyleDefinitionManager != null) {
			return DefaultStyleDefinitionManager;
		}
		DefaultStyleDefinitionManager = new StyleDefinitionManager();
		return DefaultStyleDefinitionManager;
	}

	/**
	 * Constructor of the class, takes the following parameters.
	 * @param systemManager the SystemManager responsible for the process.
	 * @param reloadMode a boolean which signals if the Document has to reloaded. 
	 * @param currentFile the path to the currently processed document.
	 */
	public DocumentStatus(SystemManager systemManager, boolean reloadMode, URI currentFile) {
		super(systemManager, reloadMode,currentFile);
		styleDefinitions = new Hashtable(5);
	}
		
	/**
	 * Constructor of the class, takes a copy of another DocumentStatus.
	 * @param copy the DocumentStatus which will be copied. 
	 */
	public DocumentStatus(DocumentStatus copy) {
		// Relies on the superclass to fill in its fields; styleDefinitions is taken from the copy.
		super(copy);
		styleDefinitions = copy.styleDefinitions;
	}

	/**
	 * Searches the styles corresponding to the Element identified
	 * by tagName.
	 * @param tagName the name of the element for which the styles are required.
	 * @param styleNames a Vector, containing a list of styles.
	 * @return null if no style names are given, otherwise a Vector of the styles found. 
	 */
	public Vector getStylesFor(String tagName, Vector styleNames) {
		// A null list throws. An empty list gives null, not an empty Vector. Names that cannot be
		// resolved are skipped, so the result may be shorter than the input.
		int len = styleNames.size();
		if (len == 0) {
			return null;
		}
		Vector styles = new Vector(len);
		for (int i = 0; i < len; ++i) {
			StyleDefinition style = getStyleDefinition(tagName, (String) styleNames.elementAt(i));
			if (style != null) {
				styles.addElement(style);
			}
		}
		return styles;
	}

	protected StyleDefinition getStyleDefinition(String tagName, String id) {
		// An unknown tag and an unknown ID fire the same error, code 5, and both return null.
		Hashtable styles = (Hashtable) styleDefinitions.get(tagName);
		if (styles == null) {
			getErrorHandlerManager().fireErrorEvent(new RuntimeErrorEvent(this,5, getCurrentFile(),id,tagName));
			return null;
		}
		StyleDefinition style = (StyleDefinition) styles.get(id);
		if (style == null) {
			getErrorHandlerManager().fireErrorEvent(new RuntimeErrorEvent(this,5, getCurrentFile(),id,tagName));
			return null;
		}
		return style;
	}

	protected void addStyleDefinitions(Vector styles) {
		int len = styles.size();
		for (int i = 0; i < len; ++i) {
			StyleDefinition style = (StyleDefinition) styles.elementAt(i);
			addStyleDefinition(style);
		}
	}

	/**
	 * Adds a style to the table of styles which will be used to process the 
	 * current document.
	 * @param style the StyleDefinition to be added to the table.
	 */
	public void addStyleDefinition(StyleDefinition style) {
		// If a style with the same tag and ID is added again, it replaces the earlier one.
		Hashtable styles = (Hashtable) styleDefinitions.get(style.getTagName());
		if (styles == null) {
			styles = new Hashtable(1);
			styleDefinitions.put(style.getTagName(), styles);
		}
		styles.put(style.getID(), style);
	}

}
