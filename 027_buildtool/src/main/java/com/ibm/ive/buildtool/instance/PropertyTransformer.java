package com.ibm.ive.buildtool.instance;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.traversal.DocumentTraversal;
import org.w3c.dom.traversal.NodeFilter;
import org.w3c.dom.traversal.NodeIterator;

/**
 * Rewrites Ant ${...} property references in text and attributes, and the name attribute of
 * property elements.
 */
abstract class PropertyTransformer {

	private static final short FLAGS = NodeFilter.SHOW_ELEMENT | NodeFilter.SHOW_ATTRIBUTE | NodeFilter.SHOW_TEXT | NodeFilter.SHOW_CDATA_SECTION | NodeFilter.SHOW_DOCUMENT | NodeFilter.SHOW_DOCUMENT_FRAGMENT;

	public void transform(Node configurable) {
		//we need the contiguous text
		configurable.normalize();

		//pre order traversal of all nodes
		DocumentTraversal traversal = (DocumentTraversal) configurable.getOwnerDocument();
		// SHOW_ALL is used, not FLAGS, but only elements, attributes and text are changed; CDATA
		// sections and PIs keep their text.
		NodeIterator iterator = traversal.createNodeIterator(configurable, NodeFilter.SHOW_ALL, null, false);
		while ((configurable = iterator.nextNode()) != null) {
			switch (configurable.getNodeType()) {
				case Node.ELEMENT_NODE :
					//transform the element's attributes
					Element element = (Element) configurable;
					NamedNodeMap attrs = element.getAttributes();
					for (int i = 0; i < attrs.getLength(); i++) {
						Node attrNode = attrs.item(i);
						attrNode.setNodeValue(transform(attrNode.getNodeValue()));
					}
					// Property names carry no ${}, so the name attribute is rewritten whole, after
					// the ${} pass above.
					if (configurable.getNodeName().equals("property")) {
						element.setAttribute("name", transformPropertyString(element.getAttribute("name")));
					}
					break;
				case Node.ATTRIBUTE_NODE :
				case Node.TEXT_NODE :
					String text = configurable.getNodeValue();
					configurable.setNodeValue(transform(text));
					break;
			}
		}
	}

	public String transform(String text) {
		StringBuffer buffer = new StringBuffer(text.length());

		int s, e; //property start end pos

		s = e = 0; //start search at beginning
		while (e != -1) {
			//find property start
			e = text.indexOf("${", s);
			if (e == -1) {
				//copy remaining simple text
				buffer.append(text.substring(s));
			} else {
				//copy simple text before property
				buffer.append(text.substring(s, e));
				//find property end
				s = e;
				// References do not nest: the first "}" closes one, so "${a${b}}" treats "${a${b}"
				// as one reference.
				e = text.indexOf("}", s);
				if (e != -1) {
					//get property name's string
					String ref = text.substring(s, e + 1);
					//parse the property name
					ref = transformProperty(ref);
					//copy the property name
					buffer.append(ref);

					// Resumes after the brace. The loop ends once indexOf returns -1, whether no
					// "${" remains or a reference is unterminated.
					s = e + 1;
				} else {
					//unterminated property, copy the rest as is
					buffer.append(text.substring(s));
				}
			}
		}

		return buffer.toString();
	}

	protected abstract String transformProperty(String propertyXMl);

	protected abstract String transformPropertyString(String constantNameString);
}
