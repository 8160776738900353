package com.ibm.ive.degas;

import com.ibm.ive.egfx.Bitmap;
import com.ibm.ive.egfx.Displayable;
import com.ibm.ive.egfx.GraphicsAttributes;
import com.ibm.ive.egfx.GraphicsSurface;
import com.ibm.ive.egfx.Point;
import com.ibm.ive.egfx.Rectangle;

/**
 * ButtonView is a View that displays a bitmap or a label and that uses a controller to 
 * generate button events
 *
 */
public class ButtonView extends DefaultView implements SelectionHighlight {
	protected String onLabel = "";
	protected String offLabel = "";
	protected Object value;
	protected Bitmap offBitmap;
	protected Bitmap onBitmap;
	protected boolean beToggle = false;
	
/**
 * Construct an ButtonView with an ButtonController.
 *
 */
public ButtonView() {
	super();
	// Only the no-argument constructor installs a ButtonController. The id constructors do not,
	// but setValue casts the controller to ButtonController.
	this.setDefaultController();
	}
public ButtonView(int id) {super(id);}
/**
 * Construct an ButtonView for the indicated on and off bitmap images.
 *
 * @param onBitmap the bitmap image to show for on state
 * @param offBitmap the bitmap image to show for off state
 */
public ButtonView(int id, Bitmap onBitmap, Bitmap offBitmap) {
	super(id);
	setOnBitmap(onBitmap);
	setOffBitmap(offBitmap);
	// Sizing depends on onBitmap and on the labels, which are empty strings by default, and not on
	// the offBitmap argument.
	setExtent(offBitmap);
	}
/**
 * Construct an ButtonView for the indicated label.
 *
 * @param label label to be displayed in the button
 */
public ButtonView(int id, String label) {
	this(id);
	setLabel(label);
	setExtent(label);
	}
/**
 * Construct an ButtonView for the indicated label.
 *
 * @param label label to be displayed in the button
 * @param offBitmap the bitmap image to show for off state
 */
public ButtonView(int id, String label, Bitmap offBitmap) {
	this(id, label);
	setOffBitmap(offBitmap);
	setExtent(offBitmap, label);
	}
/**
 * Construct an ButtonView for the indicated label and bitmap images.
 *
 * @param label label to be displayed in the button
 * @param offBitmap the bitmap image to show for off state
 * @param onBitmap the bitmap image to show for on state
 */
public ButtonView(int id, String label, Bitmap offBitmap, Bitmap onBitmap) {
	this(id, label, offBitmap);
	setOnBitmap(onBitmap);
	}

/**
 * Does nothing; the extent is set by the setExtent methods.
 *
 */
public void autoSize() {;
	}
public void display(GraphicsSurface surface) {
	GraphicsAttributes ga = this.getAttributes();
	Rectangle rect = new Rectangle(new Point(), getExtent());
	surface.setAttributes(ga);
	// The rule and clip set here are replaced inside display(surface, label, bitmap), which works
	// on the surface's own attributes.
	ga.rule = 3;
	this.setClippingRectangle(ga, rect);
	display(surface, getLabel(), getBitmap());
	}
protected void display(GraphicsSurface surface, String label, Bitmap bitmap) {
	GraphicsAttributes ga = surface.getAttributes();
	Rectangle rect = new Rectangle(new Point(), getExtent());
	surface.setAttributes(ga);
	ga.rule = 3;
	ga.setClipRect(rect);
	// Centers the label vertically, never above zero. Example: extent height 30 and font height 10
	// give y = 10.
	int labelY = Math.max(0, getExtent().y / 2 - getFont().getHeight() / 2);
	int bmapY = bitmap == null ? 0 : 
			Math.max(0, getExtent().y / 2 - bitmap.getHeight() / 2);
	if (bitmap != null) {
		surface.draw(bitmap, new Point(0, bmapY));
		if (label != null) {
			ga.rule = 7;
			// Insets the clip by the line width plus one so the label stays inside the border.
			int inset = ga.lineWidth + 1;
			rect.inset(inset, inset);
			ga.setClipRect(rect);
			// Centers the label horizontally. A label wider than the view starts at x = 0 and is
			// clipped.
			int x = Math.max(0, getExtent().x / 2 - getFont().getWidth(label) / 2);
			surface.draw(label, new Point(x, labelY));
			}
		}
	else if (label != null) {
		int x = Math.max(0, getExtent().x / 2 - getFont().getWidth(label) / 2);
		ga.rule = 7;
		int inset = ga.lineWidth + 1;
		rect.inset(inset, inset);
		ga.setClipRect(rect);			
		surface.draw(label, new Point(x, labelY));
		}
	}
protected void displayBitmap(GraphicsSurface surface) {
	if (getBitmap() == null) return;
	surface.getAttributes().getClipRect().inset(getLineWidth(), getLineWidth());
	int bmapY = Math.max(0, getExtent().y / 2 - getBitmap().getHeight() / 2);
	surface.draw(getBitmap(), new Point(0, bmapY));
	}
protected void displayLabel(GraphicsSurface surface) {
	if (getLabel() == null) return;
  	int lineWidth = getLineWidth() + 2;
  	Point labelXY = getBitmap() == null ? 
		new Point(lineWidth * 4, getExtent().y / 3) :
		new Point(getBitmap().getWidth() + lineWidth, lineWidth + getExtent().y / 4);
	getAttributes().getClipRect().inset(lineWidth, lineWidth);
	surface.draw(getLabel(), labelXY);
	}
/**
 * Return the currently displayed bitmap.
 *
 * @return the bitmap
 */
public Bitmap getBitmap() {
	// The on or off bitmap is chosen from the model value, through isOn.
	return isOn() ? this.getOnBitmap() : this.getOffBitmap();
	}
/**
 * Return the current label, onLable or offLabel, being displayed.
 *
 * @return java.lang.String
 */
public String getLabel() {
	// A non-toggle button always shows onLabel. offLabel is used only when beToggle is true.
	if (beToggle)
		return isOn() ? onLabel : offLabel ;
	else
		return onLabel;
	}
/**
 * Return the bitmap used as the background for off state of the button.
 *
 * @return the bitmap
 */
public Bitmap getOffBitmap() {
	return offBitmap;
	}
/**
 * Return the label string being displayed when the button is off
 * @return offLabel
 */
public String getOffLabel() {
	return offLabel;
}
/**
 * Return the bitmap image used as the background for on state of the button.
 *
 * @return the bitmap
 */
public Bitmap getOnBitmap() {
	return onBitmap;
	}
/**
 * Return the label string being displayed when the button is on
 * @return onLabel
 */
public String getOnLabel() {
	return onLabel;
}
/**
 * Return the value this button sets in its model when pressed.
 * @return Object the value associated with this button
 */
public Object getValue() {
	return value;
	}
/**
 * Display the button in its highlighted state.
 *
 * @param displayable this may be a view or a display list
 * @param origin the Point (in screen coordinates) where the displayable is to be positioned
 * @param gs the surface to draw on
 */
public void highlight(Displayable displayable, Point origin, GraphicsSurface gs) {
	// Shows the opposite state while pressed: a toggle that is on shows its off image, and any
	// other button shows its on image.
	if (beToggle && isOn())
		display(gs, getOffLabel(), getOffBitmap());
	else
		display(gs, getOnLabel(), getOnBitmap());
	}
/**
 * Return the value of whether the button is pressed.
 *
 * @return boolean
 */
public boolean isOn() {
	Object v = getModel().getValue();
	if (v == null) return false;
	// A toggle expects a Boolean in the model, and any other type throws ClassCastException. A
	// plain button is on when the model equals its value.
	return  beToggle ?  ((Boolean)v).booleanValue()  : v.equals(value);
	}
/**
 * Establish the default controller for the ButtonView.
 *
 */
public void setDefaultController() {
	this.setController(new ButtonController());
	}
/**
 * Set the extent for this view so that it is large enough to approximately fit the 
 * onBitmap.
 *
 * @param bitmap the button's bitmap
 */
public void setExtent(Bitmap bitmap) {
	Point e = new Point();
  	if (onBitmap != null) e = onBitmap.getExtent();
  	// The width covers the wider of the two labels plus 2 pixels, and the height at least the font
  	// height plus 4. Example: labels 30 and 40 wide with no onBitmap and a font 12 high give
  	// 42x16.
  	int sw = Math.max(getFont().getWidth(onLabel), getFont().getWidth(offLabel));
  	e = e.add(new Point(sw + 2, 0));
  	e.y = Math.max(e.y, getFont().getHeight() + 4);
	setExtent(e);
	}
/**
 * Set the extent for this view so that it is large enough to approximately fit the 
 * onBitmap and the onLabel or offLabel.
 *
 * @param bitmap the button's bitmap
 * @param label the button's label
 */
public void setExtent(Bitmap bitmap, String label) {
	Point e = new Point();
  	if (onBitmap != null) e = onBitmap.getExtent();
  	int sw = Math.max(getFont().getWidth(onLabel), getFont().getWidth(offLabel));
  	e = e.add(new Point(sw + 2, 0));
  	e.y = Math.max(e.y, getFont().getHeight() + 4);
	setExtent(e);
	}
/**
 * Set the extent for this view so that it is large enough to approximately contain 
 * the string.
 *
 * @param label label to be displayed in the button
 */
public void setExtent(String label) {
	Point e = new Point();
  	if (onBitmap != null) e = onBitmap.getExtent();
  	int sw = Math.max(getFont().getWidth(onLabel), getFont().getWidth(offLabel));
  	e = e.add(new Point(sw + 2, 0));
  	e.y = Math.max(e.y, getFont().getHeight() + 4);
	setExtent(e);
	}
/**
 * Display the indicated string.
 * Only the onLabel is changed.
 *
 * @param label label to be displayed in the button
 */
public void setLabel(String label) {
	onLabel = label;
	display();
	}
/**
 * Set the bitmap image used as the background for off state of the button
 * and redisplay the button.
 *
 * @param bitmap the bitmap
 */
public void setOffBitmap(Bitmap bitmap) {
	offBitmap = bitmap;
	display();
	}
/**
 * Set the label string to be displayed when the button is off
 * and redisplay the button.
 *
 * @param label label to be displayed in the button
 */
public void setOffLabel(String label) {
	offLabel = label;
	display();
	}
/**
 * Set the bitmap image used as the background for on state of the button
 * and redisplay the button.
 *
 * @param bitmap the bitmap
 */
public void setOnBitmap(Bitmap bitmap) {
	onBitmap = bitmap;
	display();
	}
/**
 * Set the label string to be displayed when the button is on
 * and redisplay the button.
 *
 * @param label label to be displayed in the button
 */
public void setOnLabel(String label) {
	onLabel = label;
	display();
	}
/**
 * Set this button as a toggle button.  
 *
 */
public void setToggle() {
	beToggle = true;
	// Resets the model to false, which discards any earlier value.
	getModel().setValue(new Boolean(false));
	}
/**
 * Set the value this button and its controller put into the model when pressed.  
 *
 * @param val
 */
public void setValue(Object val) {
	value = val;
	((ButtonController)this.getController()).value = val;
	display();
	}
/**
 * Display the button in its normal (not highlighted) state.
 *
 * @param displayable this may be a view or a display list
 * @param origin the Point (in screen coordinates) where the displayable is to be positioned
 * @param gs the surface to draw on
 */
public void unhighlight(Displayable displayable, Point origin, GraphicsSurface gs) {
	if (beToggle && isOn())
		display(gs, getOnLabel(), getOnBitmap());
	else if (getOffLabel() == null || getOffLabel().length() == 0)
		display(gs, getOnLabel(), getOffBitmap());
	else
		display(gs, getOffLabel(), getOffBitmap());
	}
}
