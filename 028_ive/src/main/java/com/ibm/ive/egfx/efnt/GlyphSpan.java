/*
 * Holds one contiguous character range, recording each glyph's x-offset in the font bitmap and its
 * width, which is derived from consecutive offsets.
 */
package com.ibm.ive.egfx.efnt;

class GlyphSpan {

	int fFirstChar;
	int fLastChar;
	int[] fWidths;
	int[] fOffsets;
	int maxWidth;
		

	 GlyphSpan(int firstChar, int lastChar, int commonHighPrefix, int lastWidth, int[] span) {
		
		if (span.length != lastChar-firstChar+1)
			throw new IllegalArgumentException();
				
		// The prefix forms the upper 16 bits of each offset: a prefix of 1 and an entry of 8 give
		// 65544.
		int positionPrefix= commonHighPrefix << 16;
		
		fFirstChar= firstChar;
		fLastChar= lastChar;
		fWidths= new int[span.length];
		fOffsets= new int[span.length];
		maxWidth = lastWidth;	
			
		for (int i= 0; i < span.length; i++) {
			fOffsets[i]= positionPrefix | span[i];
		
			if (i != 0) {
				int prev= i-1;
				// A width is the gap to the next offset, so offsets 10 and 17 give 7; the last
				// glyph takes lastWidth instead.
				fWidths[prev]= span[i]-span[prev];	
				if(fWidths[prev]>maxWidth)	maxWidth= fWidths[prev];
			}
		}
		
		fWidths[fWidths.length-1]= lastWidth;
	}
	
	boolean coversChar(int character) {
		if (character >= fFirstChar && character <= fLastChar)
			return true;
		else
			return false;
	}
	
	int getCharacterWidth(int character) {
		return fWidths[character-fFirstChar];
	}
	
	int getCharacterOffset(int character) {
		return fOffsets[character-fFirstChar];
	}
	
	int getMaxCharacterWidth(){
		return maxWidth;	
	}
		
	int getNumCharsInSpan(){
		return fWidths.length;		
	}

}
