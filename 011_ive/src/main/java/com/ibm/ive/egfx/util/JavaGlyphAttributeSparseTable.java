package com.ibm.ive.egfx.util;

import com.ibm.ive.egfx.GlyphAttributeTable;
import com.ibm.ive.egfx.GlyphAttributes;

import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

/* 
	JavaGlyphAttributeSparseTable is a non-SYNC, un-optimized glyph attribute table
	that stores glyph attributes as a list of JavaGlyphSpans, each covering a range
	of character codes. Character codes outside every span have a start and width of 0.
	It provides only those methods specified in the GlyphAttributeTable interface.
*/

public class JavaGlyphAttributeSparseTable implements GlyphAttributeTable {
	protected Vector spans;

public JavaGlyphAttributeSparseTable() {
	super();
	spans = new Vector();
	}
public void add(GlyphAttributes ga) {
	//	Construct a list of glyph spans for the sparse table.
	//	If this is the first glyph start the first span. If it
	//	isn't then see if it can be added to the last span.
	//	If that attempt fails, create a JavaGlyphSpan and add 
	//	it as a new element in the vector.
	if (spans.isEmpty()) {
		// Spans are appended in call order; add relies on glyphs arriving in increasing code order
		// to extend the last span.
		spans.addElement(new JavaGlyphSpan(ga));
		}
	else {
		//	See if this glyph can be added to the last span...
		if (!(((JavaGlyphSpan) spans.lastElement()).add(ga))) {
			//	...otherwise start a new span with it.
			spans.addElement(new JavaGlyphSpan(ga));
			}
		}
	}
/**
 * Linear search over the spans; codes covered by no span get start 0, unlike the dense table,
 * which returns -1 past its end.
 */
public int getStart(char charCode) {
	// See if character is in one of the spans.
	Enumeration enums = spans.elements();
	while (enums.hasMoreElements()) {
		JavaGlyphSpan span = (JavaGlyphSpan)enums.nextElement();
		if (charCode >= span.getFirst() && charCode <= span.getLast())
			return span.getStart(charCode);
	}
	return 0;
}

public int getWidth(char charCode) {
	// See if character is in one of the spans.
	Enumeration enums = spans.elements();
	while (enums.hasMoreElements()) {
		JavaGlyphSpan span = (JavaGlyphSpan)enums.nextElement();
		if (charCode >= span.getFirst() && charCode <= span.getLast())
			return span.getWidth(charCode);
	}
	return 0;
}

/*
 See com.ibm.ive.egfx.GlyphAttributeTable for this method's definition.
 */

public int getWidth(String str, int start, int length) {
	int width = 0;
	
	if (start + length > str.length()) {
		length = str.length() - start;
		}
		
	if (start >= 0 && start < str.length()) {
		for (int i = start; length > 0; --length, ++i) {
			width += getWidth(str.charAt(i));
			}
		}
	
	return width;
	}
/**
 * Get a list of GlyphAttributes for this table. 
 * @return An enumeration of the GlyphAttributes in this table.
 */ 
public Enumeration glyphAttributes() {
	return new JavaGlyphAttributeSparseTableEnumeration(); 
	}

private  class JavaGlyphAttributeSparseTableEnumeration implements Enumeration {
	private Enumeration spanListEnumeration;
	private Enumeration spanEnumeration;

	JavaGlyphAttributeSparseTableEnumeration() {
		spanListEnumeration = spans.elements();
		spanEnumeration = null;
		}
	/**
	 * Skips over empty spans so that a true result guarantees that nextElement succeeds.
	 */
	public boolean hasMoreElements() {
		if (spanEnumeration != null && spanEnumeration.hasMoreElements())
			return true;
		while (spanListEnumeration.hasMoreElements()) {
			spanEnumeration = ((JavaGlyphSpan) spanListEnumeration.nextElement()).glyphAttributes();
			if (spanEnumeration.hasMoreElements())
				return true;
		}
		return false;
		}
	public Object nextElement() {
		if (spanEnumeration != null && spanEnumeration.hasMoreElements()) {
			return spanEnumeration.nextElement();
		}
		while (spanListEnumeration.hasMoreElements()) {
			spanEnumeration = ((JavaGlyphSpan) spanListEnumeration.nextElement()).glyphAttributes();
			if (spanEnumeration.hasMoreElements())
				return spanEnumeration.nextElement();
		}
		throw new NoSuchElementException();
	}	
}

}
