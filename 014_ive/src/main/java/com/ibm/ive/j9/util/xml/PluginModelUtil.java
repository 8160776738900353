/*
 * Builds DOM elements from plugin configuration data, starting either from a live
 * IConfigurationElement or from the ExtensionModel and ConfigurationElementModel objects. Each
 * form creates an element named after its source, copies attributes or properties onto it, and
 * recurses into children in source order. The extension form writes an "extension" element with
 * its point, adds id and name only when they are present, and passes its sub-elements to
 * generateChildXml.
 */
package com.ibm.ive.j9.util.xml;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.model.ConfigurationElementModel;
import org.eclipse.core.runtime.model.ConfigurationPropertyModel;
import org.eclipse.core.runtime.model.ExtensionModel;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Class for generating xml from the plugin model
 */
public class PluginModelUtil {

	public static Element generateXml(Document xmlFactory, IConfigurationElement element) {
		Element result = xmlFactory.createElement(element.getName());
		String[] attribs = element.getAttributeNames();
		for(int idx = 0, end = attribs.length; idx < end; idx++) {
			String name = attribs[idx];
			String value = element.getAttribute(name);
			result.setAttribute(name, value);
		}
		IConfigurationElement[] children = element.getChildren();
		for(int idx =0, end=children.length; idx < end; idx++) {
			// Recursion follows the whole configuration tree depth first, so each child's subtree
			// is complete before it is appended.
			Element childXml = generateXml(xmlFactory,children[idx]);
			result.appendChild(childXml);
		}
		return result;
	}
	public static Element generateXml(Document xmlFactory, ExtensionModel model) {
		Element result = xmlFactory.createElement("extension");
		result.setAttribute("point",model.getExtensionPoint());
		if ( model.getId() != null )
			result.setAttribute("id",model.getId());
		if ( model.getName() != null )
			result.setAttribute("name",model.getName());
		ConfigurationElementModel[] subElements = model.getSubElements(); 
		generateChildXml(result, subElements);
		return result;
	}
	public static void generateChildXml(Element parent, ConfigurationElementModel[] subElements) {
		// A null array means there are no sub-elements, so nothing is appended and no exception is
		// thrown.
		if ( subElements == null ) return;                          
		// New children are created in the parent's own document so they can be appended to it.
		Document parentDocument = parent.getOwnerDocument();
		for(int idx = 0; idx < subElements.length; idx++)
		       parent.appendChild(    generateXml(parentDocument,subElements[idx]));
	}
	public static Element generateXml(Document parentDocument, ConfigurationElementModel model) {
		Element result = parentDocument.createElement(model.getName());
		ConfigurationPropertyModel[] properties = model.getProperties();
		// The properties array may be null when the element has none; only the children are
		// written then.
		if ( properties != null ) {
			for(int idx = 0, end = properties.length; idx < end; idx++) {
				ConfigurationPropertyModel property = properties[idx];
				result.setAttribute(property.getName(),property.getValue());
			}
		}
		generateChildXml(result, model.getSubElements());
		return result;
	}
}
