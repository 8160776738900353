package com.ibm.ive.eccomm.server.framework.datastream;

import com.ibm.ive.sax.parser.MicroXmlParser;
import com.ibm.ive.eccomm.server.constants.EConstants;
import com.ibm.ive.eccomm.server.framework.interfaces.ServerException;
import com.ibm.ive.eccomm.server.framework.services.Config;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Hashtable;
import java.util.Vector;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Tree of elements built in document order by insertElement. Each element links to its parent,
 * first child and siblings. The element trees are read without locking; only parsing is
 * synchronized.
 */
public class InterchangeDocument implements EConstants {

   /**
    * The first element in the document
    */
   private InterchangeElement firstElement = null;
   /**
    * The last element in the document
    */
   private InterchangeElement lastElement = null;
   /**
    * The last insert...
    */
   private InterchangeElement lastInsert = null;

 /**
  * Gets all elements that are descendants of the first element of the document.
  * @return elements list, null if the document is empty
  */
 public InterchangeElement[] allElements() {
	if (firstElement==null) return null;
	return(allElements(firstElement));
 }

 /**
  * Gets an interchange element's "descendants", goes through all elements in path
  * starting with & including the first child.
  * @return list of elements
  * @param e the interchange element
  */
 private InterchangeElement[] allElements(InterchangeElement e) {
	Vector Elements = new Vector();
	if (e==null) return null;
	// An element with no children gives null here, not an empty array, unlike childrenOf.
	if (e.firstChild==null) return null;

	// --- Set the root element start point (first-child)..
	InterchangeElement child = e.firstChild;
	// The parent and next sibling of e are detached for the walk so that climbing stops at e and
	// does not go on to the siblings of e. They are restored straight after the walk.
	InterchangeElement parent = e.parent;
	InterchangeElement next = e.nextSibling;
	e.parent = null;
	e.nextSibling = null;

	// --- Build vector of elements
	allElementsInTree(Elements,child,null);
	e.parent = parent;
	e.nextSibling = next;

	// --- Build array to return
	int len = Elements.size();
	InterchangeElement[] ea = new InterchangeElement[len];
	for(int i=0;i<len;i++)
		ea[i] = (InterchangeElement) Elements.elementAt(i);
	return(ea);

 }

 /**
  * Gets all elements by element name...(can be null)
  * @return list of elements
  * @param elementName the condition of elements, ie "TRANSACTION" (null to ignore)
  */
 public InterchangeElement[] allElements(String elementName) {
	Vector Elements = new Vector();

	// === Check for empty doc
	if (firstElement==null) return null;

	// === Build vector of elements
	allElementsInTree(Elements,firstElement,elementName);

	// === Build array to return
	int len = Elements.size();
	InterchangeElement[] ea = new InterchangeElement[len];
	for(int i=0;i<len;i++)
		ea[i] = (InterchangeElement) Elements.elementAt(i);
	return(ea);
 }

 /**
  * Builds collection of all element nodes in a path
  * @param V Reference, collection
  * @param ie current interchange element
  * @param spec element name to match (null to collect all)
  */
 private void allElementsInTree(Vector V, InterchangeElement ie, String spec) {
	InterchangeElement e = ie;
	if (e==null) return;
	// Depth-first walk in document order. When a branch ends, the walk climbs parents to the
	// nearest ancestor with a next sibling and continues from there. With a null spec every
	// element is collected; otherwise names are matched ignoring case.
	while (true) {
		if (spec==null) {
			V.addElement(e);
		} else {
			// A null element name throws NullPointerException here.
			if (e.name.equalsIgnoreCase(spec))
				V.addElement(e);
		}
		if (e.firstChild==null) {
			if (e.nextSibling!=null) {
				e = e.nextSibling;
				allElementsInTree(V,e,spec);
			} else {
				while ( (e!=null) && (e.nextSibling==null) )
					e = e.parent;
				if (e==null) return;
				if (e.nextSibling==null) return;
				allElementsInTree(V,e.nextSibling,spec);
			}
			return;
		}
		e = e.firstChild;
	}
 }

 /**
  * Retrieve collection of subChildren for a parent element (ies. sub elements)
  * @return list of elements
  */
 public InterchangeElement[] childrenOf(InterchangeElement e) {
	int idx = 0;
	InterchangeElement c = null;

	// === Check for missing element
	if (e==null) return null;
	if (e.firstChild==null) return new InterchangeElement[0];
	c = e.firstChild;
	InterchangeElement child = c;

	// === Count elements
	int len=0;
	while (child!=null) {
		len++;
		child = child.nextSibling;
	}

	// === Build array of elements
	InterchangeElement[] ea = new InterchangeElement[len];
	child = c;
	while (child!=null) {
		ea[idx] = child;
		idx++;
		child = child.nextSibling;
	}
	return(ea);
 }

