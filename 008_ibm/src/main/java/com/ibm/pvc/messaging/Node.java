/*
 * A mutable tree of named elements. Each node holds an attribute table, accumulated text, a parent
 * link and a depth level. The public constructor links a new node into its parent's children in
 * creation order. parseInputStream makes an unnamed root and lets XmlParser fill it through
 * NodeBuilder callbacks. firstOccurrenceOf searches depth-first, and display prints the subtree
 * indented by level.
 */
package com.ibm.pvc.messaging;

import com.ibm.pvc.nanoxml.XmlException;
import com.ibm.pvc.nanoxml.XmlParser;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class Node {

  //~ Instance fields ======================================================

  private Hashtable attributes;
  private Node parent;
  /**
   * Starting at "" keeps appendText from producing a "null" prefix on the first append.
   */
  private String text = "";  // Nodes get CDATA even if they dont have any, so set this to "";
  private int level;
  private Vector children;
  private String name;
  /**
   * One shared empty array returned by getChildren for every childless node.
   */
  private static final Node[] NO_CHILDREN = new Node[0];

  //~ Constructors =========================================================

  // this is only called from parseInputStream, in order to
  // facilitate parsing, we will add "" as the name, rather
  // than null
  private Node() {
    // The parse root gets a non-null name because firstOccurrenceOf calls equals on it.
    name = "";
    parent = null;
    level = 0;
  }

  public Node(String name, Node parent) {
    this.name = name;
    this.parent = parent;

    if (this.parent == null) {
      level = 0;
    } else {
      // Depth is one more than the parent's; addChild puts the node last, so child order matches
      // construction order.
      level = parent.getLevel() + 1;
      parent.addChild(this);
    }
  }

  //~ Methods ==============================================================

  public static Node parseInputString(String string) throws XmlException {

    // The string is turned into bytes with the platform default charset before parsing.
    return parseInputStream(new ByteArrayInputStream(string.getBytes()));
  }

  public static Node parseInputStream(InputStream stream)
      throws XmlException {
    Node newNode = new Node();

    XmlParser parser = new XmlParser(new NodeBuilder(newNode));
    parser.parse(stream);

    return newNode;
  }

  private int getLevel() {
    return level;
  }

  private void addChild(Node node) {
    if (children == null) {
      children = new Vector();
    }

    children.addElement(node);
  }

  public Node getParent() {
    return parent;
  }

  public void setAttributes(Hashtable table) {
    attributes = table;
  }

  // todo - this should be more optimal
  public Node firstOccurrenceOf(String name) {
    // Pre-order search: the node itself is checked first, then each child subtree in order. For
    // root ""→Message→Request, asking for "Request" returns that grandchild, and a name that
    // appears nowhere gives null.
    if (this.name.equals(name)) {
      return this;
    }

    Node[] children = getChildren();

    for (int i = 0; i < children.length; i++) {
      Node result = children[i].firstOccurrenceOf(name);

      if (result != null) {
        return result;
      }
    }

    return null;
  }

  /**
   * Returns a fresh array each call, so changing it does not change the tree.
   */
  public Node[] getChildren() {
    if (children == null) {
      return NO_CHILDREN;
    }

    Node[] result = new Node[children.size()];

    children.copyInto(result);

    return result;
  }

  public String getText() {
    return text;
  }

  public void appendText(String string) {
    this.text += string;
  }

  /**
   * Returns null both when no table was set and when the key is absent; the table is the one given
   * to setAttributes.
   */
  public String getAttributeValue(String key) {
    if (attributes == null) {
      return null;
    } else {
      return (String) attributes.get(key);
    }
  }

  public String getName() {
    return name;
  }

  /**
   * Prints to System.out, two spaces per level, with attributes in the Hashtable's enumeration
   * order.
   */
  public void display() {
    indent();
    System.out.print("<" + getName() + " ");
    displayAttributes();
    System.out.println(">");
    indent();
    System.out.println("  " + getText());

    Node[] children = getChildren();

    for (int i = 0; i < children.length; i++) {
      children[i].display();
    }

    indent();
    System.out.println("</" + getName() + ">");
  }

  private void indent() {
    for (int i = 0; i < level; i++) {
      System.out.print("  ");
    }
  }

  private void displayAttributes() {
    if (attributes == null) {
      return;
    }

    Enumeration keys = attributes.keys();

    while (keys.hasMoreElements()) {
      String key = (String) (keys.nextElement());

      System.out.print(key);
      System.out.print("=");
      System.out.print((String) attributes.get(key));
      if (keys.hasMoreElements()) {
        System.out.print(" ");
      }
    }
  }
}
