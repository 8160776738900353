package com.ibm.osg.smf.ide;

import com.ibm.pvc.picoxml.XmlException;
import com.ibm.pvc.picoxml.XmlParser;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A Node is a representation of an XML element, bundling together the name of
 * the element, the attributes as a hashtable, and a vector of child Nodes.
 * A Node may also have a String for any text enclosed in the XML element.
 *
 * The XmlParser builds this information as it parses an XML string, and
 * a Node consumer will be given references to Nodes corresponding to
 * different elements of the XML String.
 */

public class Node {

    private String name;
    private Node parent;
    private Hashtable attributes;
    private Vector children;
    private String text = "";
    /**
     * Depth below the root: 0 for a root, parent's level plus 1 otherwise. display() indents by
     * it.
     */
    private int level;

    /**
     * This constructor is used in the parsing process.
     */
    private Node(){
        name = "";
        parent = null;
        level = 0;
    }

    /**
     * Creating a Node with a parent adds it to that parent's children as a side effect.
     */
    public Node(String name, Node parent){
        this.name = name;
        this.parent = parent;
        if (this.parent == null){
            this.level = 0;
        }
        else {
            this.level = parent.getLevel() + 1;
            parent.addChild(this);
        }
    }

    /**
     * Parse a String as an XML input string.
     *
     * @param inputString the string to parse.
     * @return Node containing a recursive child Node representation of the input String.
     */
    public static Node parseInputString(String inputString) throws XmlException {
        // Encodes with the platform default charset. Use the encoding overload when the text must
        // survive a different default.
        InputStream is = new ByteArrayInputStream(inputString.getBytes());
        return parseInputStream(is);
    }

    /**
     * Parse a String as an XML input string, using the given encoding.
     *
     * @param inputString the string to parse.
     * @param encoding the encoding used for the string's bytes
     * @return Node containing a recursive child Node representation of the input String.
     */
    public static Node parseInputString(String inputString, String encoding) throws UnsupportedEncodingException, XmlException {
        InputStream is = new ByteArrayInputStream(inputString.getBytes(encoding));
        return parseInputStream(is);
    }

    /**
     * Parse an InputStream as XML input.
     *
     * @param in the InputStream to use
     * @return Node containing a recursive child Node representation of the input.
     */
    public static Node parseInputStream(InputStream in) throws XmlException {
        // Returns the synthetic root, not the document element. Callers reach elements through
        // firstOccurrenceOf.
        Node topLevel = new Node();
        NodeBuilder consumer = new NodeBuilder(topLevel);
        XmlParser parser = new XmlParser(consumer);
        parser.parse(in);
        return topLevel;
    }

    /**
     * Parse an InputStream as XML input.
     *
     * @param in the InputStream to use
     * @param encoding the encoding used in this supplied stream
     * @return Node containing a recursive child Node representation of the input.
     */
    public static Node parseInputStream(InputStream in, String encoding) throws XmlException {
        Node topLevel = new Node();
        NodeBuilder consumer = new NodeBuilder(topLevel);
        XmlParser parser = new XmlParser(consumer);
        parser.parse(in, encoding);
        return topLevel;
    }

    /**
     * Get the level of indentation in the XML view of this node.
     *
     * @return int representing the level that this node is at in an XML hierarchy
     */
    private int getLevel(){
        return level;
    }

    /**
     * Add the given Node to the vector of children for this Node.
     *
     * @param child the Node to add.
     */
    private void addChild(Node child){
        if (children == null){
            children = new Vector();
        }
        children.addElement(child);
    }

    /**
     * Get this Nodes parent.
     *
     * @return the parent Node of this Node.
     */
    public Node getParent(){
        return parent;
    }

    /**
     * Set the attributes for this Node.
     *
     * @param attrs Hashtable containing attribute names and values.
     */
    public void setAttributes(Hashtable attrs){
        // Keeps the given table itself, so later changes to it are visible through
        // getAttributeValue.
        attributes = attrs;
    }

    /**
     * Depth-first search that checks this node before its children and returns null when nothing
     * matches. For <Message><Request><Id/></Request></Message>, searching "Id" visits the root,
     * Message, Request, then Id. A match deep in an earlier child wins over a later sibling.
     */
    public Node firstOccurrenceOf(String elementName){
        if (name.equals(elementName)){
            return this;
        }
        Node[] children = getChildren();
        for (int i = 0; i < children.length; i++){
            Node node = children[i].firstOccurrenceOf(elementName);
            if (node != null){
                return node;
           }
        }
        return null;
    }

    /**
     * A zero-length array has no elements to change, so one instance serves every leaf.
     */
    private static final Node[] NO_CHILDREN = new Node[0];
    /**
     * Get the children of this Node.
     *
     * @return array containing the children Nodes.
     */
    public Node[] getChildren(){
        if (children == null) return NO_CHILDREN;
        // Returns a fresh copy. Changing the array does not change this Node's children.
        Node[] nodes = new Node[children.size()];
        children.copyInto(nodes);
        return nodes;
    }

    /**
     * Get the String represented in the text enclosed in the XML element
     * represented by this Node.
     *
     * @return String representing the enclosed text
     */
    public String getText(){
        return text;
    }

    /**
     * Append the text enclosed in the XML element represented by this Node.
     * This method is necessary due to the parsing process calling the
     * "characters" method in the character event consumer possibly more than
     * once for a single element in the document (i.e. between tags).
     *
     * @param moreText more text to be appended to the enclosed text for this Node.
     */
    public void appendText(String moreText){
        // The parser may deliver one element's text in several pieces. Each piece is appended, and
        // text starts as "".
        text += moreText;
    }

    /**
     * Get the value of a given attribute
     *
     * @param attrName name of the desired attribute
     * @return String representing the value of the given attribute.
     */
    public String getAttributeValue(String attrName){
        // Returns null both when no attributes were set and when the name is absent.
        if (attributes == null){
            return null;
        }
        return (String)attributes.get(attrName);
    }

    /**
     * Get the name of this node.
     *
     * @return String representing the name of the underlying XML element
     */
    public String getName(){
        return name;
    }

    /**
     * Display the contents of this Node.
     */
    public void display(){
        indent();
        System.out.print("<"+getName()+" ");
        displayAttributes();
        System.out.println(">");
        indent();
        System.out.println("  "+getText());
        Node [] displayChildren = getChildren();
        for (int i = 0; i < displayChildren.length; i++){
            displayChildren[i].display();
        }
        indent();
        System.out.println("</"+getName()+">");
    }

    /**
     * Indent the display of this Node depending on what level in the
     * XML hierarchy it has been parsed at.
     */
    private void indent(){
        for (int i = 0; i < level; i++){
            System.out.print("  ");
        }
    }

    /**
     * Display the attributes for this Node.
     */
    private void displayAttributes(){
        if (attributes == null){
            return;
        }
        // Hashtable enumeration order is unspecified, so attribute order in the output may differ
        // from the source.
        Enumeration keys = attributes.keys();
        while (keys.hasMoreElements()){
            String key = (String)keys.nextElement();
            System.out.print(key);
            System.out.print("=");
            System.out.print((String)attributes.get(key));
            if (keys.hasMoreElements()){
                System.out.print(" ");
            }
        }
    }
}
