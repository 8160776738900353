package com.ibm.ive.degas;

import com.ibm.ive.egfx.Color;
import com.ibm.ive.egfx.Font;
import com.ibm.ive.egfx.GraphicsSurface;
import com.ibm.ive.egfx.Point;
import com.ibm.ive.egfx.Rectangle;

/**
 * The base implementation for a view that displays a label.
 *
 * The default implementation derives label text from its
 * model, by invoking toString() on the model object.
 */
public class LabelView 
	extends DefaultView
{
/**
 * The text label justification style.  Justifications will
 * be relative to the size of this label's extent.
 *
 */
int justification;
/** Constant denoting left justify.
 * By default, all labels are justified to the left.
 */
public final static int JustifyLeft   = 0;
/** Constant denoting center justify
 */
public final static int JustifyCenter = 1;
/** Constant denoting right justify
 */
public final static int JustifyRight  = 2;
/** Create an uninitialized LabelView 
 */
public LabelView() {
	super();
	justification = JustifyLeft;
}
/** Create an uninitialized LabelView with the specified identifier
 */
public LabelView(int id) {
	super(id);
}
/** Create an label view with the specified identifier, and
 * label.  
 */
public LabelView(int id, String label) {
	this(id);
	setLabel(label);
}
/** Create an label view with the specified label.
 */
public LabelView(String label) {
	this();
	setText(label);
}
/** Does nothing; the extent of a label is not
 * recomputed automatically.
 */
public void autoSize() {
}
/** Display the view
 *
 *
 * If the label has a background color, the view is redisplayed
 * using the local display () rather than access the containers
 * display ().  Thus the view must have set backgroundColor to
 * a non-clear color to be seen when displayed as a reverse.
 *
 * @see DefaultView#display
 */
public void display() {
	if (!inUpdate()) {
		if (getAttributes().backgroundColor != null) {
			// With an opaque background the label repaints itself directly.
			super.display();
		}
		else{
		// A transparent label asks its container to repaint the area, so whatever lies behind
		// shows through; a null container throws here.
		getContainer()
			.display(
				new Rectangle(
					getOrigin(), 
					getExtent()));
	}
	}
	return;
}
/**
 * Redisplay the view.
 *
 * This fills the view's rectangle and then
 * re-displays the label.  If there is a background color
 * set for the label this will cover over any stuff previously
 * behind the label.
 *
 */
public void display(GraphicsSurface s) {
	// Raster rule 3 is used to fill the background; the meanings of these values belong to the
	// graphics library.
	s.getAttributes().rule = 3;
	setClippingRectangle(s.getAttributes());
	s.draw(new Rectangle(new Point(), getExtent()));
	displayLabel(s);
}
/** Display the view's label
 */
protected void displayLabel(GraphicsSurface s) {
	if (getLabel() == null) return;
	int sx = 0;
	// Centred vertically and clamped at 0 when the font is taller than the view.
	int sy = Math.max(0, (getExtent().y - getFont().getHeight()) / 2);
	// This is computed but never read.
	int i = getLineWidth() + 2;
	switch(justification) {
		case JustifyLeft:
			sx = getLineWidth();
			break;
		case JustifyCenter:
			sx = Math.max(0, (getExtent().x - getFont().getWidth(getLabel())) / 2);
			break;
		case JustifyRight:
			sx = Math.max(0, getExtent().x - getFont().getWidth(getLabel()));
			break;
		default:
			sx = getLineWidth();
	}
	setClippingRectangle(s.getAttributes());
	// A white foreground uses rule 3 and every other colour uses rule 7; a null foreground color
	// throws here.
	if (this.getAttributes().foregroundColor.equals(Color.white)) {
				s.getAttributes().rule = 3;
	}
	else s.getAttributes().rule = 7;
	s.draw(getLabel(), new Point(sx, sy));
}
/** Get the justification style for the view
 */
public int getJustification() {
	return justification;
}
/** Get the label string for the view
 */
public String getLabel () {
	// The label is the model's toString, so a null model value gives an empty string, never null.
	return  model.toString();
}
/** Initialize a LabelView with its
 * default graphics attributes
 *
 * By default, background color is
 * white and foreground color is black.
 */
protected void initializeAttributes() {
	super.initializeAttributes();
	attributes.backgroundColor = Color.white;
	attributes.foregroundColor = Color.black;
}
/** Set the default controller for the view
 *
 * Labels typically do not respond to input, although
 * subclasses may.
 *
 * @see Controller
 */
public void setDefaultController() {
	setController(new DefaultController());
}
/** Set the size of the label from a string.
 *
 * @param label the string from which the labels size
 *		is going to be set.
 *
 */
public void setExtent(String label) {
	Point p = new Point();
	Font font = getFont() == null
		? Font.getDefault()
		: getFont();
	p.x += font.getWidth(label) + getLineWidth();
	// One line width is added on each axis, so the left-justified offset still fits.
	p.y += font.getHeight() + getLineWidth();
	setExtent(p);
}
/** Set the justification for the view's string
 *
 * @param justification, the justification style of the label
 */
public void setJustification(int justification) {
	this.justification = justification;
	display();
}
/** Set the label string for the view
 *
 * @param label, the string to be set as the label
 */
public void setLabel(String label) {
	// Setting the value notifies the model's listeners, which redisplays this view.
	model.setValue(label);
}
/** Set the label string for the view
 *
 * @param text, the string to be set as the label
 */
public void setText (String text) {
	this.setLabel(text);
}
/** Has no effect; labels are not sized automatically.
 *
 * @param autoSize, ignored
 *
 */
public void setUseAutoSize(boolean autoSize) {
}
}
