/*
 * Builds an XsdSchema from one XSD file by streaming SAX events through a static tree of visitors.
 * Each start tag's local name is matched against the children of the current visitor. The matching
 * visitor updates the model and is pushed on a visitor stack, and the end tag pops it. Visitors
 * share the builder's node stack, which tracks the model object that new children attach to.
 * Unmatched tags are skipped together with their whole subtree by counting depth.
 */
package com.ibm.ive.xml.xsd.builder;

import com.ibm.ive.xml.xsd.model.XsdNode;
import com.ibm.ive.xml.xsd.model.XsdSchema;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XsdSchemaBuilder extends DefaultHandler {

	/**
	 * Root of the result. Its base is set by parse and also marks this instance as used.
	 */
	XsdSchema mainSchema = new XsdSchema();
	XsdNode currentNode;
	
	/**
	 * Hold the enclosing visitors and enclosing model nodes. The innermost one of each lives in
	 * its own field rather than on the stack.
	 */
	Vector visitorStack;
	Vector nodeStack;
	XsdNodeVisitor currentVisitor;
	/**
	 * Number of open tags inside an unmatched element. It is 0 whenever every open tag has a
	 * visitor.
	 */
	private int unknownDepth;
	
	/**
	 * Shared by all builders, so visitors must keep no per-parse state.
	 */
	static XsdSchemaVisitor Visitor;
	
	
	static {
		installVisitors();
	}
	
	public void parse(URL uri) {
		
		if(uri == null) {
			return;
		}
		
		// The base doubles as the used flag. It is set before parsing so that include visitors can
		// resolve relative locations against it.
		if(mainSchema.getBase() != null) {
			throw new RuntimeException("Can't parse 2 files with the same XsdSchemaBuilder instance");
		}
		
		mainSchema.setBase(uri);
		
		InputStream is;
		// Configuration, parse and IO failures are printed and the call returns normally, keeping
		// whatever the handler built so far. A parser that rejects the entity features ends in the
		// SAXException branch.
		try {
			is = uri.openStream();
	        SAXParserFactory factory = SAXParserFactory.newInstance();
	        factory.setValidating(false);
	        // Namespace awareness is what fills localName, and all visitor dispatch depends on it.
	        factory.setNamespaceAware(true);
	        // do not resolve external entities
	        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	        SAXParser parser = factory.newSAXParser();
	        parser.parse(is, this);
	        is.close();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Resets per-parse state. The current node stays null until the schema visitor sets it.
	 */
	public void startDocument() throws SAXException {
		visitorStack = new Vector();
		nodeStack = new Vector();
		currentVisitor = null;
		currentNode = null;
		unknownDepth = 0;
	}
		
	public void endDocument() throws SAXException {
	}
			
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		// For <x><y/></x> under a known tag, x sets the depth to 1, y raises it to 2, y's end
		// lowers it to 1, and x's end returns it to 0 without touching the visitor stack.
		if(unknownDepth > 0) {
			unknownDepth++;
			return;
		}
		// The visitor's startElement runs before the visitor becomes current, so it still sees the
		// parent's node. After the push, its subnodes govern the children.
		XsdNodeVisitor visitor = getVisitorFor(localName);
		if(visitor != null) {
			visitor.startElement(namespaceURI, localName, qName, atts, this);
			pushVisitor(visitor);
		} else {
			// Unknown elements push no visitor; their subtree is skipped up to the matching end tag.
			unknownDepth = 1;
			System.out.println(">> Unknown element: <" + localName + ">!");
		}
	}
			
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		if(unknownDepth > 0) {
			unknownDepth--;
			return;
		}
		currentVisitor.endElement(namespaceURI, localName, qName, this);
		popVisitor();
	}
	
	public void characters(char[] ch,int start,int length) throws SAXException {
		// Text inside a skipped subtree still reaches the enclosing visitor, so markup nested in
		// documentation contributes its text.
		if(currentVisitor != null)
			currentVisitor.characters(ch,start,length, this);
	}
			
	/**
	 * The first visitor, schema, leaves the stack empty. For schema, complexType, sequence, the
	 * stack holds [schema, complexType] and sequence is current.
	 */
	void pushVisitor(XsdNodeVisitor visitor) {
		if(currentVisitor != null) {
			visitorStack.addElement(currentVisitor);
		}
		currentVisitor = visitor;
	}
	
	void popVisitor() {
		if(visitorStack.size() == 0)
			currentVisitor = null;
		else {
			currentVisitor = (XsdNodeVisitor) visitorStack.lastElement();
			visitorStack.remove(visitorStack.size() -1);
		}
	}
	
	/**
	 * Pushing onto a null current node saves nothing. Popping an empty stack falls back to
	 * mainSchema, which the schema visitor set without pushing.
	 */
	public void pushNode(XsdNode node) {
		if(currentNode != null) {
			nodeStack.addElement(currentNode);
		}
		currentNode = node;
	}
	
	public void popNode() {
		if(nodeStack.size() == 0)
			currentNode = mainSchema;
		else {
			currentNode = (XsdNode)nodeStack.lastElement();
			nodeStack.remove(nodeStack.size() -1);
		}
	}
	
	/**
	 * At the root, only a tag named schema matches, so any other root element causes the whole
	 * document to be skipped.
	 */
	XsdNodeVisitor getVisitorFor(String localName) {
		if(currentVisitor != null) {
			return currentVisitor.getSubNode(localName);
		} else {
			XsdNodeVisitor visitor = getVisitor();
			return visitor.getName().equals(localName) ? visitor : null ;
		}
	}
	
	public XsdNode getCurrentNode() {
		return currentNode;
	}
	
	public XsdSchema getMainSchema() {
		return mainSchema;
	}
	
	public void setCurrentNode(XsdNode node) {
		currentNode = node;
	}
	
	public static XsdSchemaVisitor getVisitor() {
		return Visitor;
	}
	
	/**
	 * Builds the grammar tree once. One instance per tag kind is shared between parents, include
	 * is accepted only at top level, and attributeGroup lists itself so groups can nest.
	 */
	static void installVisitors() {
		
		XsdNodeVisitor annotation = new XsdAnnotationVisitor();
		XsdNodeVisitor element = new XsdElementVisitor();
		XsdNodeVisitor complexType = new XsdComplexTypeVisitor();
		XsdNodeVisitor attributeGroup = new XsdAttributeGroupVisitor();
		XsdNodeVisitor group = new XsdGroupVisitor();
		XsdNodeVisitor simpleType = new XsdSimpleTypeVisitor();
		XsdNodeVisitor choice = new XsdChoiceVisitor();
		XsdNodeVisitor restriction = new XsdRestrictionVisitor();
		XsdNodeVisitor attribute = new XsdAttributeVisitor();
		XsdNodeVisitor sequence = new XsdSequenceVisitor();
		
		Visitor = new XsdSchemaVisitor();
		Visitor.addSubNode(annotation);
		Visitor.addSubNode(new XsdIncludeVisitor());
		Visitor.addSubNode(element);
		Visitor.addSubNode(complexType);
		Visitor.addSubNode(attributeGroup);
		Visitor.addSubNode(group);
		Visitor.addSubNode(simpleType);

		annotation.addSubNode(new XsdDocumentationNode());

		complexType.addSubNode(annotation);
		complexType.addSubNode(choice);
		complexType.addSubNode(group);
		complexType.addSubNode(attribute);
		complexType.addSubNode(attributeGroup);
		complexType.addSubNode(sequence);
		
		attributeGroup.addSubNode(annotation);
		attributeGroup.addSubNode(attributeGroup);
		attributeGroup.addSubNode(attribute);
		
		group.addSubNode(annotation);
		group.addSubNode(choice);
		
		simpleType.addSubNode(annotation);
		simpleType.addSubNode(restriction);
		
		choice.addSubNode(annotation);
		choice.addSubNode(element);
		
		restriction.addSubNode(annotation);
		restriction.addSubNode(new XsdEnumerationVisitor());
		restriction.addSubNode(new XsdPatternVisitor());
	
		sequence.addSubNode(annotation);
		sequence.addSubNode(element);
		
		attribute.addSubNode(annotation);
	}

}
