/*
 * Holds widths and offsets for a contiguous run of character codes, first to last. The constructor
 * derives each width from the gap between neighbouring offsets, takes the final width from an
 * argument and tracks the largest width. Lookups index by character minus first, so callers test
 * coversChar before calling them.
 */
package com.ibm.ive.egfx.tools.ui;

class GlyphSpan {
    int fFirstChar;
    int fLastChar;
    int fWidths[];
    int fOffsets[];
    int maxWidth; 
    GlyphSpan(int first, int last, int commonHighPrefix, int lastWidth, int offsets[])
    {
        // Exactly one offset per character in the run is required.
        if (offsets.length != last - first + 1) {
            throw new IllegalArgumentException();
        }
        // The prefix fills bits 16 and up: prefix 1 and offset 0x20 give 0x10020.
        int positionPrefix = commonHighPrefix << 16;
        fFirstChar = first;
        fLastChar = last;
        fWidths = new int[offsets.length];
        fOffsets = new int[offsets.length];
        maxWidth = lastWidth;
        for (int i = 0; i < offsets.length; i++) {
            fOffsets[i] = positionPrefix | offsets[i];
            if (i != 0) {
                // Offsets {0, 5, 12} with lastWidth 4 give widths {5, 7, 4} and a maxWidth of 7.
                fWidths[i-1] = offsets[i] - offsets[i-1];
                if (fWidths[i-1] > maxWidth) {
                    maxWidth = fWidths[i-1];
                }
            }
        }
        // the last width cannot be derived from the offsets,
        // so it is passed in separately.
        fWidths[fWidths.length-1] = lastWidth; 
    }
    
    boolean
    coversChar(int character) {
        if (character < fFirstChar
            || character > fLastChar) {
                return false;
        }
        else {
            return true;
        }
    }

    int
    getCharacterWidth(
     int character)
    {
        // A character outside the span raises ArrayIndexOutOfBoundsException.
        return fWidths[character - fFirstChar];
    }

    int
    getCharacterOffset(
     int character)
    {
        return fOffsets[character - fFirstChar];
    }

    int 
    getMaxCharacterWidth() {
        return maxWidth;
    }
    
    int
    getNumCharsInSpan() {
        return fWidths.length;
    }
}
