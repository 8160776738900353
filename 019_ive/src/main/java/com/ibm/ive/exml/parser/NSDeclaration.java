package com.ibm.ive.exml.parser;

/**
 * The namespace declarations made on one open element (prefix and local name), chained to
 * those of the enclosing element; the root of the chain stands for the document.
 */
public class NSDeclaration {
	static final String XML_URI = "http://www.w3.org/XML/1998/namespace";
	static final String XMLNS_URI = "http://www.w3.org/2000/xmlns/";

	NSDeclaration parent;
	String namespace;
	String localName;
	// rows of {prefix, uri}, null until the first declaration
	String[][] declarations;

public NSDeclaration() {
}

public NSDeclaration(String namespace, String localName, NSDeclaration parent) {
	this.namespace = namespace;
	this.localName = localName;
	this.parent = parent;
}

/**
 * Tells whether this declaration was pushed for the element of that prefix and local name.
 */
public boolean isNamed(String namespace, String localName) {
	// The root declaration has no local name, so it never matches an element.
	if (this.localName == null || !this.localName.equals(localName))
		return false;
	return this.namespace == null ? namespace == null : this.namespace.equals(namespace);
}

/**
 * The array grows by one row per call, and a prefix declared twice on one element gets two rows.
 */
public void addDeclaration(String prefix, String uri) {
	int length = declarations == null ? 0 : declarations.length;
	String[][] newDeclarations = new String[length + 1][];
	if (declarations != null)
		System.arraycopy(declarations, 0, newDeclarations, 0, length);
	newDeclarations[length] = new String[] {prefix, uri};
	declarations = newDeclarations;
}

public String[][] getDeclarations() {
	return declarations;
}

/**
 * Answers the URI bound to the prefix here or on an enclosing element; "" for no prefix or an
 * undeclared one.
 */
public String getUriFor(String prefix) {
	if (prefix == null)
		return "";
	for (NSDeclaration decl = this; decl != null; decl = decl.parent) {
		if (decl.declarations != null) {
			// Scanned from the end, so when one element binds a prefix twice the later binding
			// wins.
			for (int i = decl.declarations.length - 1; i >= 0; i--) {
				if (prefix.equals(decl.declarations[i][0]))
					return decl.declarations[i][1];
			}
		}
	}
	// xml and xmlns are answered only after the chain, so a declaration on any element takes
	// precedence.
	if ("xml".equals(prefix))
		return XML_URI;
	if ("xmlns".equals(prefix))
		return XMLNS_URI;
	return "";
}
}
