/*
 * Drives a tree of TagVisitor objects from SAX events, handing each one the shared parsingData
 * status. A stack of TagVisitorState entries keeps, for every open element, its visitor and the
 * data returned by its startElement, which is passed back to its endElement and characters calls.
 * Elements the current visitor has no child for are reported once and replaced by SkippedTag,
 * which swallows their whole subtree. Start tags seen while no element is open are ignored unless
 * they name the root.
 */
package com.ibm.ive.mlrf.analyzer;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import com.ibm.ive.pgl.event.ErrorEvent;
import com.ibm.ive.pgl.event.ParserErrorEvent;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * An internal class that handles SAX  parsing events
 */
public class XmlDocumentHandler
	extends MlrfErrorhandler
{
	class TagVisitorState {
		TagVisitor visitor;
		Object data;
	}

	TagVisitor rootTag;
	Locator locator;
	TagVisitorState currentTagVisitor;
	TagVisitorState[] stack;
	int stackIndex;
	IStatus parsingData;
	protected static final int StackIncrement = 10;

	public XmlDocumentHandler(String systemId, TagVisitor rootTag, IStatus parsingData) {
		super(systemId);
		this.rootTag = rootTag;
		stack = new TagVisitorState[StackIncrement];
		// -1 marks an empty stack; the first push saves the null state at index 0, so popping the
		// root restores null.
		stackIndex = -1;
		currentTagVisitor = null;
		this.parsingData = parsingData;
	}

	public void setDocumentLocator(Locator locator) {
		this.locator = locator;
	}

	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		TagVisitor nextTagVisitor = null;
		if(currentTagVisitor == null) {
			if(rootTag.isNamed(qName))
				nextTagVisitor = rootTag;
			else
				nextTagVisitor = null;
		} else {
			nextTagVisitor = currentTagVisitor.visitor.getVisitorNamed(qName);
		}
			
		if(nextTagVisitor != null) {
			Object localData = nextTagVisitor.startElement(qName,atts, parsingData);
			push(nextTagVisitor, localData);
		} else if(currentTagVisitor != null) {
			// A tag not supported here is reported, then skipped with all its content.
			errorHandlerManager.fireErrorEvent(
				new ParserErrorEvent(new SAXParseException(qName, locator), ErrorEvent.ParsingNotSupportedTag, systemId));
			// Children of this SkippedTag get fresh SkippedTags from getVisitorNamed, so nested
			// content is skipped without further error events.
			push(new SkippedTag(qName), null);
		}
	}

	

	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		boolean proceed = true;
		
		// Ends and pops visitors until one named qName is ended: if font is current when </target>
		// arrives, font and then target are both ended and popped.
		do {
			TagVisitor visitor = currentTagVisitor != null ? currentTagVisitor.visitor : null;
			// With nothing open, end tags are ignored.
			if(visitor == null) break;
			if(visitor != null) {
				visitor.endElement(qName, parsingData, currentTagVisitor.data);
				if(visitor.isNamed(qName)) proceed = false;
			}
			pop();
		} while(proceed);
		
	}
	
	/**
	 * Stands for a tag not supported where it is: ignores it and its content.
	 */
	static class SkippedTag extends TagVisitor {
		SkippedTag(String tagName) {
			super(tagName);
		}
		public TagVisitor getVisitorNamed(String tagName) {
			return new SkippedTag(tagName);
		}
		public Object startElement(String tagName, Attributes attributes, IStatus status) {
			return null;
		}
		public void endElement(String tagName, IStatus status, Object localData) {
		}
	}

	/**
	 * Only valid while an element is open; it dereferences the current state.
	 */
	protected TagVisitor getCurrentAnalyzer() {
		return currentTagVisitor.visitor;
	}
	
	protected void push(TagVisitor tr, Object localData) {
		if(stack.length == stackIndex + 1) {
			// Grows by StackIncrement: with 10 slots and stackIndex 9, the next push enlarges the
			// array to 20.
			increaseStackSize();
		}
		stack[++stackIndex] = currentTagVisitor;
		currentTagVisitor = new TagVisitorState();
		currentTagVisitor.visitor = tr;
		currentTagVisitor.data = localData;
	}

	protected void increaseStackSize() {
		TagVisitorState[] newStack = new TagVisitorState[stack.length + StackIncrement];
		System.arraycopy(stack, 0, newStack, 0, stack.length);
		stack = newStack;
	}
	protected void pop() {
		currentTagVisitor = stack[stackIndex--];
	}
	
	protected int getStackIndex() { return stackIndex; }
	
		/**
		 * @see org.xml.sax.ContentHandler#characters(char[], int, int)
		 */
		public void characters(
			char[] ch,
			int start,
			int length)
			throws SAXException {
				// Text outside any open element goes to the root visitor with null local data.
				TagVisitor visitor = currentTagVisitor != null ? currentTagVisitor.visitor : rootTag;
				visitor.characters(visitor.getName(), ch, start, length, parsingData, currentTagVisitor != null ? currentTagVisitor.data : null);
		}
		
	protected Object getParsingData() { return parsingData; }

}
