package com.ibm.ive.mlrf.p3ml.widgets;

import com.ibm.ive.mlrf.apis.IBooleanState;
import com.ibm.ive.mlrf.p3ml.apis.IButtonElement;
import com.ibm.ive.mlrf.widgets.DisplayableObject;
import com.ibm.ive.mlrf.widgets.MLRFMsg;
import com.ibm.ive.pgl.Color;
import com.ibm.ive.pgl.IBitmap;
import com.ibm.ive.pgl.IFontMetrics;
import com.ibm.ive.pgl.IOutputDevice;
import com.ibm.ive.pgl.Rectangle;
import com.ibm.ive.util.uri.URI;

import java.util.Vector;

public class ButtonToken extends SensitiveArea implements IButtonElement, LabeledImageContainer, IBooleanState {

private ButtonState onState;
private int borderWidth = 0;
private Color borderColor = null;
private short borderType = 0;
private ButtonState offState;
private ButtonState intState;

private IFontMetrics font = null;
private String fontName = null;

private Color fgColor;
private Color bgColor;
private boolean autoSwitch;
private boolean state;

public static boolean AcceptFocus = false;

public ButtonToken()
{
    // state touchings
    onState= new ButtonState(this);
    offState= new ButtonState(this);
    intState= new ButtonState(this);
    
    autoSwitch = false;
    state = false;
    
    fgColor = null;
    bgColor = null;
}
/** 
 * Sets the autoSwitch value of the button. 
 */ 
public void setAutoSwitch(boolean autoSwitch) {
	this.autoSwitch= autoSwitch;
}
/**
 * Gets the autoSwitch value of the button.
 */
public boolean getAutoSwitch() {
	return autoSwitch;
}
/**
 *  Gets the height of the next displayed button state.
 */
protected int computeHeight() {
	// The button's height is that of the first non-empty state, or -1 when every state is empty.
	ButtonState state = getNotEmptyState();
    if (state!=null) return state.getRealHeight();
    else return -1;
}
/**
 *  Gets the width of the next displayed button state.
 */
protected int computeWidth() {
	ButtonState state = getNotEmptyState();
    if (state!=null) return state.getRealWidth();
    else return -1;
}
/**
 * The current displayed state of the button is displayed at
 * its document location.
 */
public void display(IOutputDevice outputDevice) {
    if (getVisible()) {
        LabeledImageToken currentState = getButtonState();
        if (currentState != null) {
			// The state is drawn clipped to the intersection of the current clip and the button's
			// clip, and the old clip is restored afterwards.
			Rectangle pClipRect= outputDevice.getClipRect();
			outputDevice.setClipRect(pClipRect.intersection(getClipRect()));
            currentState.display(outputDevice, getXPage(), getYPage());
			outputDevice.setClipRect(pClipRect);
        }

    }
}
/**
 * Returns the current displayed state of the button.
 */
protected LabeledImageToken getButtonState() {
    // While pressed, the intermediate state is shown if it has a bitmap or a background; otherwise
    // the state opposite the current one is shown.
    if (getMousePressed()) {
        if ( intState.getBitmap()!= null || intState.getLocalBgColor() != null ) {
		  return intState;
        } else if (getState())
          return offState;
        else
          return onState;

    } else if (getState())
        return onState;
    else
        return offState;
}
LabeledImageToken getNotEmptyOffState() {
	if (offState.getBitmap()== null && offState.getLocalBgColor() == null && offState.getLabel() == null)
		return getNotEmptyIntOrOnState();
	else
		return offState;
}
LabeledImageToken getNotEmptyIntOrOnState() {
	if (intState.getBitmap()== null && intState.getLocalBgColor() == null)
		return onState;
	else
		return intState;
}
LabeledImageToken getNotEmptyOnState() {
	if (onState.getBitmap()== null && onState.getLocalBgColor() == null && onState.getLabel() == null)
		return getNotEmptyIntOrOffState();
	else
		return onState;
}
LabeledImageToken getNotEmptyIntOrOffState() {
	if (intState.getBitmap()== null && intState.getLocalBgColor() == null)
		return offState;
	else
		return intState;
}
/**
 * Bitmaps take priority over labels, in the order on, off, intermediate; an empty label string
 * counts as no label.
 */
protected ButtonState getNotEmptyState() {
	if (onState.getBitmap() != null)
		return onState;
	else if (offState.getBitmap() != null)
		return offState;
	else if (intState.getBitmap() != null)
		return intState;
	else if (onState.getLabel() != null &&  onState.getLabel().length() != 0)
		return onState;
	else if ((offState.getLabel() != null &&  offState.getLabel().length() != 0))
		return offState;
	else if ((intState.getLabel() != null &&  intState.getLabel().length() != 0))
		return intState;
    else
        return null;
}
public int getTrailing() {
    return 0;
}
public int getLeading() {
    return 0 ;
}
public int getAscent() {
    return getHeight();
}
public int getDescent() {
    return 0;
}
public IFontMetrics getFont() {
	// A named font is resolved once and then kept; failing that, the container's font is used, or
	// null when there is no container.
	if (font != null)
		return font;
	if (fontName != null)
		setFont(getFont(fontName,this));
	if (font != null)
		return font;
	else
		return (getContainer() != null) ? getContainer().getFont() : null;
}
public void setFont(IFontMetrics font) {
	this.font = font;
	resetWidth();
	resetHeight();
}
public String getFontName() {
	return fontName;
}
/** 
 * This the implementation of the inheritage of the attribut fontName.
 * The default font will be defined on the display page.
 */
public void setFontName(String fontName) {
	this.fontName = fontName;
	// Clearing the font makes the next getFont call resolve the new name.
	setFont(null);
	}
/** 
 * Sets the same label on every button state.
 */
public void setLabel(String label) {
	onState.setLabel(label);
	offState.setLabel(label);
	intState.setLabel(label);
	resetWidth();
	resetHeight();
}
/** 
 * Sets horizontal alignment mode of the label associated to the given button state. 
 * The horizontal alignment for the button is defined by the first state content (from On to Off)
 * @param halign  the horizontal alignment mode for the label.
 */
public void setLabelHAlign(short halign) {
	onState.setLabelHAlign(halign);
	offState.setLabelHAlign(halign);
	intState.setLabelHAlign(halign);
}

/**
 * Returns the horizontal alignment mode of this component label.
 * @return the horizontal alignment mode of the label.
 */
public short getLabelHAlign() {
	// The getters below read only the ON state, since the setters give all three states the same
	// value.
	return onState.getLabelHAlign();
}
/** 
 * Sets vertical alignment mode of the label associated to the given button state. 
 * @param valign  the vertical alignment mode for the label.
 */
public void setLabelVAlign(short valign) {
	onState.setLabelVAlign(valign);
	offState.setLabelVAlign(valign);
	intState.setLabelVAlign(valign);
}
/**
 * Returns the vertical alignment mode of this component label.
 * @return the vertical alignment mode of the label.
 */
public short getLabelVAlign() {
	return onState.getLabelVAlign();
}
protected ButtonState getONState() {
	return onState;
}
protected ButtonState getOFFState() {
	return offState;
}
protected ButtonState getIntermediateState() {
	return intState;
}
public String getLabel() {
	ButtonState state = getNotEmptyState();  //Returns the next displayed state
	if (state!=null)
		return state.getLabel();
	else
		return null;
}
public boolean isShowing(DisplayableObject dObject) {
	// Each of these calls asks the container about the button itself, not about the object passed
	// in.
	return getContainer().isShowing(this);
}
public boolean canShow(DisplayableObject dObject) {
	return getContainer().canShow(this);
}
public boolean isFullyShowing(DisplayableObject dObject) {
	return getContainer().isFullyShowing(this);
}
/**
 *  @see com.ibm.ive.mlrf.widgets.AContainer#addToken()
 */
public void addToken(DisplayableObject token) {
	// A button's children are its three fixed states, so no token may be added.
	throw new RuntimeException(MLRFMsg.NLS.getString("addToken_not_authorized"));
}
public int getXFor(DisplayableObject token) {
	return getContainer().getXFor(this);
}
public int getYFor(DisplayableObject token) {
	return getContainer().getYFor(this);
}
public int getInsetWidth() {
	return getWidth();
}
public int getInsetHeight() {
	return getHeight();
}
/**
 * Sets foreground color.
 */
public void setFgColor(Color fgColor) {
	this.fgColor=fgColor;
}
/**
 * Sets background color.
 */
public void setBgColor(Color bgColor) {
	this.bgColor=bgColor;
}
/**
 * Resets the page position of the button and of its states.
 */
public void resetXPage() {
	super.resetXPage();
	onState.resetXPage();
	offState.resetXPage();
	intState.resetXPage();
}
public void resetYPage() {
	super.resetYPage();
	onState.resetYPage();
	offState.resetYPage();
	intState.resetYPage();
}
// label feature implementation
/**
 * Sets the label Y offset given as pixels, for every button state.
 */
 public void setLabelYOffset(int offset)
    {
    onState.setLabelYOffset(offset);
    offState.setLabelYOffset(offset);
    intState.setLabelYOffset(offset);
    }
/** 
 * Returns the label Y offset for this container. 
 */
 public int getLabelYOffset()
    {
    return onState.getLabelYOffset();
    }
/**
 * Sets the label X offset given as pixels, for every button state.
 */
 public void setLabelXOffset(int offset)
    {
    onState.setLabelXOffset(offset);
    offState.setLabelXOffset(offset);
    intState.setLabelXOffset(offset);
    }
/** 
 * Returns the label X offset for this container. 
 */
 public int getLabelXOffset()
    {
    return onState.getLabelXOffset();
    }

public int getContentHeight() {
	return getHeight();
}
public int getContentWidth() {
	return getWidth();
}
// Input management

/**
 * A button has to be switched when the mouse pressed.
 */
public boolean mousePressed(int xDoc, int yDoc, long when) {
    super.mousePressed(xDoc,yDoc,when);
	// A push button (type 1) toggles when the mouse is pressed.
	triggerAutoSwitch();
    return true;
}
/**
 * A button state has to be released when the mouse is released.
 */
public boolean mouseReleased(int xDoc, int yDoc, long when) {
    // A switch button (type 0) toggles before the release is passed to the parent class.
    toggleAutoSwitch();
    super.mouseReleased(xDoc,yDoc,when);
    return false;
}
/**
 *  If the button state is a switch button, the event triggers an state change.
 */
protected void toggleAutoSwitch() {
	if (autoSwitch) {
		if (getType() == TOGGLE)
			setState(!getState());
	}
}
/**
 *  If the button state is a pushButton, the event triggers an state trigger.
 */
protected void triggerAutoSwitch() {
	if (autoSwitch) {
		if (getType() == TRIGGER)
			setState(!getState());
	}
}
/**
 * Gets boolean switch state value of the button for SWITCH state.
 */
public boolean getState() {
	return state;
}
/**
 * Sets boolean switch state value of the button for SWITCH state.
 */
public void setState(boolean state) {
	this.state = state;
}
/**
 * Override to release the OFF and ON props of the display.
 */
public void releaseResources() {
    onState.releaseResources();
    offState.releaseResources();
    intState.releaseResources();
    super.releaseResources();
	}
public void softReleaseResources() {
    onState.softReleaseResources();
    offState.softReleaseResources();
    intState.softReleaseResources();
    super.softReleaseResources();
	}

/**
 * A button set display edit mode to true by default.
 */
protected boolean hasToDisplayEditMode()
{
return true;
}

/**
 * Gets local value of bg color or null if not explicitly set
 */
public Color getLocalBgColor() {
	return bgColor;
}
/** 
 * Get local foreground color -- on explicit color specification.
 */
public Color getLocalFgColor() {
	return fgColor;
}
//  SUBSTATES PROXY
/**
 * Sets the display object associated to the ON state. 
 */
public void setOnBitmap(IBitmap anObject) {
	onState.setBitmap(anObject);
}
public void setOnSrc(URI src)  {
	setOnSrc(src,false);
}
public void setOnSrc(URI src, boolean forceReload)  {
	onState.setSrc(src,forceReload);
	resetWidth();
	resetHeight();
}
public URI getOnSrc() {
	return onState.getSrc();
}
/**
 * Returns the display object associated to the ON state. 
 */
public IBitmap getOnBitmap() {
	return onState.getBitmap();
}
/**
 * Sets the color of the button ON state.
 * @param color the color to select.
 */
public void setOnColor(Color color) {
	onState.setFgColor(color);
}
/**
 * Returns the color of the button ON state.
 */
public Color getOnColor() {
	return onState.getFgColor();
}
/**
 * Sets the background color of the button ON state.
 * @param color the color to select.
 */
public void setOnBgColor(Color color) {
	onState.setBgColor(color);
}
/**
 * Returns the background color of the button ON state.
 */
public Color getOnBgColor() {
	return onState.getBgColor();
}
public void setOnLabel(String value) {
	onState.setLabel(value);
	resetWidth();
	resetHeight();
}
public String getOnLabel() {
	return onState.getLabel();
}
/**
 * Sets the display object associated to the OFF state. 
 */
public void setOffBitmap(IBitmap anObject) {
	offState.setBitmap(anObject);
}
/**
 * Sets the display object associated to the OFF state, defined by the associated file URI.
 * @param src the URI of the image to use for the OFF state.
 */
public void setOffSrc(URI src) {
	setOffSrc(src,false);
}
/**
 * Sets the display object associated to the OFF state, defined by the associated file URI.
 * @param src the URI of the image to use for the OFF state.
 * @param forceReload force the recomputation of the image.
 */
public void setOffSrc(URI src, boolean forceReload) {
	offState.setSrc(src,forceReload);
	resetWidth();
	resetHeight();
}

public URI getOffSrc() {
	return offState.getSrc();
}
/**
 * Returns the display object associated to the OFF state. 
 */
public IBitmap getOffBitmap() {
	return offState.getBitmap();
}
/**
 * Sets the color of the button OFF state.
 * @param color the color to select.
 */
public void setOffColor(Color color) {
	offState.setFgColor(color);
}
/**
 * Returns the color of the button OFF state.
 */
public Color getOffColor() {
	return offState.getFgColor();
}
/**
 * Sets the background color of the button OFF state.
 * @param color the color to select.
 */
public void setOffBgColor(Color color) {
	offState.setBgColor(color);
}
/**
 * Returns the background color of the button OFF state.
 */
public Color getOffBgColor() {
	return offState.getBgColor();
}
public void setOffLabel(String value) {
	offState.setLabel(value);
	resetWidth();
	resetHeight();
}
public String getOffLabel() {
	return offState.getLabel();
}
/**
 * Sets the display object associated to the Intermediate state. 
 */
public void setIntBitmap(IBitmap anObject) {
	intState.setBitmap(anObject);
}
/**
 * Sets the display object associated to the Intermediate state.
 * The resource is defined by the associated file URI.
 * @param src the URI of the image to use for the Intermediate state.
 */
public void setIntSrc(URI src) {
	setIntSrc(src,false);
}
/**
 * Sets the display object associated to the Intermediate state.
 * The resource is defined by the associated file URI.
 * @param src the URI of the image to use for the Intermediate state.
 * @param forceReload force the recomputation of the image.
 */
public void setIntSrc(URI src, boolean forceReload) {
	intState.setSrc(src,forceReload);
	resetWidth();
	resetHeight();
}

public URI getIntSrc() {
	return intState.getSrc();
}
/**
 * Returns the display object associated to the Intermediate state. 
 */
public IBitmap getIntBitmap() {
	return intState.getBitmap();
}
/**
 * Sets the color of the button Intermediate state.
 * @param color the color to select.
 */
public void setIntColor(Color color) {
	intState.setFgColor(color);
}
/**
 * Returns the color of the button Intermediate state.
 */
public Color getIntColor() {
	return intState.getFgColor();
}
/**
 * Sets the background color of the button Intermediate state.
 * @param color the color to select.
 */
public void setIntBgColor(Color color) {
	intState.setBgColor(color);
}
/**
 * Returns the background color of the button Intermediate state.
 */
public Color getIntBgColor() {
	return intState.getBgColor();
}
public void setIntLabel(String value) {
	intState.setLabel(value);
	resetWidth();
	resetHeight();
}
public String getIntLabel() {
	return intState.getLabel();
}

public Color getBgColor() {
	if (bgColor != null)
		return bgColor;
	else
		return super.getBgColor();
}

public Color getFgColor()
{
    if (fgColor != null)
        return fgColor;
    else
        return super.getFgColor();
}
//
// label specific management
//
public Color getItemBgColor()
{
// Item background gives the local colour only, which may be null; item foreground falls back
// through getFgColor.
return bgColor;
}
public Color getItemFgColor()
{
return getFgColor();
}

/**
 * This is a resumption hook to exploit relative heights. Resets the height
 * of this token, and also propagate resumption to label.
 */
protected void resetHeight(int newHeight) {
    super.resetHeight(newHeight);
	// Only states whose Y position is a percentage depend on the button's height, so only those
	// are repositioned.
	if (onState._getYPixelValue().inPercentage()) {
		onState.resetYPage();
	}
	if (offState._getYPixelValue().inPercentage()) {
		offState.resetYPage();
	}
	if (intState._getYPixelValue().inPercentage()) {
		intState.resetYPage();
	}
}
/**
 * This is a resumption hook to exploit relative widths. Resets the width
 * of this token, and also propagate resumption to label.
 */
protected void resetWidth(int newWidth) {
    super.resetWidth(newWidth);
	// Only states whose X position is a percentage depend on the button's width, so only those are
	// repositioned.
	if (onState._getXPixelValue().inPercentage()) {
		onState.resetXPage();
	}
	if (offState._getXPixelValue().inPercentage()) {
		offState.resetXPage();
	}
	if (intState._getXPixelValue().inPercentage()) {
		intState.resetXPage();
	}
}

// CONTAINER WIDGET 
/**
 * @see com.ibm.ive.mlrf.widgets.AContainer#isRenderer()
 */
/**
 * The content of a pressed button is drawn one pixel down and right.
 */
public int onPressedOffset() {
	return getMousePressed() ? 1 : 0;
}
public void setBorder(int borderWidth) {
	this.borderWidth = borderWidth;
}
public int getBorder() {
	return borderWidth;
}
public void setBorderColor(Color borderColor) {
	this.borderColor = borderColor;
}
public Color getBorderColor() {
	return borderColor;
}
public void setBorderType(short borderType) {
	this.borderType = borderType;
}
public short getBorderType() {
	return borderType;
}
public boolean isRenderer() {
	return false;
}
/** 
 * @see com.ibm.ive.mlrf.p3ml.widgets.IWordWrapControl#getWordWrap() 
 */
public boolean getWordWrap() {
	return onState.getWordWrap();
}
/** 
 * @see com.ibm.ive.mlrf.p3ml.widgets.IWordWrapControl#setWordWrap(boolean) 
 */
public void setWordWrap(boolean value) {
	onState.setWordWrap(value);
	offState.setWordWrap(value);
	intState.setWordWrap(value);
}
/** 
 * @see com.ibm.ive.mlrf.widgets.DisplayableObject#computeXPage()
 */
protected int computeXPage() {
	return super.computeXPage();
}
protected int computeYPage() {
	return super.computeYPage();
}
/**
 * @see com.ibm.ive.mlrf.p3ml.apis.IAreaElement#getOverlappedSiblingsFor(DisplayableObject)
 */
public Vector getOverlappedSiblingsFor(DisplayableObject element) {
	return new Vector(0);
}
public boolean getOverlappingSupport() {
	return false;
}
}