 /**
  * Gets all elements  "descendants", goes through all elements in path
  * starting with & including the first child.
  * @return list of elements
  * @param e the interchange element
  */
 public InterchangeElement[] descendantsOf(InterchangeElement e) {
	if (e==null) return null;
	return(allElements(e));
 }

 /**
  * Dump out the document. This is so that we can see our document structure in
  * a human readable/formatted form, for debugging/tracing.
  * this is the same as displayList()
  * @see displayList
  */
 public void display() {
 	displayList();
 }

 /**
  * Dump out the document. This is so that we can see our document structure in
  * a human readable/formatted form, for debugging/tracing.
  */
 public void displayAll() {
	Config.console.println("\r\n--- ALL Elements ---------------");
	InterchangeElement[] ea = allElements();
	if (ea!=null) {
		for(int i=0;i<ea.length;i++)
			ea[i].display();
	}
	Config.console.println();
	Config.console.flush();
 }

 /**
  * Dump out the document. This is so that we can see our document structure in
  * a human readable/formatted form, for debugging/tracing.
  */
 public void displayList() {
	Config.console.println("\r\n--- Elements ---------------");
	// On an empty document only the header line prints, and the console is not flushed.
	if (firstElement==null) return;
	displayTree(firstElement);
	Config.console.println();
	Config.console.flush();
 }

 /**
  * Display a branch of the document.
  * @param ie The <CODE>InterchangeElement</CODE> parent element
  */
 private void displayTree(InterchangeElement ie) {
	InterchangeElement e = ie;
	if (e==null) return;
	while (true) {
		e.display();
		if (e.firstChild==null) {
			if (e.nextSibling!=null) {
				e = e.nextSibling;
				displayTree(e);
			} else {
				while ( (e!=null) && (e.nextSibling==null) )
					e = e.parent;
				if (e==null) return;
				if (e.nextSibling==null) return;
				displayTree(e.nextSibling);
			}
			return;
		}
		e = e.firstChild;
	}
 }

 /**
  * Retrieve first child of a parent interchange element
  * @return the first child, null if none
  */
 public InterchangeElement firstChildOf(InterchangeElement e) {
	// === Check for empty doc
	if (e==null) return null;
	if (firstElement==null) return null;
	return(e.firstChild);
 }

 /**
  * Helper method for finding an element condition..
  * @param ie The <CODE>InterchangeElement</CODE> to begin with.
  * @param elementCondition The element condition...
  * @return The first element having the condition, null if not present.
  */
 private InterchangeElement firstOccurrenceOf(InterchangeElement ie, String elementCondition) {
	InterchangeElement e = ie;
	if (e==null) return null;
	// The start element is tested first, so a match on ie itself is returned.
	if (e.name.equalsIgnoreCase(elementCondition)) return e;

	// === Check child
	if (e.firstChild!=null)
		return(firstOccurrenceOf(e.firstChild,elementCondition));

	// === Check sibling
	if (e.nextSibling!=null)
		return(firstOccurrenceOf(e.nextSibling,elementCondition));

	// === Check parents
	while ( (e!=null) && (e.nextSibling==null) )
		e = e.parent;

	// === end if no more
	if (e==null) return null;
	if (e.nextSibling==null) return null;
	return(firstOccurrenceOf(e.nextSibling,elementCondition));
 }

 /**
  * Helper method for finding an element condition..
  * @param elementCondition The element condition...
  * @return The first Element having condition
  */
 public InterchangeElement firstOccurrenceOf(String elementCondition) {
	if (firstElement==null) return null;
	return(firstOccurrenceOf(firstElement,elementCondition));
 }

/**
 * Return list of attribute objects for an interchange element
 * @return ElementAttribute[] list of attribute objects
 */
public ElementAttribute[] getAttributes(InterchangeElement e)
{	
	return(e.getAttributes());
}

public Hashtable getAttributeTable(InterchangeElement e)
{
	Hashtable ht = new Hashtable();
	for(int i=0;i<e.attributeCount;i++)
		ht.put(e.attrList[i].getName(),e.attrList[i].getValueAsString());
	return(ht);
}

public Hashtable getAttributeTable(String elementCondition)
{
	InterchangeElement e = firstOccurrenceOf(elementCondition);
	if (e==null) return null;
	return getAttributeTable(e);
}

