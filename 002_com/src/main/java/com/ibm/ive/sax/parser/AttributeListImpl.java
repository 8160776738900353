package com.ibm.ive.sax.parser;

/**
 * The attribute list handed to a SAX 1 DocumentHandler: the SAX helper's list of names, types
 * and values, under the name the parser uses.
 */
public class AttributeListImpl extends org.xml.sax.helpers.AttributeListImpl {
}
