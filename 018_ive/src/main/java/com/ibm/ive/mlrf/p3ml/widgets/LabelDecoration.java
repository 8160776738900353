package com.ibm.ive.mlrf.p3ml.widgets;

import com.ibm.ive.pgl.IFontMetrics;
import com.ibm.ive.pgl.IOutputDevice;
import com.ibm.ive.util.extensions.CharacterExtension;

import java.util.Vector;

public class 
   LabelDecoration  {
//------------------------------------------------------------------------
//
// Fields
//
//------------------------------------------------------------------------
/**
 * the owner of the label.
 */
protected
ILabelDecorated owner;

/**
 * the label for the command token or the title for the DialogElement.
 */
private
String label; 
 
/**
 * True if the label is wrapped to the owner's maximum label width.
 */
private boolean isWrapped;

/**
 * Cached lines of the label, computed on demand.
 */
private String[] wrappedLabel;
/**
 * The horizontal alignment of the label inside the button.
 * The label on the label is relative to the button (values range from 0 to 10),
 */
private
short hAlign;

/**
 * The vertical alignment of the label inside the button.
 * The label on the button is relative to the button (values range from 0 to 10),
 */
private
short vAlign;

/**
 * Offset for text:
 * An absolute x translation. This is used for local adjustment.
 */
private
int xOffset;

/**
 * Offset for text:
 * An absolute y translation. This is used for local adjustment.
 */
private
int yOffset;

/**
 * The Font used to display the label of the label.
 */
private
IFontMetrics font;

/**
 * The Font name used to display the label of the label.
 */

private
String fontName;

//------------------------------------------------------------------------
//
// Constructors
//
//------------------------------------------------------------------------
public
LabelDecoration(ILabelDecorated pOwner) {
   super();
   owner = pOwner;
   label = "";
   hAlign = 0;
   vAlign = 0;
   xOffset = 0;
   yOffset = 0;
   font = null;
   fontName = null;
   isWrapped = false;
   wrappedLabel = null;
}

/**
 * setLabel sets the label associated to the token.
 */
public
void setLabel(String pLabel) {
    label = pLabel;
    // Clears the cached lines so they are recomputed for the new text.
    wrappedLabel = null;
}

/**
 * return the label associated to the token.
 */
public
String getLabel() {
    return label;
}

/**
 * Return the height of the label part of the element. The element must have been formated.
 *
 * @return int
 */
public
int getHeight() {
    // An empty label gives -1 here but 0 from getWidth.
    if(label == null || label.length()== 0) return -1;
    return getFont().getHeight()* getWrappedLabel().length + owner.onPressedOffset();
}

protected 
String[] getWrappedLabel() {
    if(wrappedLabel != null) return wrappedLabel;
    // The cache is not cleared by setIsWrapped or font changes, so set those before the lines are
    // first computed.
    wrappedLabel = isWrapped? wrapLabel(label): new String[]{label};
    return wrappedLabel;
}
/**
 * Return the width of the label.  The label must have been formated.
 */
public
int getWidth() {
    if(label == null || label.length() == 0) return 0;
    String[] labels = getWrappedLabel();
    int      len    = labels.length;
    IFontMetrics font = getFont();
    int maxWidth = -1;
    for(int i = 0 ; i < len ; i++) {
        String label = labels[i];
	int subWidth = font.getWidth(label);
	maxWidth = (subWidth > maxWidth ? subWidth : maxWidth);
    } 
    return maxWidth + owner.onPressedOffset();
}

protected
String[] wrapLabel(String label) {
    // -1 means no wrapping: the whole label is one line.
    int maxWidth = owner.getMaxLabelWidth();
    // now wrap the text:
    if(maxWidth == -1) return new String[]{label};

    IFontMetrics font = getFont();
    int len = label.length();
    Vector labels = new Vector();
    int pos = 0;
    while(pos < len) {
	char c;
	// Skip whiteSpaces
	for(c = label.charAt(pos++) ; pos < len && CharacterExtension.isWhitespace(c) ; c = label.charAt(pos++) ) {
	};
	// Trailing whitespace is dropped; a single last non-space char becomes its own line.
	if(pos >=len) {
	    if( !CharacterExtension.isWhitespace(c))
                labels.addElement(label.substring(pos -1));
	    break;
	}
	int ww = font.getWidth(c);
	// the beginning of the current sub-string 
	int start = pos - 1;
	// the position of the last white space encounted in the line
	int lastWhiteSpace = pos;
	boolean hasWhiteSpace = false;
	boolean hasNonWhiteSpaceInBetween = false;
	// Characters are added until the width passes maxWidth, remembering the first whitespace after
	// each word as a break point.
	while(pos < len && ww <= maxWidth) {
	    c = label.charAt(pos++);
	    if(CharacterExtension.isWhitespace(c)) {
		// a white space contiguous to the previous one does not move the break position
		if(!hasWhiteSpace || hasNonWhiteSpaceInBetween) {
		    hasWhiteSpace = true;
		    lastWhiteSpace = pos;
		    hasNonWhiteSpaceInBetween = false;
		}
	    }
	    else {
		hasNonWhiteSpaceInBetween = true;
	    }
	    ww += font.getWidth(c);
	};
	if(pos >=len) { 
	    labels.addElement(label.substring(start));
	    break;
	}
	if(hasWhiteSpace) {
	    // Breaks before the remembered whitespace and continues after it.
	    labels.addElement(label.substring(start,lastWhiteSpace - 1));
	    pos = lastWhiteSpace;
	}
	else {
	    // Word is already wider, turn character by character until the char appears to be too wide:
	    pos = (start == --pos) ? pos +1 : pos;// 1. hopping pos goes backward 2. force going forward
	    labels.addElement(label.substring(start,pos));
	}
    }
    len = labels.size();
    String[] res = new String[len];
    for(int i = 0 ; i < len ; i++) {
	res[i] = (String)labels.elementAt(i);
    }
    return res;
}
//------------------------------------------------------------------------
//
// Instance Methods: Attributes
//
//------------------------------------------------------------------------
/**
 * getFont queries the owner for a Font if no Font
 * is set.
 */
public
IFontMetrics getFont() {
    if(font != null) return font;
    if(fontName != null) {
	font = owner.getFont(fontName);
	return font;
    }
    // The default font is not cached, so later changes on the owner show through.
    return owner.getDefaultFont();
}

/**
 * set a Font.
 */
public
void setFont(IFontMetrics pFont) {
    font = pFont;
}

/**
 * Return the name of the font associated to the button.
 */
public
String getFontName() {
    return fontName;
}

/**
 * Set the name of the font of the label associated to the button. The font
 * is resolved using the font table.
 */
public
void setFontName(String pFontName) {
    fontName = pFontName;
    // Clears the resolved font so the new name is looked up on next use.
    setFont(null);
}

public 
void setHAlign(short labelHAlign) {
    hAlign = labelHAlign;
}

public 
void setVAlign(short labelVAlign) {
    vAlign = labelVAlign;
}

public
short getHAlign() {
   return hAlign;
}

public
short getVAlign() {
   return vAlign;
}


protected int getHAlignTranslation(int labelWidth) {
  // Alignment 0 to 10 spreads the free space; for example hAlign 5, owner width 100, label 40
  // gives 30.
  return hAlign *(owner.getWidth() - labelWidth)/10;
}

protected int getVAlignTranslation(int labelHeight) {
  return vAlign *(owner.getHeight() - labelHeight)/10;
}

public
void display(IOutputDevice outputDevice, int xPage, int yPage,boolean applyOffset) {
    if(label == null || label.length() == 0) return;
    IFontMetrics font = getFont();
    if(font != null) {   
	IFontMetrics previousFont    = outputDevice.getFont();
	int         previousFGColor  = outputDevice.getForegroundColor();
	int         previousBGColor  = outputDevice.getBackgroungColor();
	// Font and colours are restored after drawing so later drawing on the device is unaffected.
	outputDevice.setFont(font);
    	outputDevice.setForegroundColor(owner.getFgColor());
    	outputDevice.setBackgroundColor(owner.getBgColor());
        String[] labels = getWrappedLabel();
        int pressedOffset = applyOffset ? owner.onPressedOffset(): 0; 
        int      len    = labels.length;
        int yLabel = yPage + getVAlignTranslation(getHeight()) + yOffset + pressedOffset; 		
        for(int i = 0 ; i < len ; i++) {
            String sublabel = labels[i];
	    outputDevice.drawText(
	        sublabel, 
	        xPage + getHAlignTranslation(font.getWidth(sublabel)) + xOffset + pressedOffset,
	        yLabel);
	    yLabel += font.getHeight();		
        }
        outputDevice.setBackgroundColor(previousBGColor);
        outputDevice.setForegroundColor(previousFGColor);
        outputDevice.setFont(previousFont);
    }
}

public
void setYOffset(int offset) {
    yOffset = offset;
}
public
int getYOffset() {
    return yOffset;
}

public
void setXOffset(int offset) {
    xOffset = offset;
}
public
int getXOffset() {
    return xOffset;
}
/**
 * @see DisplayableObject
 */
public void softReleaseResources() {
   // Only fonts without a peer are dropped; they are recomputed from fontName later.
   if((font != null)&&(font.getPeer() == null)) {
     // This object is virtual and should be released
     font = null;
   }
}

public boolean getIsWrapped() {
    return isWrapped;
}
public void setIsWrapped( boolean pIsWrapped) {
    isWrapped = pIsWrapped; 
}
} // LabelDecoration
