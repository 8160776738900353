/*
 * Paints a button as one of three labeled-image states (on, off and intermediate) that it owns and
 * configures together, and sizes itself from the first state that has a bitmap or a label. A
 * boolean state chooses between on and off. While the mouse is pressed, the intermediate state is
 * shown if it has a bitmap, and otherwise the opposite of the current state. With auto-switch
 * enabled, the type value decides whether a click (0) or a mouse entry (1) flips the state. Colors
 * and font are local overrides that fall back to the container, and state, switches, colors, font
 * name and the three states are streamed in a fixed order.
 */
package com.ibm.ive.mlrf.p3ml.widgets;

import com.ibm.ive.mlrf.apis.IBooleanState;
import com.ibm.ive.mlrf.apis.IUserData;
import com.ibm.ive.mlrf.io.MLRFObjectInputStream;
import com.ibm.ive.mlrf.io.MLRFObjectOutputStream;
import com.ibm.ive.mlrf.p3ml.apis.IButtonElement;
import com.ibm.ive.mlrf.widgets.DisplayableObject;
import com.ibm.ive.mlrf.widgets.MLRFMsg;
import com.ibm.ive.pgl.Color;
import com.ibm.ive.pgl.IBitmap;
import com.ibm.ive.pgl.IFontMetrics;
import com.ibm.ive.pgl.IOutputDevice;
import com.ibm.ive.pgl.Rectangle;
import com.ibm.ive.pgl.event.MouseEvent;
import com.ibm.ive.util.uri.URI;

import java.io.IOException;

/**
 * This class manages and paints a button.
 * 
 */
public class ButtonToken extends SensitiveArea implements IButtonElement, LabeledImageContainer, IBooleanState {
	/**
	 * Each state is created in the constructor with this button as its owner and is never
	 * reassigned, so the per-state setters and getters dereference them without null checks.
	 */
	private DependentLabeledImageToken onState, offState, intState;
	/**
	 * Cached font resolved from fontName; null means it is not yet resolved or there is no local
	 * font (see getFont).
	 */
	private IFontMetrics font = null;
	private String fontName = null;
	private Color fgColor, bgColor;
	private boolean autoSwitch;
	private boolean state;

	public ButtonToken() {
		super();
		onState = new DependentLabeledImageToken(this);
		offState = new DependentLabeledImageToken(this);
		intState = new DependentLabeledImageToken(this);

		autoSwitch = false; // default: no auto switch (neither click nor hoover)
		state = false; //default : off

		fgColor = null;
		bgColor = null;
	}
	
	public void setAutoSwitch(boolean autoSwitch) {
		this.autoSwitch = autoSwitch;
	}
	
	public boolean getAutoSwitch() {
		return autoSwitch;
	}

	/**
	 * Size comes from the first non-empty state; the result is -1 when no state has a bitmap or a
	 * non-empty label.
	 */
	protected int computeHeight() {
		DependentLabeledImageToken state = getNotEmptyState();
		if (state != null)
			return state.getRealHeight();
		return -1;
	}

	protected int computeWidth() {
		DependentLabeledImageToken state = getNotEmptyState();
		if (state != null)
			return state.getRealWidth();
		return -1;
	}

	/**
	 * Displays the button on the given device
	 */
	public void display(IOutputDevice outputDevice) {
		if (getVisible()) {
			LabeledImageToken currentState = getButtonState();
			if (currentState != null) {

				// The device clip is intersected with the button's clip so the state cannot paint
				// outside either. The previous clip is restored afterwards so later drawing on the
				// device is not limited to this button.
				Rectangle pClipRect = outputDevice.getClipRect();
				outputDevice.setClipRect(pClipRect.intersection(getClipRect()));
				currentState.display(outputDevice, getXPage(), getYPage());
				outputDevice.setClipRect(pClipRect);
			}
		}
	}

	/**
	 * Returns the state for the current button state
	 */
	protected LabeledImageToken getButtonState() {
		// While pressed, the intermediate state wins only if it has a bitmap; a label alone is not
		// enough. Otherwise the opposite state is shown as press feedback: for example, an off
		// button (state false) shows onState while pressed.
		if (getMousePressed()) {
			if (intState.getBitmap() != null)
				return intState;

			if (getState())
				return offState;
			else
				return onState;

		}
		else
			if (getState())
				return onState;
			else
				return offState;
	}

