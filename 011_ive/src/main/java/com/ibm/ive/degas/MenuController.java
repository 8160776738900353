package com.ibm.ive.degas;

import com.ibm.ive.egfx.Bitmap;
import com.ibm.ive.egfx.Font;
import com.ibm.ive.egfx.Point;
import com.ibm.ive.egfx.Rectangle;
import com.ibm.ive.egfx.ScreenSurface;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A menu controller automatically displays a menu when
 * the pointer goes down.  Menu options can be selected
 * by the user.
 */
public class MenuController extends DefaultController {
	protected Point popupOrigin;	// screen point where menu is popped
	protected Point menuExtent;
	protected Vector items;		// array of String labels.
	protected Font font;
	private boolean isActive = false;	// is the controller active
	private int trackIndex = -1;		// index being tracked/hilited
	private ScreenSurface surface;
	private Bitmap savedBitmap;	// bitmap saved for popup
	private Bitmap selectedBitmap; // icon drawn in the menu when the item is selected
	protected MenuListener listener;

public MenuController() {
	super();
	isActive = false;
	trackIndex =  -1;
	surface = new ScreenSurface();
	setFont(Font.getDefault());
	savedBitmap = null;
	}
public MenuController(MenuListener newListener ) {
	this();
	listener = newListener;
	}
/**
 * Compute the size of the popup menu based on the font and menu items.
 */
protected void computeMenuExtent() {
	// Either may be null during construction, because setFont runs before items are set.
	if (font == null || items == null)
		return;
	int maxWidth = 0;
	for (Enumeration e =items.elements(); e.hasMoreElements();) {
		String item = (String) e.nextElement();
		int itemWidth = font.getWidth(item);
		if (itemWidth > maxWidth)
			maxWidth = itemWidth;
		}
	if (selectedBitmap != null)
		maxWidth += selectedBitmap.getWidth();
	// The width adds 12 for margins. Each row is font height + 2, with 2 more overall; for
	// example, 3 items in a 10-high font give a height of 38.
	setMenuExtent(new Point(maxWidth + 12, items.size() * (font.getHeight() + 2) + 2));
	}
/**
 * Restore the selected item to non-selected state
 */
protected void deselectItem() {
	if (trackIndex < 0)
		return;
	reverseIndex();
	trackIndex = -1;
	}
/**
 * Display the pop up menu
 */
protected void displayItems() {
	computeMenuExtent();
	Rectangle rect = new Rectangle(popupOrigin, menuExtent);
	// The surface attributes are changed here and not restored.
	surface.getAttributes().lineWidth = 2;
	surface.draw(rect);
	int textOffset = 4;
	if (selectedBitmap != null) {
		textOffset += selectedBitmap.getWidth();
		}
	Point nextPoint = popupOrigin.add(new Point(textOffset, 4));
	Point delta = new Point(0, font.getHeight());
	for (Enumeration e = items.elements(); e.hasMoreElements();) {
		String item = (String) e.nextElement();
		surface.draw(item, nextPoint);
		nextPoint = nextPoint.add(delta);
		}
	}
public Font getFont() {
	return font;
	}
/**
 * Answer the items in the menu.  The menu items is a vector of strings
 */
public Vector getItems() {
	return items;
	}
protected Point getMenuExtent() {
	return menuExtent;
}
public Point getPopupOrigin() {
	return popupOrigin;
	}
public boolean pointerDown(Point p) {
	if (getItems() == null || getItems().size() == 0)
		return true;
	// The first press pops the menu up; the next press, while it is active, starts tracking.
	if (isActive) {
		capturePointerEvents();
		pointerMove(p);
		}
	else
		popupMenu();
	return true;
	}
public boolean pointerMove(Point p) {
	if (!isActive)
		return false;
	// The menu is placed in screen coordinates, so view-local points are converted first.
	p = p.add(view.getScreenOrigin());
	if (new Rectangle(popupOrigin, menuExtent).contains(p)) {
		// menu is visible
		select(p);
		}
	else
		deselectItem();
	return true;
	}
public boolean pointerUp(Point aPoint) {
	// The screen under the menu is restored before the listener is told, so the listener sees the
	// screen as it was.
	restoreBitmap();
	savedBitmap = null;
	isActive = false;
	if (trackIndex != -1) {	// notify the listeners
		selectIndex(trackIndex);
		}
	releasePointerEvents();
	return true;
	}
private void popupMenu() {
	if (items != null && items.size() > 0) {
		isActive = true;
		trackIndex = -1;
		saveBitmap();
		displayItems();
		captureNextPointerDownEvent();
		}
	}
private void restoreBitmap() {
	if (savedBitmap != null)
		// restore screen surface to the way it used to be
		surface.draw(savedBitmap, popupOrigin);
	savedBitmap = null;
	isActive = false;
	}
/**
 * Reverses the menu view at index 'trackIndex'
 */
private void reverseIndex() {
	if (trackIndex < 0)
		return;	// no index to reverse
	// Rows start 4 below the menu top and are font height apart, matching displayItems.
	Point origin = new Point(3 + popupOrigin.getX(), 4 + popupOrigin.getY() + (trackIndex * font.getHeight()));
	if (selectedBitmap != null) {
		int oldRule = surface.getAttributes().rule;
		// The bitmap is drawn with rule 6, and the previous rule is put back afterwards.
		surface.getAttributes().rule = 6;
		surface.draw(selectedBitmap, origin);
		surface.getAttributes().rule = oldRule;
		}
	else {
		// For reverse highlighting the same rectangle is reversed twice, which clears the
		// highlight.
		Point extent = new Point(menuExtent.x - 12, font.getHeight());
		Rectangle rect = new Rectangle(origin, extent);
		surface.reverse(rect);
		}
	}
/**
 * Saves the bitmap in the popup region buffer
 */
private void saveBitmap() {
	// Must run before displayItems draws the menu, so that restoreBitmap can put the screen back.
	savedBitmap = surface.getBitmap(new Rectangle(popupOrigin, menuExtent));
	}
/**
 * Selects the index at Point 'p', which has been tracked by the controller
 */
private void select(Point p) {
	int y = p.getY() - popupOrigin.getY() - 6;	//  offset to beyond menu
	// Points above the first row give a negative index. That index is stored without a lower-bound
	// check, but reverseIndex ignores it.
	int indexHit = (y / font.getHeight());
	if (indexHit == trackIndex)
		return;	// no change in the selected item;
	deselectItem();
	if (indexHit >= items.size())
		return;	// spurious input
	trackIndex = indexHit;
	reverseIndex();
	}
/**
 * Notifies the listener that the item at 'index' was selected
 */
private void selectIndex(int index) {
	// The item sent with the event is the label string at the chosen index.
	if (listener != null)
		listener.handleEvent(new MenuEvent(this, MenuEvent.SELECTED, index, items.elementAt(index)));
	}
public void setFont(Font newValue) {
	font = newValue;
	// Keeps the surface font and the menu size consistent with the new font.
	surface.getAttributes().setFont(newValue);
	computeMenuExtent();
	}
public void setItems(Vector newValue) {
	items = newValue;
	computeMenuExtent();
	}
protected void setMenuExtent(Point newValue) {
	this.menuExtent = newValue;
	}
public void setPopupOrigin(Point newValue) {
	this.popupOrigin = newValue;
	}
}
