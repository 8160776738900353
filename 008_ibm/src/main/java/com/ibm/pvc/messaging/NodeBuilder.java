/*
 * Receives XmlParser callbacks and builds a Node tree under the root given to the constructor. The
 * current field tracks the open element: beginElement makes a child of current and moves into it,
 * endElement moves back to the parent, and cdata appends to current. beginDocument must come first
 * so that current starts at the root.
 */
package com.ibm.pvc.messaging;

import com.ibm.pvc.nanoxml.Application;
import com.ibm.pvc.nanoxml.XmlDocumentElement;
import com.ibm.pvc.nanoxml.XmlInvalidException;

import java.util.Hashtable;

/* todo - WRITE Appropriate javadocs */
public class NodeBuilder implements Application {

  //~ Static fields/initializers ===========================================

  static final boolean PRINT = false;

  //~ Instance fields ======================================================

  private Node doc = null;
  private Node current = null;

  //~ Constructors =========================================================

  public NodeBuilder(Node doc) {
    this.doc = doc;
  }

  //~ Methods ==============================================================

  public Node getDocument() {
    return doc;
  }

  private void printElement(String elementName, int level) {
  }

  public void beginDocument() {
      current = doc;
  }

  public void beginElement(XmlDocumentElement ele)
      throws XmlInvalidException {
    // The Node constructor adds the new node to current's children, which builds the tree.
    current = new Node(ele.getName(), current);

    Hashtable attributes = ele.getAttributes();

    // The parser's attribute table is stored by reference in the node.
    current.setAttributes(attributes);
  }

  public void cdata(String t) throws XmlInvalidException {
    // Text that arrives while no element is open, such as before beginDocument, is dropped.
    if (current != null) {
      current.appendText(t);
    }
  }

  public void endElement(XmlDocumentElement element)
      throws XmlInvalidException {
    // Moves up one level; after the outermost element closes, current is the root again.
    current = current.getParent();
  }

  public void endDocument() throws XmlInvalidException {
  }
}