	/**
	 * Returns the first non-empty state found
	 */
	protected DependentLabeledImageToken getNotEmptyState() {
		// All three states are checked for bitmaps before any is checked for labels. So an on
		// state with only a label loses to an off state with a bitmap.
		if (onState.getBitmap() != null)
			return onState;
		if (offState.getBitmap() != null)
			return offState;
		if (intState.getBitmap() != null)
			return intState;

		if (onState.getLabel() != null && onState.getLabel().length() != 0)
			return onState;
		if (offState.getLabel() != null && offState.getLabel().length() != 0)
			return offState;
		if (intState.getLabel() != null && intState.getLabel().length() != 0)
			return intState;

		return null;
	}

	public int getTrailing() {
		return 0;
	}

	public int getLeading() {
		return 0;
	}

	/**
	* Returns the distance of the item's base line from the top of the item's box.
	*/
	public int getAscent() {
		// The whole box lies above the baseline (descent is 0), so the button's bottom edge sits
		// on the text baseline.
		return getHeight();
	}

	/**
	* Returns the distance of the item's base line from the bottom of this
	* item's box.
	*/
	public int getDescent() {
		return 0;
	}

	/**
	* Returns the local font, resolving it from the font name if needed,
	* otherwise the container's font.
	*/
	public IFontMetrics getFont() {
		// Resolution is lazy. The first call after setFontName looks up the name and caches it
		// through setFont, which also resets the cached width and height. If the lookup yields
		// null, the container's font is used and the lookup is tried again on the next call.
		if (font != null)
			return font;
		if (fontName != null)
			setFont(getFont(fontName, this));
		if (font != null)
			return font;
		return getContainer().getFont();
	}

	public void setFont(IFontMetrics font) {
		this.font = font;
		resetWidth();
		resetHeight();
	}

	public String getFontName() {
		return fontName;
	}

	public void setFontName(String fontName) {
		this.fontName = fontName;
		// Clearing the cached font forces getFont to resolve the new name, and it resets the width
		// and height that depend on it.
		setFont(null);
	}

	public void setLabel(String label) {
		// Applies one label to all three states; getLabel reads back from the first non-empty
		// state instead of from a fixed one.
		setOnLabel(label);
		setOffLabel(label);
		setIntLabel(label);
	}

	public void setLabelHAlign(short alignment) {
		onState.setLabelHAlign(alignment);
		offState.setLabelHAlign(alignment);
		intState.setLabelHAlign(alignment);
	}

	public short getLabelHAlign() {
		// Reads only the on state, relying on setLabelHAlign writing the same value to all three
		// states; the vertical alignment and label offset getters below do the same.
		return onState.getLabelHAlign();
	}

	public void setLabelVAlign(short alignment) {
		onState.setLabelVAlign(alignment);
		offState.setLabelVAlign(alignment);
		intState.setLabelVAlign(alignment);
	}

	public short getLabelVAlign() {
		return onState.getLabelVAlign();
	}

	protected DependentLabeledImageToken getONState() {
		return onState;
	}

	protected DependentLabeledImageToken getOFFState() {
		return offState;
	}

	protected DependentLabeledImageToken getIntermediateState() {
		return intState;
	}

	public String getLabel() {
		DependentLabeledImageToken state = getNotEmptyState();
		if (state != null)
			return state.getLabel();
		return null;
	}

	public boolean isShowing(DisplayableObject dObject) {
		// The button acts as the container of its own states, so a question asked by any state is
		// answered for the button itself by the button's container; the asking object is ignored.
		return getContainer().isShowing(this);
	}

	public boolean isFullyShowing(DisplayableObject dObject) {
		return getContainer().isFullyShowing(this);
	}

	public void addToken(DisplayableObject token) {
		// The states are fixed at construction, so adding a child is refused with a runtime
		// exception.
		throw new RuntimeException(MLRFMsg.NLS.getString("addToken_not_authorized"));
	}

	public int getXFor(DisplayableObject token) {
		return getContainer().getXFor(this);
	}

	public int getYFor(DisplayableObject token) {
		return getContainer().getYFor(this);
	}

	public int getInsetWidth() {
		// The insets equal the full size, so states lay out against the whole button area.
		return getWidth();
	}

	public int getInsetHeight() {
		return getHeight();
	}
	
	///////////////////////

	/**
	 * Sets the foregroundColor of this button hiding
	 * the containers foregroundColor.
	 */
	public void setFgColor(Color color) {
		// Overrides the color for this button only; when this is null, getFgColor falls back to
		// the inherited color.
		fgColor = color;
	}

	/**
	 * Sets the backgroundColor of this button hiding
	 * the containers backgroundColor.
	 */
	public void setBgColor(Color color) {
		bgColor = color;
	}