 /**
  * Insert an element into the document.
  * @param e An <CODE>InterchangeElement</CODE>
  * @param level The level to insert the element at
  */
 public void insertElement(InterchangeElement e, int level) {
	if (e!=null)
		if ( e.getName().equals  ("AvailableRAM") ) {
			level += 5;
			level -= 5;
		}
	if (e!=null)
		if ( e.getName().equals  ("Bundle") ) {
			level += 5;
			level -= 5;
		}
	// === Check for 1st insert
	if ( (firstElement==null) || (lastElement==null) || (lastInsert==null) ){
		lastInsert = e;
		lastElement = e;
		firstElement = e;
		return;
	}

	int prevLevel 	= lastInsert.getLevel();
	int nextLevel 	= level;

	// =======================================
	// === Insert element into document
	// =======================================
	if (nextLevel==prevLevel) {
		lastInsert.nextSibling = e;
		e.prevSibling = lastInsert;
		e.parent = lastInsert.parent;
	} else {
		// Shallower level: climb from the deepest element to the ancestor at the target level,
		// then append after that ancestor's last sibling. With levels 0,1,2 then 1, the new
		// element follows the level-1 element. If no ancestor has that level, e stays unlinked but
		// still becomes lastInsert.
		if (nextLevel<=prevLevel) {
			//=== at level 2, IE should go as sibling to THAT parent, up stream...
			InterchangeElement p = lastElement;
			while (p!=null) {
				if (p.level==nextLevel) {
					while (p.nextSibling!=null) p = p.nextSibling;
					p.nextSibling = e;
					e.prevSibling = p;
					e.parent = p.parent;
					break;
				}
				p = p.parent;
			}
		} else {
			// Deeper level: e becomes the first child of the previous insert. Levels are assumed
			// to grow by one; the gap is not checked.
			lastInsert.firstChild = e;
			e.parent = lastInsert;
			lastElement = e;
		}
	}
	lastInsert = e;

 }

 /**
  * Find the next element having the condition, after this element
  * @return the next matching element, null if none
  */
 public InterchangeElement nextOccurrenceOf(InterchangeElement e, String elementCondition) {
	// The search begins after e itself, so e is never returned.
	if (e==null) return null;

	// === Check child
	if (e.firstChild!=null)
		return(firstOccurrenceOf(e.firstChild,elementCondition));

	// === Check nextChild
	if (e.nextSibling!=null)
		return(firstOccurrenceOf(e.nextSibling,elementCondition));

	// === Check parents
	while ( (e!=null) && (e.nextSibling==null) )
		e = e.parent;

	// === end if no more
	if (e==null) return null;
	if (e.nextSibling==null) return null;
	return(firstOccurrenceOf(e.nextSibling,elementCondition));

 }

 /**
  * Get sibling of an element occurring after this element
  * @return the next sibling, null if none
  */
 public InterchangeElement nextSiblingOf(InterchangeElement e) {
	// === Check for empty doc
	if (e==null) return null;
	if (firstElement==null) return null;
	return(e.nextSibling);
 }

 /**
  * Gets the parent element for a given element
  * @return the parent, null if none
  */
 public InterchangeElement parentOf(InterchangeElement e) {
	// === Check for empty doc
	if (e==null) return null;
	if (firstElement==null) return null;
	return(e.parent);
 }

 /**
  * Parse an XML file
  * @param filename The file to parse
  */
 public void parseInputFile(String filename) throws ServerException {
	try {
		parseInputStream(new FileInputStream(filename));
	} catch(IOException ioe) {
		throw new ServerException(PARSE_EXCEPTION,ioe.getMessage());
	}
 }

 /**
  * Parse an XML stream
  * @param in The stream to parse
  */
 public void parseInputStream(InputStream in) throws ServerException {
	// Uses the platform default charset.
	parseInputStream(new InputStreamReader(in));
 }

 /**
  * Parse an XML document
  * @param in The reader to parse.
  */
 public synchronized void parseInputStream(Reader in) throws ServerException {
	try {

		// A debug option above 1 prints markers around the parse.
		if (Config.getDebugOption()>1) {
			System.out.println("\n---- Begin: XML Parse --------------------------------");
	  	}

		InputSource is = new InputSource(in);
		MicroXmlParser saxParser = new com.ibm.ive.sax.parser.MicroXmlParser();
		// The handler appends into this document. Parsing twice into the same instance adds the
		// new elements to the existing tree.
		saxParser.setDocumentHandler(new RequestHandler(this));
		saxParser.setErrorHandler(new com.ibm.ive.sax.errorhandler.DefaultErrorHandler());

		saxParser.setKeySensitive(true);
		saxParser.parse(is);

		if (Config.getDebugOption()>1) {
			System.out.println("---- End: XML Parse --------------------------------\n");
		}
	} catch (SAXException e) {
		throw new ServerException(PARSE_EXCEPTION,e.getMessage());
	} catch (IOException e) {
		throw new ServerException(PARSE_EXCEPTION,e.getMessage());
	}
 }

 /**
  * Parse XML string
  * @param xml The XML text to parse
  */
 public void parseInputStream(String xml) throws ServerException {
	// Bytes are encoded and decoded with the default charset on both sides, so the text goes
	// through that charset unchanged only when it can encode every character.
	ByteArrayInputStream bais = new ByteArrayInputStream(xml.getBytes());
	parseInputStream(bais);
 }

 /**
  * Retrieve sibling of an element occurring before this element
  * @return the previous sibling, null if none
  */
 public InterchangeElement prevSiblingOf(InterchangeElement e) {
	// === Check for empty doc
	if (e==null) return null;
	if (firstElement==null) return null;
	return(e.prevSibling);
 }

}
