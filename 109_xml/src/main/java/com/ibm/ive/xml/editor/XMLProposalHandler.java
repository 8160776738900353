/*
 * Turns the text before the cursor into XML completion proposals based on a schema.
 * getProposalsFrom parses that text with this object as the SAX handler. startElement and
 * endElement keep a stack so that currentElement follows the schema element that is open at the
 * cut point. After parsing stops, the parser's state number picks which proposal builder runs. The
 * builders read currentElement and the parser's write buffer to filter the proposals and place
 * them. Each builder collects its proposals into a CompletionSet, which sorts them by display
 * string and drops duplicates.
 */
package com.ibm.ive.xml.editor;

import com.ibm.ive.exml.parser.AbstractSAXParserImpl;
import com.ibm.ive.jaxp.implForCore.SAXParserImpl;
import com.ibm.ive.xml.xsd.model.XsdAttribute;
import com.ibm.ive.xml.xsd.model.XsdElement;
import com.ibm.ive.xml.xsd.model.XsdSchema;

import java.io.IOException;
import java.io.StringReader;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import org.eclipse.jface.text.contentassist.CompletionProposal;
import org.eclipse.jface.text.contentassist.ContextInformation;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLProposalHandler extends DefaultHandler {
	XsdSchema schema;
	/**
	 * Schema element of the innermost open tag seen so far; null means the parse is at top level,
	 * where root elements are proposed.
	 */
	XsdElement currentElement = null;
	/**
	 * Holds the enclosing currentElement saved by each push, including null for top level, so its
	 * size equals the number of open tags.
	 */
	Vector elementStack = new Vector();
	Locator locator;
	
public XMLProposalHandler(XsdSchema schema) {
	this.schema = schema;
}
public void startElement(String namespaceURI, String localName, String qName,Attributes atts) throws SAXException{
	pushElementNamed(localName);
}
public void endElement(String namespaceURI, String localName, String qName) throws SAXException{
	popElementNamed(localName);
}
void pushElementNamed(String name){
	// Saves the enclosing element before moving down; a top-level tag is looked up among the
	// schema's elements, a nested one among the current element's children.
	elementStack.addElement(currentElement);
	currentElement =  currentElement==null ? schema.getElement(name):currentElement.getChild(name);
}
void popElementNamed(String name){
	int len = elementStack.size();
	// The name is not checked; a pop on an empty stack is ignored and leaves currentElement
	// unchanged.
	if (len==0)
		return;
	currentElement = (XsdElement)elementStack.elementAt(len-1);	
	elementStack.removeElementAt(len-1);
}
public ICompletionProposal[] getProposalsFrom(String aDocumentString, int cursorPosition){

	// Only the text before the cursor is parsed, so the parser stops in the state of the construct
	// the cursor sits in.
	String subString = aDocumentString.substring(0, cursorPosition);
	StringReader reader = new StringReader(subString);
	InputSource is = new InputSource(reader);
	
	SAXParserImpl parser = new SAXParserImpl();
	try {
		parser.setNamespaceAware(true);
		parser.parse(is,this);
	} catch (SAXException e) {
		return getProposalsWith(parser , cursorPosition);
	} catch (IOException e) {
		return getProposalsWith(parser , cursorPosition);
	}
	return getProposalsWith(parser , cursorPosition);
	
}
/**
 * Each state number maps to one builder; states not listed, and those that return null, give no
 * proposals.
 */
ICompletionProposal[] getProposalsWith(SAXParserImpl parser , int cursorPosition){
	
	//choose the proposals from the state the parser stopped in
	switch(parser.getCurrentState()){
	case 0:
		return getTagsProposals(parser, cursorPosition);
	case 1:
		return getTagNamesProposals(parser, cursorPosition);
	case 2:
		return getSimpleProposal(parser, cursorPosition,"?>","");	//$NON-NLS-1$ //$NON-NLS-2$
	case 5:
		return getTagsProposals(parser, cursorPosition);
	case 6:
		return getTagNamesProposals(parser, cursorPosition);
	case 7:
		return null;
	case 8:
		return null;
	case 9:
		// The last argument is the typed text that the proposal replaces; in state 10 with the
		// cursor at 50, it replaces offset 49, length 1 ("-") with "-->" and puts the cursor after
		// it.
		return getSimpleProposal(parser, cursorPosition,"-->","");	//$NON-NLS-1$ //$NON-NLS-2$
	case 10:
		return getSimpleProposal(parser, cursorPosition,"-->","-");	//$NON-NLS-1$ //$NON-NLS-2$
	case 11:
		return getSimpleProposal(parser, cursorPosition,"-->","--");	//$NON-NLS-1$ //$NON-NLS-2$
	case 12:
		return getTagNamesProposals(parser, cursorPosition);
	case 13:
		return getEndTagNameProposals(parser, cursorPosition);
	case 14:
		return getEndTagNameProposals(parser, cursorPosition);
	case 15:
		return getEndTagNameProposals(parser, cursorPosition);
	case 16:
		return getSimpleProposal(parser, cursorPosition,">","");	//$NON-NLS-1$ //$NON-NLS-2$
	case 17:
		return getAttributesNameProposals(parser, cursorPosition);
	case 18:
		return getAttributesNameProposals(parser, cursorPosition);
	case 19:
		// The cursor lands 2 characters in, between the quotes of ="", while the ""-only forms
		// place it 1 character in, after the opening quote.
		return getSimpleProposal(parser, cursorPosition,"=\"\" ","",2);	//$NON-NLS-1$ //$NON-NLS-2$
	case 20:
		return getSimpleProposal(parser, cursorPosition,"\"\" ","",1);	//$NON-NLS-1$ //$NON-NLS-2$
	case 21:
		return null;
	case 22:
		return null;
	case 23:
		return null;
	case 24:
		return null;
	case 25:
		return null;
	case 26:
		return getSimpleProposal(parser, cursorPosition,"?>","");	//$NON-NLS-1$ //$NON-NLS-2$
	case 27:
		return getSimpleProposal(parser, cursorPosition,"?>","?");	//$NON-NLS-1$ //$NON-NLS-2$
	case 28:
		return getSimpleProposal(parser, cursorPosition,"?>","");	//$NON-NLS-1$ //$NON-NLS-2$
	case 29:
		return getSimpleProposal(parser, cursorPosition,"=\"\" ","",2);	//$NON-NLS-1$ //$NON-NLS-2$
	case 30:
		return getSimpleProposal(parser, cursorPosition,"=\"\" ","",2);	//$NON-NLS-1$ //$NON-NLS-2$
	case 31:
		return getSimpleProposal(parser, cursorPosition,"\"\" ","",1);	//$NON-NLS-1$ //$NON-NLS-2$
	case 32:
		return null;
	case 33:
	case 34:
	case 35:
	case 36:
	case 37:
	case 38:
		return null;
	default:
		return null;		
	}	
	
}
ICompletionProposal[] getTagsProposals(SAXParserImpl parser ,int cursorPosition){
	// Candidates are the schema's root elements at top level, otherwise the children of the open
	// element.
	Vector elements = (currentElement==null) ? schema.getRootElements() : currentElement.getChildren();
	int len = elements.size();
	Set tempProposals = new CompletionSet(this);
	XsdElement e;
	String replacement,displayString,name;
	for (int i = 0; i < len; i++) {
		e=(XsdElement)elements.elementAt(i);
		replacement = e.getTagFormat();
		name = e.getName();
		displayString = "contextDisplayString";
		//create the context
		IContextInformation info = new ContextInformation(displayString,"informationDisplayString");
		// Inserts the element's tag format at the cursor without replacing any text; the cursor
		// lands at name length plus 3 when the element has no attributes and no children,
		// otherwise plus 2, e.g. 7 or 6 for item.
		tempProposals.add(new CompletionProposal(
				replacement,
				cursorPosition,
				0,
				name.length()+((e.getAttributes().size()==0 && e.getChildren().size()==0)?3:2),
				null,
				new StringBuffer("<").append(name).append(">").toString(),
				info,
				e.getInfo()));
	}
	//now add </ + current element if exists
	if (currentElement!=null){
		// The closing tag of the open element is also offered, with the cursor placed after it.
		replacement = new StringBuffer("</").append(currentElement.getName()).append(">").toString();
		int replacementLength=replacement.length();
		tempProposals.add(new CompletionProposal(
				replacement,
				cursorPosition,
				0,
				replacementLength,
				null,
				replacement,
				null,
				null));
	}
	return (ICompletionProposal[])tempProposals.toArray(new ICompletionProposal[tempProposals.size()]);
	
}
ICompletionProposal[] getTagNamesProposals(SAXParserImpl parser ,int cursorPosition){
	// The parser's buffered text is the partial name typed so far; it serves both to filter
	// candidates and as the span to replace.
	String identified = parser.getWriteBufferAsString().trim();
	Vector elements = (currentElement==null) ? schema.getRootElements() : currentElement.getChildren();
	if (identified.length()!=0){
		//since the user typed something, we should show
		//only tags that start with identified;
		//we create another vector for that
		Vector selected = new Vector();
		int len = elements.size();
		XsdElement e;
		for (int i = 0; i < len; i++) {
			e=(XsdElement)elements.elementAt(i);
			// The prefix match is case sensitive, so "It" does not select item.
			if (e.getName().startsWith(identified)){
				//add this element to the selected list
				selected.addElement(e);
			}
		}
		elements=selected;	//use this new vector from this point on
	}
	int len = elements.size();
	Set tempProposals = new CompletionSet(this);
	XsdElement e;
	String replacement,name;
	for (int i = 0; i < len; i++) {
		e=(XsdElement)elements.elementAt(i);
		replacement = e.getTagFormat();
		name = e.getName();
		//this only replaces the tag without the <
		replacement=replacement.substring(1);
		// The replacement starts where the typed name begins, e.g. cursor 20 with "it" typed
		// replaces offset 18, length 2; the cursor offset is one less than in getTagsProposals
		// because of the dropped character.
		tempProposals.add(new CompletionProposal(
				replacement,
				cursorPosition-identified.length(),
				identified.length(),
				name.length()+((e.getAttributes().size()==0 && e.getChildren().size()==0)?2:1),
				null,
				new StringBuffer("<").append(name).append(">").toString(),
				null,
				e.getInfo()));
	}	
	return (ICompletionProposal[])tempProposals.toArray(new ICompletionProposal[tempProposals.size()]);
}
ICompletionProposal[] getSimpleProposal(SAXParserImpl parser, int cursorPosition, String proposal){
	// Uses the whole untrimmed write buffer as the replaced text.
	return getSimpleProposal(parser, cursorPosition, proposal,parser.getWriteBufferAsString());
}
ICompletionProposal[] getSimpleProposal(SAXParserImpl parser, int cursorPosition, String proposal,String identified){
	// By default the cursor goes to the end of the inserted text.
	return getSimpleProposal(parser,cursorPosition,proposal,identified,proposal.length());
}
ICompletionProposal[] getSimpleProposal(SAXParserImpl parser, int cursorPosition, String proposal,String identified, int insertOffset){
	ICompletionProposal[] proposals = new ICompletionProposal[1];
	((Object[])proposals)[0]=new CompletionProposal(
		proposal,
		cursorPosition-identified.length(),
		identified.length(),
		insertOffset,
		null,
		proposal,
		null,
		null);
	return proposals;
}
ICompletionProposal[] getEndTagNameProposals(SAXParserImpl parser, int cursorPosition){
	//if no current element is set, we return no proposals
	if (currentElement==null)
		return null;
		
	//make a simple proposal for completing the end tag
	ICompletionProposal[] proposals = new ICompletionProposal[1];
	XsdElement e = currentElement;
	// The completion is only the name plus ">", while the display shows the full closing tag.
	String replacement = new StringBuffer(String.valueOf(e.getName())).append(">").toString();
	String identified = parser.getWriteBufferAsString().trim();
	// Only the open element can be closed, so a typed prefix that does not match its name gives no
	// proposal.
	if (!e.getName().startsWith(identified)) 
		return null;	//identified doesnt match the asked element:return nothing
	int replacementLength=replacement.length();
	((Object[])proposals)[0]=new CompletionProposal(
		replacement,
		cursorPosition-identified.length(),
		identified.length(),
		replacementLength,
		null,
		new StringBuffer("</").append(replacement).toString(),
		null,
		null);
	return proposals;
}
ICompletionProposal[] getAttributesNameProposals(SAXParserImpl parser, int cursorPosition){
	if (currentElement==null)
		return null;
	// Attributes belong to the tag being opened, whose name the parser holds; it is looked up as a
	// child of currentElement, so nothing is proposed at top level or for a child the schema does
	// not list.
	String elementName = parser.getElementLocalName();
	XsdElement element = currentElement.getChild(elementName);
	if (element==null)
		return null;	//bad call
	String identified = parser.getWriteBufferAsString().trim();
	Vector attributes = element.getAttributes();
	if (identified.length()!=0){
		//since the user typed something, we should show
		//only attributes that start with identified;
		//we create another vector for that
		Vector selected = new Vector();
		int len = attributes.size();
		XsdAttribute a;
		for (int i = 0; i < len; i++) {
			a=(XsdAttribute)attributes.elementAt(i);
			if (a.getName().startsWith(identified)){
				//add this attribute to the selected list
				selected.addElement(a);
			}
		}
		attributes=selected;	//use this new vector from this point on
	}
	int len = attributes.size();
	Set tempProposals = new CompletionSet(this);
	XsdAttribute a;
	String replacement;
	for (int i = 0; i < len; i++) {
		a=(XsdAttribute)attributes.elementAt(i);
		// Each attribute inserts name="" plus a space; a cursor offset of name length plus 2 puts
		// the cursor between the quotes, e.g. 4 for id.
		replacement = new StringBuffer(String.valueOf(a.getName())).append("=\"\" ").toString();
		tempProposals.add(new CompletionProposal(
				replacement,
				cursorPosition-identified.length(),
				identified.length(),
				a.getName().length()+2,
				null,
				a.getName(),
				null,
				a.getInfo()));
	}	
	return (ICompletionProposal[])tempProposals.toArray(new ICompletionProposal[tempProposals.size()]);
}
/**
 * Proposal set ordered by display string and kept unique by display string through a map that
 * mirrors the tree's contents.
 */
protected static class CompletionSet extends TreeSet{
	private Map displayStringToProposal;
	final XMLProposalHandler proposalHandler;
public CompletionSet(XMLProposalHandler handler)
{
	// The comparator calls getDisplayString on both sides, so only ICompletionProposal objects
	// with non-null display strings can be added.
	super(new Comparator(){
		public int compare(Object o1, Object o2) {
			String tempString1 = ((ICompletionProposal)o1).getDisplayString();
			String tempString2 = ((ICompletionProposal)o2).getDisplayString();
			return tempString1.compareTo(tempString2);
		}
	});
	proposalHandler= handler;
	displayStringToProposal = new HashMap();
}
public boolean add(Object o)
{
	ICompletionProposal tempProposal = (ICompletionProposal)o;
	// A proposal whose display string is already present is rejected before the tree is touched,
	// so the first one added wins; two elements both named item give one proposal.
	if (!displayStringToProposal.containsKey(tempProposal.getDisplayString())){
		boolean tempResult = super.add(o);
		if (tempResult){
			// The map is updated only when the tree accepted the proposal, which keeps the two in
			// step.
			displayStringToProposal.put(tempProposal.getDisplayString(),tempProposal);
		}
		return tempResult; 
	}
	else {
		return false;
	}
}
public boolean contains(Object o)
{
	ICompletionProposal tempProposal = (ICompletionProposal)o;
	// Membership is decided by display string alone, so any proposal with the same label counts as
	// contained.
	if (displayStringToProposal.containsKey(tempProposal.getDisplayString())){
		return true;
	}
	else {
		return false;
	}
}
public boolean remove(Object o)
{
	ICompletionProposal tempProposal = (ICompletionProposal)o;
	// Removal goes through the comparator, that is, by display string; the map entry is then
	// dropped, and false is returned if the map had no entry.
	boolean tempResult = super.remove(o);
	if (tempResult){
		Object tempObject = displayStringToProposal.remove(tempProposal.getDisplayString());
		if (tempObject==null)
			return false;
	}
	return tempResult; 
}

}
}