	/**
	 * Resets the x coordinate of this button and of its states.
	 */
	public void resetXPage() {
		// re-position the current object
		super.resetXPage();
		// reset all states
		onState.resetXPage();
		offState.resetXPage();
		intState.resetXPage();
	}

	/**
	 * Resets the y coordinate of this button and of its states.
	 */
	public void resetYPage() {
		// re-position the current object
		super.resetYPage();
		// reset all states
		onState.resetYPage();
		offState.resetYPage();
		intState.resetYPage();
	}
	
	/**
	 * Sets the vertical label offset of all states.
	 */
	public void setLabelYOffset(int offset) {
		onState.setLabelYOffset(offset);
		offState.setLabelYOffset(offset);
		intState.setLabelYOffset(offset);
	}

	public int getLabelYOffset() {
		return onState.getLabelYOffset();
	}

	public void setLabelXOffset(int offset) {
		onState.setLabelXOffset(offset);
		offState.setLabelXOffset(offset);
		intState.setLabelXOffset(offset);
	}

	public int getLabelXOffset() {
		return onState.getLabelXOffset();
	}
	
	///////////////////////
	
	public int getContentHeight() {
		return getHeight();
	}
	
	public int getContentWidth() {
		return getWidth();
	}

	///////////////////////////////////////////////////////////

	public void mouseClicked(MouseEvent me) {
		// The state flips before the superclass click handling runs, so anything the superclass
		// does on click already sees the toggled state.
		toggleSwitch();
		super.mouseClicked(me);
	}
	
	public void mouseEntered(MouseEvent me) {
		// Here the superclass handling runs first and the hover switch runs after it.
		super.mouseEntered(me);
		triggerSwitch();
	}
	
	/**
	 * Called from mouseClicked; it does nothing unless autoSwitch is on, and a type-1 button
	 * ignores clicks.
	 */
	protected void toggleSwitch() {
		// type 0: switch on click
		if(autoSwitch && getType() == 0)
			setState(!getState());
	}
	
	protected void triggerSwitch() {
		// type 1: switch on hoover
		if(autoSwitch && getType() == 1)
			setState(!getState());	
	}
	
	public boolean getState() {
		return state;
	}
	
	public void setState(boolean state) {
		// Only stores the flag; the change shows the next time display picks a state through
		// getButtonState.
		this.state = state;
	}
	
	public void storeCurrentStateOn(IUserData userData) {
		// Stored under the key "State". restoreCurrentStateFrom reads the same key and unboxes it,
		// so the stored value must be a Boolean.
		userData.putUserData("State", new Boolean(state));
	}

	public void restoreCurrentStateFrom(IUserData userData) {
		setState((Boolean)userData.getUserData("State"));
			
	}
	
	public void releaseResources() {
		// Each state frees its own resources before the superclass releases the button's.
		onState.releaseResources();
		offState.releaseResources();
		intState.releaseResources();
	
		super.releaseResources();
	}
	
	protected boolean hasToDisplayEditMode() {
		return true;
	}

	/**
	 * Unlike getBgColor, returns only the local override, or null when none is set; CommonListItem
	 * uses this to decide whether to fall back to its list.
	 */
	public Color getLocalBgColor() {
		return bgColor;
	}

	public Color getLocalFgColor() {
		return fgColor;
	}
	
	//////////////////////////////////////////////////////////////////
	///// 			 		ON STATE							   ////
	/////////////////////////////////////////////////////////////////
	
	public void setOnBitmap(IBitmap bitmap) {
		onState.setBitmap(bitmap);
	}
	
	public void setOnSrc(URI uri) {
		setOnSrc(uri, false);
	}

	public void setOnSrc(URI uri, boolean reload) {
		onState.setSrc(uri, reload);
	}
	
	public URI getOnSrc() {
		return onState.getSrc();
	}
	
	public com.ibm.ive.pgl.IBitmap getOnBitmap() {
		return onState.getBitmap();	
	}
	
	public void setOnColor(Color color) {
		onState.setFgColor(color);	
	}
	
	public Color getOnColor() {
		return onState.getFgColor();
	}
	
	public void setOnBgColor(Color color) {
		onState.setBgColor(color);
	}

	public Color getOnBgColor() {
		return onState.getBgColor();
	}
	
	public void setOnLabel(String label) {
		onState.setLabel(label);
	}

	public String getOnLabel()  {
		return onState.getLabel();
	}
	
	//////////////////////////////////////////////////////////////////
	///// 			 		OFF STATE							   ////
	/////////////////////////////////////////////////////////////////
	
