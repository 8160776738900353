package com.ibm.ive.degas;

import com.ibm.ive.egfx.Bitmap;
import com.ibm.ive.egfx.GraphicsSurface;
import com.ibm.ive.egfx.Point;
import com.ibm.ive.egfx.Rectangle;
import com.ibm.ive.egfx.ScreenSurface;

import java.util.Vector;

/**
 * A view that list other views, new views can be added and removed.
 * <p/>
 * New items can only scroll vertically.
 */
 public class ListView extends DefaultView {

	/**
	 * Items before this index are scrolled off the top; scrollTo keeps it at 0 or above.
	 */
	protected int startIndex; // first index to be displayed
	protected static int inset = 4;
 public ListView() {
	super();
	itemContainer.setClippingContainerDelegate(this);
	}

	/**
	 * Holds the item views; the list draws them itself and sets itself as the clipping delegate.
	 */
	private ClippingContainerView itemContainer = new ClippingContainerView();

public ListView(int id) {
	super(id);
	itemContainer.setClippingContainerDelegate(this);
	}
public ListView(int id, Vector items) {
	this(id);
	itemContainer.add(items);
	}
public void add(Bitmap bmp, String str) {
	IconLabel il = new IconLabel(null, str, bmp);
	addItem(il);
	}
/**
 * Add an item to the list and display it.
 * @see #displayItem
 */
public void addItem(View item) {
	itemContainer.addNoDisplay(item);
	displayItem(item);
	}
/**
 * ListViews always know there size, don't autosize
 */
public void autoSize(int maxWidth, Point maxExtent) {
	// do nothing ListViews always know there size
	}
public void display(GraphicsSurface surface) {
	Vector items = itemContainer.getViews();
	View li = null;
	// Border and clip cover the whole extent before the inset translation, so they stay fixed
	// while items move.
	surface.draw(new Rectangle(new Point(), getExtent()));
	setClippingRectangle(surface.getAttributes(), new Rectangle(new Point(), getExtent()));
	items.elements();
	int offset = getListInset();
	surface.getTransformation().translateBy(new Point(offset, offset));
	int xlatY = offset;
	for (int i = startIndex; i < items.size(); i++) {
		li = (View) items.elementAt(i);
		xlatY += li.getExtent().y;
		// Stops before an item that would overrun the bottom; partly visible items are not drawn.
		if (xlatY > getExtent().getY())
			break;
		li.display(surface);
		// don't scale just translate to the next line
		surface.getTransformation().translateBy(new Point(0, li.getExtent().y));
		}
	}
/**
 * Displays a single item
 */
public void displayItem(View item) {
	// Skipped during an update; the full redraw at its end shows the item.
	if (inUpdate())
		return;
	Rectangle rect = getIndexRect(getItems().indexOf(item));
	if (rect != null) {
		ScreenSurface surface = getScreenSurface();
		surface.getTransformation().translateBy(rect.getOrigin());
		setClippingRectangle(surface.getAttributes(), new Rectangle(rect.getOrigin(), getExtent()));
		item.display(surface);
		}
	}
/**
 * Get the index of the item in the list for Point 'p'
 * @returns the int index
 */
int getIndexAt(Point p) {
	Vector items = itemContainer.getViews();
	int yOrg = getListInset();
	// Points in the top inset hit no item.
	if (p.y < yOrg)
		return -1;
	// Searches only the visible page, so hidden items are never returned.
	int lastIndex = Math.min(startIndex + itemsPerPage(), items.size());
	for (int i = startIndex; i < lastIndex; i++) {
		View d = (View) items.elementAt(i);
		int itemHeight = d.getExtent().y;
		if ((yOrg + itemHeight) > p.y)
			return i;
		yOrg += itemHeight;
		}
	return -1;
	}
/**
 * Get the rectangle for the item view at index 'index'
 * @returns the rectangle or null if item is not visible
 */

Rectangle getIndexRect(int index) {
	Vector items = itemContainer.getViews();
	// Visible range is startIndex to startIndex + itemsPerPage() - 1.
	if (index < startIndex || index > startIndex + itemsPerPage() - 1)
		return null;	// item is not visible
	int yo = 0;
	int ye = 0;
	for (int i = startIndex; i <= index; i++) {
		View d = (View) items.elementAt(i);
		ye = d.getExtent().getY();
		yo += ye;
		}
	int offset = getListInset();
	// yo - ye is the top of the item. For example, with items 20 high, startIndex 0, index 2 and
	// inset 5, the rectangle starts at y 45 and is 20 high.
	return new Rectangle(offset, yo - ye + offset, getExtent().getX() - (offset * 2), ye);
	}
public View getItemAt(Point p) {
	Vector items = itemContainer.getViews();
	int i = getIndexAt(p);
	if (i < 0)return null;
	return (View) items.elementAt(i);
	}
/**
 * Answer the items in this list
 */
public Vector getItems() {
	return itemContainer.getViews();
	}
public int getListInset() {
	// Border width plus the fixed inset of 4.
	return getLineWidth() + inset;
	}
public int getSize() {
	Vector items = itemContainer.getViews();
	return items.size();
	}
public int getStartIndex() {
	return startIndex;
	}
/**
 * get the number of subviews that can be displayed at 1 time
*/
public int itemsPerPage() {
	Vector items = itemContainer.getViews();
	if (items.size() == 0)
		return 0;
	// Assumes all items share the first item's height. For example, extent 100 and inset 5 give 90
	// / 20 = 4 items.
	return (getExtent().getY() - (getListInset() * 2)) / ((View) items.elementAt(0)).getExtent().getY();
	}
public void pageDown() {
	scrollBy(itemsPerPage());
	}
public void pageUp() {
	scrollBy(-itemsPerPage());
	}
/**
 * removes all the views in the list view
 */
public void removeAll() {
	Vector items = itemContainer.getViews();
	itemContainer.remove(items);
	startIndex = 0;
	}
/**
 * remove item from the list of views
 */
public void removeItem(View item) {
	itemContainer.remove(item);
	display();
	}
/**
 * scrolls the list 'amount' items
 * positive or negative
 * clamped to the first and last item
 */
void scrollBy(int amount) {
	scrollTo(startIndex + amount);
	}
public void scrollDown() {
	scrollBy(1);
	}
/**
 * Scrolls the list so that 'index' is the first displayed item
 * index is clamped to the size of the list
 */
void scrollTo(int index) {
	Vector items = itemContainer.getViews();
	// The largest start index is size - itemsPerPage, so the last page stays full; a short list
	// gives a negative value, and the next line forces it to 0.
	int val = Math.min(Math.max(index, 0), items.size() - itemsPerPage());
	if (val != startIndex) {
		startIndex = val < 0 ? 0 : val;
		display();
		}
	}
public void scrollUp() {
	scrollBy(-1);
	}
public void setDefaultController() {
	setController(new ListController());
	}
/**
 * Set the width and height of the list View.
 * This will clip the number of items based on the numItems
 * @param numItems (int) the number of items to display at a time
 * @param itemExtent (Point) 
 */
public void setExtent(int numItems, Point itemExtent) {
	int o = getListInset();
	// Width and height include the inset on both sides; the container itself gets only the item
	// area.
	setExtent(new Point(itemExtent.getX() + (o * 2), (numItems * itemExtent.getY()) + (o * 2)));
	itemContainer.setExtent(new Point(itemExtent.getX(), (numItems * itemExtent.getY())));
	itemContainer.setOrigin(new Point(o, o));
	}
/**
 * Add a new set of items
 */
public void setItems(Vector items) {
	itemContainer.add(items);
	}
}
