/*
 * Tracks which TagVisitor matches each open element of a SAX parse: the root visitor for the first
 * element, then the child visitor named like each nested element, with the previous one saved on a
 * growable array. End tags pop back, unwinding to the matching visitor when they do not match the
 * current one. No visitor callbacks are invoked here.
 */
package com.ibm.ive.mlrf.analyzer;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * An internal class that handles SAX  parsing events
 */
public abstract class AbstractMlrfDocumentHandler
	extends MlrfErrorhandler
{
	private TagVisitor rootTag;
	private Locator locator;
	private TagVisitor currentTagVisitor;
	private TagVisitor[] stack;
	private int stackIndex;
	
	protected static final int StackIncrement = 10;

	public AbstractMlrfDocumentHandler(String systemId, TagVisitor rootTag) {
		super(systemId);
		this.rootTag = rootTag;
		stack = new TagVisitor[StackIncrement];
		// -1 means empty; the first push saves a null that later marks the bottom of the stack.
		stackIndex = -1;
		currentTagVisitor = null;
	}

	public void setDocumentLocator(Locator locator) {
		this.locator = locator;
	}

	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		// getVisitorNamed can return null for an unknown tag; that null becomes current, and the
		// last branch of pop restores the parent.
		push(currentTagVisitor == null ? rootTag : currentTagVisitor.getVisitorNamed(qName));
	}

	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		pop(qName);
	}
	
	protected TagVisitor getCurrentAnalyzer() {
		return currentTagVisitor;
	}
	
	protected void push(TagVisitor tr) {
		if(stack.length == stackIndex + 1) {
			increaseStackSize();
		}
		stack[++stackIndex] = currentTagVisitor;
		currentTagVisitor = tr;
	}

	protected void increaseStackSize() {
		TagVisitor[] newStack = new TagVisitor[stack.length + StackIncrement];
		System.arraycopy(stack, 0, newStack, 0, stack.length);
		stack = newStack;
	}
	
	
	protected void pop(String tagName) {
		if(currentTagVisitor != null) {
			// On a mismatch, saved visitors are dropped until one named tagName is found; the
			// entry below it, which was its parent, becomes current, as a normal pop of that tag
			// would give.
			if(!currentTagVisitor.getTagName().equals(tagName)) {
				// try to find corresponding tag to pop
				TagVisitor r;
				do {
					if(stackIndex < 0) return;
					r = stack[stackIndex--];
					if(r == null) {							//  stack empty
						currentTagVisitor = null;
						stackIndex = -1;
						return;
					}
				} while(!r.getName().equals(tagName));
				if(stackIndex >= 0)
					currentTagVisitor = stack[stackIndex--];
				else
					currentTagVisitor = null;
			} else
				currentTagVisitor = stack[stackIndex--];
		} else if(stackIndex >= 0)
			currentTagVisitor = stack[stackIndex--];
	}
	
	protected int getStackIndex() { return stackIndex; }
}