	public void setOffBitmap(com.ibm.ive.pgl.IBitmap bitmap) {
		offState.setBitmap(bitmap);
	}
	
	public void setOffSrc(URI uri) {
		setOffSrc(uri, false);
	}

	public void setOffSrc(URI uri, boolean reload) {
		offState.setSrc(uri, reload);
	}
	
	public URI getOffSrc() {
		return offState.getSrc();
	}
	
	public com.ibm.ive.pgl.IBitmap getOffBitmap() {
		return offState.getBitmap();	
	}
	
	public void setOffColor(Color color) {
		offState.setFgColor(color);	
	}
	
	public Color getOffColor() {
		return offState.getFgColor();
	}
	
	public void setOffBgColor(Color color) {
		offState.setBgColor(color);
	}

	public Color getOffBgColor() {
		return offState.getBgColor();
	}
	
	public void setOffLabel(String label) {
		offState.setLabel(label);
	}

	public String getOffLabel()  {
		return offState.getLabel();
	}
	
	//////////////////////////////////////////////////////////////////
	///// 			 		INTERMEDIATE STATE					   ////
	/////////////////////////////////////////////////////////////////
	
	
	public void setIntBitmap(IBitmap bitmap) {
		intState.setBitmap(bitmap);
	}
	
	public void setIntSrc(URI uri) {
		setIntSrc(uri, false);
	}

	public void setIntSrc(URI uri, boolean reload) {
		intState.setSrc(uri, reload);
	}
	
	public URI getIntSrc() {
		return intState.getSrc();
	}
	
	public com.ibm.ive.pgl.IBitmap getIntBitmap() {
		return intState.getBitmap();	
	}
	
	public void setIntColor(Color color) {
		intState.setFgColor(color);	
	}
	
	public Color getIntColor() {
		return intState.getFgColor();
	}
	
	public void setIntBgColor(Color color) {
		intState.setBgColor(color);
	}

	public Color getIntBgColor() {
		return intState.getBgColor();
	}
	
	public void setIntLabel(String label) {
		intState.setLabel(label);
	}

	public String getIntLabel()  {
		return intState.getLabel();
	}
	
	public Color getBgColor() {
		if (bgColor != null) return bgColor;
		return super.getBgColor();
	}

	public Color getFgColor() {
		if (fgColor != null) return fgColor;
		return super.getFgColor();
	}
	
	public Color getItemBgColor() {
		// Returns only the local background (null when unset), whereas getItemFgColor below
		// resolves through getFgColor and its fallback.
		return bgColor;
	}

	public Color getItemFgColor() {
		return getFgColor();
	}

	/**
	 * @see DisplayableObject#resetHeight(int)
	 */
	protected void resetHeight(int height) {
		super.resetHeight(height);
		// Only states whose vertical position is a percentage depend on the button height, so only
		// those are repositioned; absolutely placed states keep their position.
		if (onState._getYPixelValue().inPercentage())
			onState.resetYPage();
		if (offState._getYPixelValue().inPercentage())
			offState.resetYPage();
		if (intState._getYPixelValue().inPercentage())
			intState.resetYPage();
		
	}

	/**
	 * @see DisplayableObject#resetWidth(int)
	 */
	protected void resetWidth(int width) {
		super.resetWidth(width);
		// The same rule applies horizontally: only states positioned by a percentage of the width
		// move when the width changes.
		if (onState._getXPixelValue().inPercentage())
			onState.resetXPage();
		if (offState._getXPixelValue().inPercentage())
			offState.resetXPage();
		if (intState._getXPixelValue().inPercentage())
			intState.resetXPage();
	}
	
	// beginning of streaming methods
	
	public void writeObject(MLRFObjectOutputStream out) throws IOException
	{
		// The field order here must match readObject exactly: state, autoSwitch, foreground and
		// background color, font name, then the on, off and intermediate states.
		super.writeObject(out);
		out.writeBoolean(state);
		out.writeBoolean(autoSwitch);
		out.writeColor(fgColor);
		out.writeColor(bgColor);
		out.writeISO(fontName);
		out.writeExistingObject(onState);
		out.writeExistingObject(offState);
		out.writeExistingObject(intState);
	}

	public void readObject(MLRFObjectInputStream in) throws IOException
	{
		// The states are read into the instances created by the constructor, so they stay tied to
		// this button.
		super.readObject(in);
		state = in.readBoolean();
		autoSwitch = in.readBoolean();
		fgColor = in.readColor();
		bgColor = in.readColor();
		fontName = in.readISO();
		in.readExistingObject(onState);
		in.readExistingObject(offState);
		in.readExistingObject(intState);
	}
}
