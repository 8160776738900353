package com.ibm.ive.eccomm.server.framework.datastream;

import com.ibm.ive.eccomm.server.framework.services.Config;

/**
 * Node of an InterchangeDocument. The fields are public and are linked directly by
 * InterchangeDocument and RequestHandler.
 */
public class InterchangeElement
{
	/**
	 * Name of XML element
	 */
	public String name = null;
	
	/**
	 * Attributes of the element
	 */
	public ElementAttribute attrList[] = null;
	
	/**
	 * Level of element in xml heirachy -- increases by one at every sub-level,
	 * with the first doc element starting at "zero", ie "xml-element.level"
	 */
	public int level = 0;
	/**
	 * Text assigned to xml element (between the first-open tag and closing last-tag
	 */
	public String text = "";
	/**
	 * Pointer to first child, null if none
	 */
	public InterchangeElement firstChild = null;
	/**
	 * Pointer to parent, null if none
	 */
	public InterchangeElement parent = null;
	/**
	 * Pointer to sibling Elements, null if none
	 */
	public InterchangeElement nextSibling = null;
	/**
	 * Pointer to sibling Elements, null if none
	 */
	public InterchangeElement prevSibling = null;
	/**
	 * Number of attributes at this element
	 */
	public int attributeCount = 0;

/** 
 * Constructor
 */
public InterchangeElement()
{

}

/** 
 * Constructor
 * @param name Name of element
 */
public InterchangeElement(String name)
{
	setName(name);
}

/** 
 * Constructor
 * @param name Name of new element
 * @param level Level/viewpoint the element appears in the doc
 */
public InterchangeElement(String name, int level)
{
	setName(name);
	setLevel(level);
}

/**
 * DUMP out the entire element (attrs, values and position)
 */
public void display()
{
	indent(level);
	String s = "";
	// Level 0 is labelled ROOT. Deeper elements show their level in parentheses.
	if (level==0) {
		s = "ROOT: " + name;
	} else {
		s = "(" + level + ") " + name;
	}
	Config.console.print(s);
	for(int i=0;i<attributeCount;i++) {
		s = "";
		s += "  " + attrList[i].getName() + "=\"" + attrList[i].getValueAsString() + '"';
		Config.console.print(s);
	}
	Config.console.println();
	String t = getText();
	if ( (t!=null) && (t.length()>0) ) {
		indent(level);
		Config.console.println("    " + t);
	}
}

/**
 * Gets the firstChild.
 * @return Returns a InterchangeElement
 */
public InterchangeElement firstChild()
{
	return this.firstChild;
}

/**
 * Gets the attributeCount.
 * @return Returns a int
 */
public int getAttributeCount()
{
	return this.attributeCount;
}

/**
 * Return list of attribute objects for an interchange element
 * @return ElementAttribute[] list of attribute objects
 */
public ElementAttribute[] getAttributes()
{
	return(attrList);
}

/**
 * Return string value of an attribute (search case-sensitive)
 * @return String the attribute value
 * @param attribName the attribute name
 */
public String getAttributeValue(String attribName)
{
	for(int i=0;i<attributeCount;i++) {
		// Comparison is case-sensitive. A null attribName throws NullPointerException once there
		// is at least one attribute.
		if ( attribName.equals(attrList[i].getName()) ) {
			return(attrList[i].getValueAsString());
		}
	}
	return null;
}

/**
 * Return string value of an attribute (search ignoring case)
 * @return String the attribute value
 * @param attribName the attribute name
 */
public String getAttributeValueIgnoreCase(String attribName)
{
	for(int i=0;i<attributeCount;i++) {
		if ( attribName.equalsIgnoreCase(attrList[i].getName()) ) {
			return(attrList[i].getValueAsString());
		}
	}
	return null;
}

/**
 * Gets the level.
 * @return Returns a int
 */
public int getLevel()
{
	return this.level;
}

/**
 * Gets the name.
 * @return Returns a String
 */
public String getName()
{
	return this.name;
}

/**
 * Gets the text.
 * @return Returns a String
 */
public String getText()
{
	return this.text;
}

/**
 * Indent
 * @param indentSize The indent factor
 */
private static void indent(int indentSize)
{
	for(int i=0;i<indentSize;i++) Config.console.print("   ");
}

/**
 * Gets the nextSibling.
 * @return Returns a InterchangeElement
 */
public InterchangeElement nextSibling()
{
	return this.nextSibling;
}

/**
 * Gets the parent.
 * @return Returns a InterchangeElement
 */
public InterchangeElement parent()
{
	return this.parent;
}

/**
 * Gets the prevSibling.
 * @return Returns a InterchangeElement
 */
public InterchangeElement prevSibling()
{
	return this.prevSibling;
}

/**
 * Sets the level.
 * @param level The level to set
 */
public void setLevel(int level)
{
	this.level = level;
}

/**
 * Sets the name.
 * @param name The name to set
 */
public void setName(String name)
{
	this.name = name;
}

/**
 * Sets the text.
 * @param text The text to set
 */
public void setText(String text)
{
	// Null is stored as "", so getText never returns null after this setter.
	this.text = (text==null) ? "" : text;
}

}
