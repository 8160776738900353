package org.eclipse.draw2d;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Display;

/**
 * A Figure whose sole purpose is to hold text.  This is a very simple
 * implementation which justs places the text at the top left of the figure.  A
 * word(or words) that exceeds the width of the figure will be wrapped.
 * 
 */
public class Text extends Figure {
    
protected String text;
protected Point nextDrawPoint;
protected List lines = new ArrayList();
protected int height = 0;

/**
 * Lines are drawn from the list built by the last wrap, so text changed without a validate or
 * setText paints stale lines.
 */
protected void paintFigure(Graphics graphics) {
    super.paintFigure(graphics);
    nextDrawPoint = calculateFirstDrawPoint();
    Rectangle r = getBounds();
    graphics.translate(r.x, r.y);
    for (int i=0;i<lines.size();i++)
        drawLine(graphics, (String)lines.get(i));
    graphics.translate(-r.x, -r.y);
}
    
/**
 * Rebuilds lines and height from scratch; a null text leaves the previous lines in place. The
 * maxHeight limit is never applied, so all lines are kept.
 */
private void wrapText(int maxWidth, int maxHeight) {
    if (text == null)
        return;
    height = 0;
    lines.clear();
    String token;     
    int tokenWidth;
    int width = 0;
    Dimension extent;
    
    Font lastFont = getFont();
    if (lastFont == null)
        lastFont = Display.getCurrent().getSystemFont();
    
    StringBuffer line = new StringBuffer();
    // Delimiters are returned as tokens, so spaces, tabs and newlines count toward line width and
    // stay in the line text; a newline does not itself start a new line.
    StringTokenizer toker = new StringTokenizer(text, " \t\n", true);
    while ( toker.hasMoreTokens() ) {
        token = toker.nextToken(); // grab the next word (or part of word)
        extent = FigureUtilities.getTextExtents(token, lastFont);
        tokenWidth = extent.width;
        // If the word is by itself too long to fit on one line, then need to
        // wrap it!
        if (tokenWidth > maxWidth) {
            // finish off the current line 
            if ( width != 0 ) {
                // Uses the long token's height for the finished line rather than measuring the
                // line itself.
                height += extent.height;
                lines.add(line.toString());
                line.setLength(0);
            }
            // wrap the long word
            width = wrapLongLine(maxWidth, maxHeight, line, token);   
        }
        // If the word fits on the current line then use it
        else if ( width + tokenWidth <= maxWidth ) {
            width += tokenWidth;
            line.append(token);
        }
        // Otherwise put the word on a new line
        else {
            height += extent.height;
            lines.add(line.toString());
            line.setLength(0);
            width = tokenWidth;
            line.append(token);
        }
    }
    // Done processing the text...deal with whatever is left in the last line
    if (width > 0) {
        extent = FigureUtilities.getTextExtents(line.toString(), lastFont);
        height += extent.height;
        lines.add(line.toString());
    }
}

/**
 * Splits a token wider than maxWidth into full-width pieces added to lines, leaves the final piece
 * in buffer and returns its width so the caller can keep filling that line.
 */
private int wrapLongLine(int maxWidth, int MaxHeight, StringBuffer buffer, String token){
    Font lastFont = getFont();
    if (lastFont == null)
        lastFont = Display.getCurrent().getSystemFont();
    do {
        // consume largest substring containing all that can be put on a line
        int index = getLargestSubstringConfinedTo(token, lastFont, maxWidth);
        // if the rest of the token fits on a line, append it and stop
        if ( index == token.length() ) {
            buffer.append(token);
            return FigureUtilities.getTextExtents(token, lastFont).width;   
        }
        // place that substring on a line by itself!
        else {
            // always consume at least one character so the loop ends
            if (index == 0)
                index = 1;
            String line = token.substring(0, index);
            height += FigureUtilities.getTextExtents(line, lastFont).height;
            lines.add(line);
            
            // place the rest of the token on the next line
            token = token.substring(index);
        }
        
    } while (true);
}

/**
 * Returns the length of the longest prefix of s whose width is strictly less than availableWidth,
 * or 0 if none fits.
 */
private int getLargestSubstringConfinedTo(String s, Font f, int availableWidth) {
    GC tempGC = new GC(Display.getCurrent());
    tempGC.setFont(f);
    FontMetrics fm = tempGC.getFontMetrics();
    float avg = fm.getAverageCharWidth();
    int low = 0;
    // high is one past the last valid length, so a full-length prefix can still be tested and
    // returned.
    int high = s.length() + 1;
    int guess = 0;
    int guessSize = 0;

    // do a sort of binary search for the longest string
    // that fits in available width
    while (high - low > 1) {
        // Steps the guess forward by how many average-width characters fit in the remaining room;
        // with availableWidth 100, avg 8 and nothing measured yet, the first guess is 12.
        guess += (int) ((availableWidth - guessSize) / avg);
        // Clamping keeps guess strictly between low and high so the interval shrinks each pass and
        // the loop ends.
        if (guess >= high) // don't want to guess too high!
            guess = high - 1;
        if (guess <= low)
            guess = low + 1;
        guessSize = FigureUtilities.getTextExtents(s.substring(0, guess), f).width;
        // Strict less-than means a prefix exactly as wide as availableWidth is rejected.
        if (guessSize < availableWidth)
            low = guess;
        else
            high = guess;
    }
    // The GC holds a native resource and must be disposed after each call.
    if (tempGC != null && !tempGC.isDisposed())
        tempGC.dispose();
    return low;            
}
    
private Point calculateFirstDrawPoint() {
    Point p = new Point();
    Insets insets = getInsets();
    p.x = insets.left;
    p.y = insets.top;
    return p;
}
    
private void drawLine(Graphics graphics, String string){
    graphics.drawText(string, nextDrawPoint);
    // Advances by the current graphics font height, which may differ from the heights summed into
    // height during wrapping.
    nextDrawPoint.y += graphics.getFontMetrics().getHeight();
}

/**
 * @see IFigure#getPreferredSize(int, int)
 */
public Dimension getPreferredSize(int wHint, int hHint) {
    Dimension prefSize = null;
    // An explicitly set preferred size wins over both the layout manager and the wrapped text
    // height.
    if (super.prefSize != null)
        prefSize = super.prefSize;
    else {
        prefSize = new Dimension();
        
        if (getLayoutManager() != null)
            prefSize.setSize(getLayoutManager().getPreferredSize(this, wHint, hHint));        
        else {
            // Width is the current size, not the text width, so preference depends on the existing
            // bounds.
            prefSize.width = getSize().width;
            prefSize.height = height;
            Insets insets = getInsets();
            prefSize.expand(insets.getWidth(), insets.getHeight());
        }
    }
    return prefSize;
}

/**
 * Returns the text held by this figure.
 * 
 * @return the text
 */
public String getText() {
    return text;
}

/**
 * Sets the text to be held by this figure.  Will cause a revalidate.
 * 
 * @param text
 */
public void setText(String text) { 
    if (text == null) {
        text = "";//$NON-NLS-1$
    }
    // Equal text skips both the rewrap and the revalidate.
    if (!text.equals(this.text)) {        
        this.text = text;
        // The width limit subtracts only the right inset, although drawing starts at the left
        // inset.
        wrapText(getSize().width - getInsets().right, getSize().height);
        revalidate();
    }
}

/**
 * @see org.eclipse.draw2d.Figure#validate()
 */
public void validate() {
    // Rewraps at the current size before children validate, so resizing reflows the text.
    wrapText(getSize().width - getInsets().right, getSize().height);
    super.validate();
}

}
