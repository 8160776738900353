package com.ibm.ive.mlrf.p3ml.widgets;

import com.ibm.ive.mlrf.Hyperlink;
import com.ibm.ive.mlrf.HyperlinkEvent;
import com.ibm.ive.mlrf.apis.IUserData;
import com.ibm.ive.mlrf.io.MLRFObjectInputStream;
import com.ibm.ive.mlrf.io.MLRFObjectOutputStream;
import com.ibm.ive.mlrf.io.MlrfSerializable;
import com.ibm.ive.mlrf.p3ml.apis.IListElement;
import com.ibm.ive.mlrf.p3ml.apis.IListItem;
import com.ibm.ive.mlrf.widgets.DecoredContainer;
import com.ibm.ive.mlrf.widgets.DisplayableObject;
import com.ibm.ive.mlrf.widgets.InputEventListener;
import com.ibm.ive.mlrf.widgets.MLEventQueue;
import com.ibm.ive.mlrf.widgets.MLRunnableEvent;
import com.ibm.ive.mlrf.widgets.ScrollingContainer;
import com.ibm.ive.mlrf.widgets.ScrollingWrapper;
import com.ibm.ive.mlrf.widgets.TokensWrapper;
import com.ibm.ive.pgl.Color;
import com.ibm.ive.pgl.IBitmap;
import com.ibm.ive.pgl.IMask;
import com.ibm.ive.pgl.IOutputDevice;
import com.ibm.ive.pgl.Rectangle;
import com.ibm.ive.pgl.event.KeyEvent;
import com.ibm.ive.pgl.event.KeyListener;
import com.ibm.ive.pgl.event.MouseEvent;
import com.ibm.ive.pgl.event.MouseListener;
import com.ibm.ive.util.uri.URI;

import java.io.IOException;
import java.util.Vector;

/**
 * Implementation of an IListElement. Device specific.
 */

public class ListToken extends ScrollingContainer
	implements IListElement, MouseListener, KeyListener {

	private transient boolean hasFocus;
	private Color focusColor;

	private CommonListItem commonItem;
	private Vector selectedObjects = new Vector();
	private short scrollingMotion;

	private transient boolean mustBeReset;
	private boolean multiSelection;
	private ListItem selected;

	private String href;
	private String doubleclick;
	private short type;
	private String stateID;

	/**
	 * Constructs a ListToken with no item. To add one, use the newItem
	 * method and then the addItem method to insert the item in the
	 * Vector of displayed items.
	 * 
	 * @see #newItem
	 * @see #addItem
	 */
	public ListToken() {
		super(new ScrollingWrapper(new TokensWrapper()));
		this.stateID = null;
		this.type = 0;
		this.href = null;
		this.doubleclick = null;
		this.scrollingMotion = 0;				// vertical
		this.multiSelection = false;
		this.hasFocus = false;
		this.focusColor = null;
		this.commonItem = new CommonListItem();
		commonItem.setContainer(this);
		this.mustBeReset = true;
	}

	/**
	 * 
	 * Overloaded from Widget to return the displayed tokens of a 
	 * ListToken.
	 * 
	 * @see Widget#refresh
	 */
	public Vector computeDisplayedTokens() {
		if (mustBeReset)
			resetItemsPositions();
		if (scrollingMotion == 0)
			return computeVerticalDisplayedItems();
		return computeHorizontalDisplayedItems();
	}

	/** Returns the vector of the visible items in case of scrolling vertically */
	protected Vector computeVerticalDisplayedItems() {
		Rectangle rect = getInsetRect();
		int yTop = rect.y;
		int yBottom = rect.y + rect.height;
		Vector items = getTokens();
		int len = items.size();
		Vector itemsToDisplay = new Vector(len);
		int startIndex = 0;
		// A value of -1 means items have no common height; every item is then tested from index 0.
		int h = commonItem._getHeight();						// avoids testing the height of every item
		int yTopPosition, yBottomPosition;
		ListItem item;
		if (h != -1) {											// computes first item to start from
			// With a common item height, the first candidate index is derived from the scroll
			// offset. For example, an offset of 95 and a height of 20 give index 4. The loop below
			// then steps back while the previous item still reaches the top of the visible area.
			startIndex = getScrollingWrapper().getYScrollingOffset() / h;
			// Stepping back covers items whose page position lies above what the division
			// predicts, for example because of insets.
			while (startIndex > 0) {
				item = (ListItem) items.elementAt(startIndex - 1);
				yBottomPosition = item.getYPage() + item.getHeight();
				if (yBottomPosition < yTop)
					break;
				startIndex--;
			}
		}
		for (int i = startIndex; i < len; i++) {
			item = (ListItem) items.elementAt(i);
			yTopPosition = item.getYPage();
			yBottomPosition = yTopPosition + item.getHeight();
			// Items are laid out in increasing y, so once one starts below the visible area no
			// later item can be visible.
			if (yTopPosition > yBottom)
				break;
			if (yBottomPosition >= yTop)
				itemsToDisplay.addElement(item);
		}
		return itemsToDisplay;
	}
	
	/** Returns the vector of the visible items in case of scrolling horizontally */
	protected Vector computeHorizontalDisplayedItems() {
		// The horizontal case measures against the clip rectangle, while the vertical case uses
		// the inset rectangle.
		Rectangle rect = getClipRect();
		int xLeft = rect.x;
		int xRight = rect.x + rect.width;
		Vector items = getTokens();
		int len = items.size();
		Vector itemsToDisplay = new Vector(len);
		int startIndex = 0;
		int w = commonItem._getWidth();							// avoids testing the width of every item
		int xLeftPosition, xRightPosition;
		ListItem item;
		if (w != -1) {
			startIndex = getScrollingWrapper().getXScrollingOffset() / w;
			while (startIndex > 0) {
				item = (ListItem) items.elementAt(startIndex - 1);
				xRightPosition = item.getXPage() + item.getWidth();
				if (xRightPosition < xLeft)
					break;
				startIndex--;
			}
		}
		// This loop starts at 0, not at startIndex, so the start index computed above does not
		// shorten the scan here.
		for (int i = 0; i < len; i++) {
			item = (ListItem) items.elementAt(i);
			xLeftPosition = item.getXPage();
			xRightPosition = xLeftPosition + item.getWidth();
			if (xLeftPosition > xRight)
				break;
			if (xRightPosition >= xLeft)
				itemsToDisplay.addElement(item);
		}
		return itemsToDisplay;
	}

	/**
	 * Sets the multiSelection flag. If false,
	 * only one item can be selected at a time; if true,
	 * several items can be selected.
	 * 
	 * @param multiSelection	the flag
	 */
	public void setMultiSelection(boolean multiSelection) {
		if (this.multiSelection == multiSelection)
			return;
		this.multiSelection = multiSelection;
		ListItem keep = null;
		// A single current selection is kept when the mode changes; with two or more, every item
		// is unselected.
		if (selectedObjects.size() == 1)
			keep = (ListItem) selectedObjects.elementAt(0);
		resetSelectedItems(keep);
	}

	/**
	 * Returns whether or not multiple items can be selected at a time.
	 * 
	 * @return	true if there can be multiple selections
	 */
	public boolean getMultiSelection() {
		return multiSelection;
	}

	protected void resetSelectedItems(ListItem keep) {
		int len = selectedObjects.size();
		if (len == 0)
			return;
		// The selection is copied first because setState on an item can remove it from
		// selectedObjects during the loop.
		ListItem[] list = new ListItem[len];
		selectedObjects.copyInto(list);
		for (int i = 0; i < len; i++)
			if (list[i] != keep)
				list[i].setState(false);
	}

	/**
	 * 
	 * Overloaded from ActiveObject to install the appropriate MouseListeners 
	 * 
	 * @see ActiveObject#installMouseListenersOn
	 */
	public void installMouseListenersOn(InputEventListener mouseMgr) {
		if (requestsMouseEvents())
			mouseMgr.addMouseListener(this);
	}

	/**
	 * 
	 * Overloaded from ActiveObject to uninstall the appropriate MouseListeners 
	 * 
	 * @see ActiveObject#uninstallMouseListenersFrom
	 */
	public void uninstallMouseListenersFrom(InputEventListener mouseMgr) {
		if (requestsMouseEvents())
			mouseMgr.removeMouseListener(this);
	}

	/**
	 * Toggles the state of the Item
	 * 
	 * @param me	the MouseEvent triggered by clicking on the item
	 */
	public void mouseClicked(MouseEvent me) {
		toggleSwitch();
	}

	protected void addToSelectedItems(ListItem addedItem) {
		// In single-selection mode the previous selection is switched off before the new item is
		// appended. Its own removal from the vector is left to setState.
		if (!multiSelection && !selectedObjects.isEmpty()) {
			ListItem item = (ListItem)selectedObjects.elementAt(0);
			item.setState(false);
			item.refresh();
		}
		selectedObjects.addElement(addedItem);
	}

	protected void removeFromSelectedItems(ListItem item) {
		selectedObjects.removeElement(item);
	}
	
	/**
	 * Selects the current item and activates the hyperlink reference specified in
	 * the dblclick attribute. If not specified, the double click is handled as a click.
	 * 
	 * @param e	the MouseEvent triggered by double_clicking on the item
	 */
	public void mouseDoubleClicked(MouseEvent e) {
		if(doubleclick == null) 
			mouseClicked(e);
		else {
			if(selected == null)
				return;
			// The hovered item becomes selected and every other selection is cleared before the
			// double-click link is sent, so the link carries this item's id.
			selected.setState(true);
			resetSelectedItems(selected);
			activateDoubleClickLink();
			selected.setIntermediate(false);
			selected.refresh();
			// Clearing selected means a following mouse event must locate an item again.
			selected = null;
		}
	}

	/**
	 * Sets the focus on the widget when entered with the pointer device and
	 * highlights the item under the pointer.
	 * 
	 * @param me	the MouseEvent triggered by entering the item
	 */
	public void mouseEntered(MouseEvent me) {
		if (selected != null) {
			selected.setIntermediate(false);
			selected.refresh();
		}
		// Only one item at a time carries the intermediate highlight, so the previous one is
		// cleared before a new item is looked up.
		selected = seekForItem(me.getX(), me.getY());
		if (selected != null)
			triggerSwitch();
		if (!getHasFocus()) {
			getFocus();							
			refresh();
		}
	}

	/**
	 * Restore the item original state (removes border and background color change).
	 * 
	 * @param me	the MouseEvent triggered by exiting the item
	 */
	public void mouseExited(MouseEvent me) {
		if (selected != null) {
			selected.setIntermediate(false);
			selected.refresh();
		}
		selected = null;
	}

	/**
	 * Overriden to highlight the item in the case the dragged mouse passes over it. 
	 * 
	 * @param me	the MouseEvent triggered by dragging on the item
	 */
	public void mouseDragged(MouseEvent me) {
		if(selected != null) {
			// While the pointer stays over the same item, nothing changes and no switch is
			// triggered again.
			if(selected.wantsMouseEvent(me.getX(), me.getY()))
				return;
			selected.setIntermediate(false);
			selected.refresh();
			selected = null;
		}
		// Dragging over an item that is already selected does not retrigger it; otherwise a type 1
		// list would toggle it off.
		int len = selectedObjects.size();					// otherwise the dragging takes control over
		for (int i = 0; i < len; i++)						// the state of all the selected items
			if(((ListItem)selectedObjects.elementAt(i)).wantsMouseEvent(me.getX(), me.getY()))
				return;
		selected = seekForItem(me.getX(), me.getY());
		if (selected != null)
			triggerSwitch();
	}

	/** Overloaded from MouseListener. No process. */
	public void mousePressed(MouseEvent me) {
	}

	/** Overloaded from MouseListener. No process. */
	public void mouseReleased(MouseEvent me) {
	}

	/**
	 * 
	 * Overloaded from Widget to store the current item data 
	 * onto a pivot object for saving purpose.
	 * 
	 * @see Widget#storeCurrentStateOn
	 */
	public void storeCurrentStateOn(IUserData userData) {
		int len = selectedObjects.size();
		Vector ids = new Vector(len);
		for (int i = 0; i < len; i++)
			ids.addElement(((IListItem)selectedObjects.elementAt(i)).getID());
		userData.putUserData("STATE", ids);
	}

	/**
	 * 
	 * Overloaded from Widget to reset the current item state 
	 * from a pivot object while reloading.
	 * 
	 * @see Widget#restoreCurrentStateFrom
	 */
	public void restoreCurrentStateFrom(IUserData userData) {
		Vector ids = (Vector) userData.getUserData("STATE");
		// The STATE entry must hold the vector of String ids written by storeCurrentStateOn. An id
		// no longer in the list makes getItem return null, and that id is skipped.
		int len = ids.size();
		for (int i = 0; i < len; i++) {
			IListItem item = getItem((String)ids.elementAt(i));
			if (item != null)
				item.setState(true);
		}
	}

	public ListItem getStateNamed(String stateID) {
		Vector tokens = getTokens();
		int len = tokens.size();
		for(int i = 0; i < len; i++) {
			ListItem token = (ListItem)tokens.elementAt(i);
			if (stateID.equals(token.getID()))
				return token;
		}
		return null;
	}

	protected TokensWrapper getTokensWrapper() {
		return (TokensWrapper) getScrollingWrapper().getWrapped();
	}

	protected Vector getTokens() {
		return getTokensWrapper().getTokens();
	}

	/**
	 * Returns the number of tokens in the widget.
	 * 
	 * @return	the number of tokens
	 */
	public int getSize() {
		return getTokens().size();
	}

	/**
	 * Returns the vector of selected items. The first item in the vector
	 * is the first one to be selected, the second one is selected later 
	 * and so on...
	 * 
	 * @return	the table of selected items
	 */
	public Vector getSelectedItems() {
		return selectedObjects;
	}

	/**
	 * Returns the first selected item or null.
	 * 
	 * @return	the first selected item or null
	 */
	public IListItem getSelectedItem() {
		if (selectedObjects.size() == 0)
			return null;
		return (IListItem)selectedObjects.elementAt(0);
	}

	/**
	 * 
	 * Overloaded to compute the real height of the content
	 * including the optional decoration.
	 * 
	 * @return	the height beneath this container if it is at its current position
	 */
	protected int computeHeight() {
		int cHeight = getContainer().getHeight();
		// The container height minus this list's y position, plus a border on each side. For
		// example, a height of 300, y of 40 and border of 2 give 264.
		return cHeight - getY(cHeight) + 2 * getBorder();
	}

	/**
	 * 
	 * Overloaded to compute the real width of the content
	 * including the optional decoration.
	 * 
	 * @return	the width at the right of this container if it is at its current position
	 */
	protected int computeWidth() {
		int cWidth = getContainer().getWidth();
		// The container width minus this list's x position, plus a border on each side. For
		// example, a width of 200, x of 10 and border of 1 give 192.
		return cWidth - getX(cWidth) + 2 * getBorder();
	}

	/**
	 * 
	 * Displays the ListToken in the area specified by its postion and size.
	 * 
	 * @see Widget#displayArea(IOutputDevice)
	 * @see Decorator#displayArea
	 */
	protected void displayArea(IOutputDevice outputDevice) {
		if (mustBeReset)
			resetItemsPositions();
		super.displayArea(outputDevice);
		displayFocus(outputDevice);
	}

	/** Redraws only the focus border on a fresh output device, then releases it. */
	private void displayFocusEvent() {
		// A separate output device is obtained only to redraw the border. It is disposed in
		// finally even if drawing throws.
		IOutputDevice od = null;
		try {
			od = getOutputDevice();
			if (od != null)
				displayOnlyFocus(od);
		} finally {
			if (od != null)
				od.dispose();
		}
	}

	/**
	 * 
	 * Displays the ListToken border in the area specified by its postion, size 
	 * and decoration.
	 *
	 * @see Decorator#displayFocus
	 */
	public void displayFocus(IOutputDevice outputDevice) {
		if (getHasFocus())
			decoration.displayFocus(outputDevice, focusColor);
		else
			decoration.displayFocus(outputDevice, decoration.getBorderColor());
	}

	/**
	 * 
	 * Displays the ListToken border in the area specified by its postion, size 
	 * and decoration. Does not set any clipping.
	 *
	 * @see Decorator#displayOnlyFocus
	 */
	public void displayOnlyFocus(IOutputDevice outputDevice) {
		if (getHasFocus())
			decoration.displayOnlyFocus(outputDevice, focusColor);
		else
			decoration.displayOnlyFocus(outputDevice, decoration.getBorderColor());
	}

	/**
	 * Activates the hyperlink reference, specified in href attribute, followed by
	 * the ids of the selected objects: href?id1;id2... Nothing happens if no
	 * reference is specified.
	 */
	public void activateLink() {
		activateLink(href);
	}

	protected void activateLink(String hyperlinkRef) {
		if (hyperlinkRef == null)
			return;
		// The ids are joined with ';' after a '?'. Items a and b give "href?a;b". With no
		// selection the result is "href?".
		String res = "";
		int len = selectedObjects.size();
		if (len > 0) {
			for(int i = 0; i < len - 1; i++)
				res += ((ListItem)selectedObjects.elementAt(i)).getID() + ";";
			res += ((ListItem)selectedObjects.elementAt(len - 1)).getID();
		}
		sendHyperlinkEvent(new HyperlinkEvent(this,
			new Hyperlink(getFile().getBase(), hyperlinkRef + "?" + res)));
	}

	/**
	 * Activates the hyperlink reference, specified in dblclick attribute, followed by
	 * the ids of the selected objects: dblclick?ids. Nothing happens if no reference
	 * is specified.
	 */
	public void activateDoubleClickLink() {
		activateLink(doubleclick);
	}

	/**
	 * Sets the border width around the item.
	 * 
	 * @param borderWidth	the border width
	 */
	public void setBorder(int borderWidth) {
		decoration.setBorder(borderWidth);
	}

	/**
	 * Sets the border color around the item.
	 * 
	 * @param borderColor	the border color
	 */
	public void setBorderColor(Color borderColor) {
		decoration.setBorderColor(borderColor);
	}

	/**
	 * Returns the border color around the item.
	 * 
	 * @return	the border color
	 */
	public Color getBorderColor() {
		return decoration.getBorderColor();
	}

	/**
	 * Returns the border width around the item.
	 * 
	 * @return	the border width
	 */
	public int getBorder() {
		return decoration.getBorder();
	}

	protected ListItem seekForItem(int xMouse, int yMouse) {
		Vector items = getTokens();
		int len = items.size();
		ListItem item;
		for(int i = 0; i < len; i++) {
			item = (ListItem)items.elementAt(i);
			if (item.wantsNRMouseEvent(xMouse, yMouse))
				return item;
		}
		return null;		
	}

	/**
	 * Defines the scrolling motion: 0 for vertical scrolling,
	 * 1 for horizontal scrolling. By default, the scrolling motion
	 * is vertical.
	 */
	public void setScrollingMotion(short scrollingMotion) {
		this.scrollingMotion = scrollingMotion;
	}

	/**
	  * Sets the scrolling motion to horizontal or vertical.
	  * 
	  * @param scrollingMotion	horizontal, or anything else for vertical
	  */
	public void setScrollingMotion(String scrollingMotion) {
		// The comparison ignores case, so "horizontal" also selects 1. A null argument throws.
		setScrollingMotion("HORIZONTAL".equals(scrollingMotion.toUpperCase()) ? 
		    (short) 1 : (short) 0);
	}

	/**
	 * Returns the scrolling motion: 0 for vertical scrolling,
	 * 1 for horizontal scrolling. By default, the scrolling motion
	 * is vertical.
	 */
	public short getScrollingMotion() {
		return scrollingMotion;
	}

	/**
	 * Creates a new item. All the item properties are set to
	 * the common item ones. The item isn't added to the container
	 * and therefore, is not displayed until added.
	 * 
	 * @param itemID	the ID of the new item
	 * @return			the new listItem
	 */
	public IListItem newItem(String itemID) {
		ListItem item = new ListItem();
		item.setID(itemID);

		// inits with local of common
		LabeledImageToken onState = commonItem.getONState();
		LabeledImageToken offState = commonItem.getOFFState();
		LabeledImageToken intState = commonItem.getIntermediateState();

		// The item shares the common item's bitmap and mask proxies and copies its local colours
		// and geometry. Later changes to commonItem do not restyle items already created.
		item.getONState().setBitmapProxy(onState.getBitmapProxy());
		item.getOFFState().setBitmapProxy(offState.getBitmapProxy());
		item.getIntermediateState().setBitmapProxy(intState.getBitmapProxy());
		item.setMaskProxy(commonItem.getMaskProxy());

		item.setFgColor(commonItem.getLocalFgColor());
		item.setOnColor(onState.getLocalFgColor());
		item.setOffColor(offState.getLocalFgColor());
		item.setIntColor(intState.getLocalFgColor());

		item.setBgColor(commonItem.getLocalBgColor());
		item.setOnBgColor(onState.getLocalBgColor());
		item.setOffBgColor(offState.getLocalBgColor());
		item.setIntBgColor(intState.getLocalBgColor());

		item.setLabelHAlign(commonItem.getLabelHAlign());
		item.setLabelVAlign(commonItem.getLabelVAlign());
		item.setLabelXOffset(commonItem.getLabelXOffset());
		item.setLabelYOffset(commonItem.getLabelYOffset());

		item.setWidth(commonItem.getWidth());
		item.setHeight(commonItem.getHeight());

		return item;
	}

	/**
	 * Adds an item as a token. The layout is the entire list
	 * of the widget. There must be no two items with the same ID.
	 * If the item is selected, it is added to the selection.
	 * 
	 * @param item	the item to add
	 * @see #addToken(DisplayableObject)
	 */
	public void addItem(IListItem item) {
		ListItem listItem = (ListItem) item;
		// The item's own state decides selection membership, so an item built already ON is
		// selected on insertion.
		addToken(listItem);
		if (listItem.getState())
			addToSelectedItems(listItem);
		else
			removeFromSelectedItems(listItem);
		// The displayed-token cache is dropped because the new token may now be visible.
		getScrollingWrapper().resetDisplayedTokens();
	}

	/**
	 * 
	 * Overloaded to add a new token to the TokensWrapper; the item
	 * positions are recomputed before the next use.
	 * 
	 * @see TokensWrapper#addToken
	 */
	public void addToken(DisplayableObject token) {
		TokensWrapper tc = getTokensWrapper();
		tc.addToken(token);
		// Layout is deferred; every reader of positions checks this flag and relays out first.
		mustBeReset = true;
	}

	/**
	 * Determines the positions of the items and the dimensions of their container.
	 */
	protected void resetItemsPositions() {
		Vector items = getTokens();
		int len = items.size();
		int xPos = 0;
		int yPos = 0;
		int tcWidth = 0;
		int tcHeight = 0;
		ListItem item;

		// Items are stacked from 0 in list order. Heights of 20, 30 and 25 give y positions of 0,
		// 20 and 50, a wrapper height of 75, and a width equal to the widest item.
		if(scrollingMotion == 0) {	// case VERTICAL
			for(int i = 0; i < len; i++) {
				item = (ListItem)items.elementAt(i);
				item.setX(xPos);
				item.setY(yPos);
				yPos += item.getHeight();
				tcWidth = item.getWidth() > tcWidth ? item.getWidth() : tcWidth;
			}
			tcHeight = yPos;
		} else {					// case HORIZONTAL
			for(int i = 0; i < len; i++) {
				item = (ListItem)items.elementAt(i);
				item.setX(xPos);
				item.setY(yPos);
				xPos += item.getWidth();
				tcHeight = item.getHeight() > tcHeight ? item.getHeight() : tcHeight;
			}
			tcWidth = xPos;
		}
		TokensWrapper tc = getTokensWrapper();
		tc.setWidth(tcWidth);
		tc.setHeight(tcHeight);

		mustBeReset = false;
	 }

	/**
	 * Removes the specified item from the list and updates the items
	 * positions. The item is removed from the selection as well.
	 * If the item is not found in the list, no action at all.
	 * For intensive removal from the whole list, call <code>removeAllItems()</code>
	 * 
	 * @param item	the item to remove
	 * @see #removeAllItems()
	 */
	public void removeItem(IListItem item) {
	 	// This is the live token vector, so after removeToken the later items have shifted down by
	 	// one and index now refers to the former successor.
	 	Vector items = getTokens();
	 	int index = items.indexOf(item);
		if (index == -1)
			return;
		ListItem listItem = (ListItem) item;
		TokensWrapper tw = getTokensWrapper();
		tw.removeToken(listItem);
		removeFromSelectedItems(listItem);
		int len = items.size();
		if(scrollingMotion == 0)
			for(int i = index; i < len; i++) {
				ListItem item0 = (ListItem)items.elementAt(i);
				if(i > 0) {
					ListItem item1 = (ListItem)items.elementAt(i-1);
					item0.setY(item1.getY() + item1.getHeight());
				} else
					item0.setY(0);
			}
		else
			for(int i = index; i < len; i++) {
				ListItem item0 = (ListItem)items.elementAt(i);
				if(i > 0) {
					ListItem item1 = (ListItem)items.elementAt(i-1);
					item0.setX(item1.getX() + item1.getWidth());
				} else
					item0.setX(0);
			}
		getScrollingWrapper().resetDisplayedTokens();
		if (scrollingMotion == 0) {
			// The wrapper shrinks by the removed item's extent, and the scroll offset is reset so
			// it cannot point past the new end.
			tw._setHeight(tw.getHeight() - item.getHeight());
			getScrollingWrapper().resetYScrollingOffset();
		} else {
			tw._setWidth(tw.getWidth() - item.getWidth());
			getScrollingWrapper().resetXScrollingOffset();
		}
	 }

	/**
	 * Removes all items from the list. Very fast. This method
	 * is to be used to clear list of lots of items.
	 * 
	 * @see #removeItem(IListItem)
	 */
	public void removeAllItems() {
		TokensWrapper tw = getTokensWrapper();
		tw.removeAllTokens();
		selectedObjects.removeAllElements();
		getScrollingWrapper().resetDisplayedTokens();
		if (scrollingMotion == 0) {
			// -1 is stored as the wrapper extent along the scrolling axis rather than 0.
			tw._setHeight(-1);
			getScrollingWrapper().resetYScrollingOffset();
		} else {
			tw._setWidth(-1);
			getScrollingWrapper().resetXScrollingOffset();
		}
	}

	/**
	 * Sets the hyperlink reference to the specified location.	
	 * 
	 * @param href	the new URL reference
	 */
	public void setHRef(String href) {
		this.href = href;
	}

	/**
	 * Returns the hyperlink reference.
	 * 
	 * @return	the hyperlink reference
	 */
	public String getHRef() {
		return href;
	}

	/**
	 * Sets the doubleclick hyperlink URL reference to the specified location.
	 * 
	 * @param doubleclick	the new URL reference used for doubleclicked
	 */
	public void setDoubleClick(String doubleclick) {
		this.doubleclick = doubleclick;
	}

	/**
	 * Returns the doubleclick hyperlink URL reference.
	 * 
	 * @return	the the doubleclick hyperlink URL reference.
	 */
	public String getDoubleClick() {
		return doubleclick;
	}

	/**
	 * Scrolls the container of list token to show the given item. If the item 
	 * is not in the list then nothing will happen.
	 * 
	 * @param item	the item to show
	 */
	public void showItem(IListItem item) {
		if (mustBeReset)
			resetItemsPositions();
		DisplayableObject dObject = (DisplayableObject) item;
		// An item that is not in this list is ignored.
		if (!getTokens().contains(dObject))
			return;
		if (dObject.isPlentyVisible()) {	// already visible
			dObject.refresh();
			return;
		}
		getScrollingWrapper().show(dObject);
		
	}

	/**
	 * Scrolls the container of list token to show
	 * the first selected element. This method
	 * takes the top selected item in case of multi-selection,
	 * then calls showItem to scroll on it if it is not already
	 * in the displayed range.
	 */
	public void showSelection() {
		if (mustBeReset)
			resetItemsPositions();
		if (selectedObjects.isEmpty())
			return;
		int len = selectedObjects.size();
		ListItem shownItem = (ListItem) selectedObjects.elementAt(0);
		// With a single selection there is nothing to compare.
		if (len == 1)
			;							// no need to process a multiselection
		else if(scrollingMotion == 1) {	// case HORIZONTAL
			// Across several selections, the one with the smallest page position along the
			// scrolling axis is shown, not the one selected first.
			int x = shownItem.getXPage();
			for (int i = 1; i < len; i++) {
				ListItem item = (ListItem) selectedObjects.elementAt(i);
				if (item.getXPage() < x) {
					x = item.getXPage();
					shownItem = item;
				}
			}
		} else {							// case VERTICAL
			int y = shownItem.getYPage();
			for (int i = 1; i < len; i++) {
				ListItem item = (ListItem) selectedObjects.elementAt(i);
				if (item.getYPage() < y) {
					y = item.getYPage();
					shownItem = item;
				}
			}
		}
		showItem(shownItem);
	}

	/**
	 * Returns the item corresponding to the given id in the container.
	 * 
	 * @param	itemID		the id of the item to return
	 * @return				the related item or null if does not exist
	 */
	public IListItem getItem(String itemID) {
		if (itemID == null)
			return null;
		Vector items = getTokens();
		int len = items.size();
		ListItem item;
		for (int i = 0; i < len; i++) {
			item = (ListItem) items.elementAt(i);
			if (itemID.equals(item.getID()))
				return item;
		}
		return null;
	}

	/**
	 * Returns the item corresponding to the given index in the container.
	 * 
	 * @param	index	the index of the item to return
	 * @return			the related item
	 */
	public IListItem getItem(int index) {
		return (IListItem)getTokens().elementAt(index);
	}

	/**
	 * Extracts from the list all the items whose ID is contained in the
	 * given vector of ID's.
	 * 
	 * @param itemIDs	the ID's of the items to select
	 * @return			the items from the list that fit the ID's specified
	 */
	public Vector getItems(Vector itemIDs) {
		Vector items = getTokens();
		int len = items.size();		
		Vector selection = new Vector(itemIDs.size());
		ListItem item;
		for (int i = 0; i < len; i++) {
			item = (ListItem) items.elementAt(i);
			if (itemIDs.contains(item.getID()))
				selection.addElement(item);
		}
		return selection;
	}

	/**
	 * Scrolls the container of list token up by one item. If the items have no
	 * common height, the content is scrolled by half the container height.
	 */
	public void scrollUp() {
		scrollUp(1);
	}

	/** 
	 * Scrolls the container of list token up by the given number of items. If the items
	 * have no common height, the content is scrolled by half the container height.
	 * 
	 * @param offset	the scrolling offset expressed in items
	 */
	public void scrollUp(int offset) {
		int h = commonItem.getHeight();
		// A value of -1 means no common height, so half the widget height is scrolled instead of a
		// whole number of items.
		if (h == -1)
			scrollBy(- getHeight() / 2);
		else
			scrollBy(- offset * h);
	}
	
	protected void scrollUpTo(ListItem item) {
		Rectangle rect = getInsetRect();
		int offset;
		// The offset aligns the item with the nearer edge: a negative offset brings its top edge
		// to the top, otherwise its bottom edge goes to the bottom.
		if (scrollingMotion == 0) {
			offset = 0;
			if (item.getYPage() < rect.y)
				offset = item.getYPage() - rect.y;		// scrolls upwards
			else
				offset = (item.getYPage() + item.getHeight()) - 
					(rect.y + rect.height);				// still downwards
			getScrollingWrapper().scrollBy(0, offset);
		} else {
			offset = 0;
			if (item.getXPage() < rect.x)
				offset = item.getXPage() - rect.x;		// scrolls leftwards
			else
				offset = (item.getXPage() + item.getWidth()) - 
					(rect.x + rect.width);				// still rightwards
			getScrollingWrapper().scrollBy(offset, 0);
		}
	}
		
	/**
	 * Scrolls the container of list token down by one item. If the items have no
	 * common height, the content is scrolled by half the container height.
	 */
	public void scrollDown() {
		scrollDown(1);
	}

	/** 
	 * Scrolls the container of list token down by the given number of items. If the items
	 * have no common height, the content is scrolled by half the container height.
	 * 
	 * @param offset	the scrolling offset expressed in items
	 */
	public void scrollDown(int offset) {
		int h = commonItem.getHeight();
		if (h == -1)
			scrollBy(getHeight() / 2);
		else
			scrollBy(offset * h);
	}

	protected void scrollDownTo(ListItem item) {
		Rectangle rect = getInsetRect();
		int offset;
		// Same computation as scrollUpTo; the direction follows from where the item lies, not from
		// the method's name.
		if (scrollingMotion == 0) {
			offset = 0;
			if (item.getYPage() < rect.y)
				offset = item.getYPage() - rect.y;		// scrolls upwards
			else
				offset = (item.getYPage() + item.getHeight()) - 
					(rect.y + rect.height);				// still downwards
			getScrollingWrapper().scrollBy(0, offset);
		} else {
			offset = 0;
			if (item.getXPage() < rect.x)
				offset = item.getXPage() - rect.x;		// scrolls leftwards
			else
				offset = (item.getXPage() + item.getWidth()) - 
					(rect.x + rect.width);				// still rightwards
			getScrollingWrapper().scrollBy(offset, 0);
		}
	}

	/**
	 * Scrolls the container of list token right by one item. If the items have no
	 * common width, the content is scrolled by half the container width.
	 */
	public void scrollRight() {
		scrollRight(1);
	}

	/** 
	 * Scrolls the container of list token right by the given number of items. If the items 
	 * have no common width, the content is scrolled by half the container width.
	 * 
	 * @param offset	the scrolling offset expressed in items
	 */
	public void scrollRight(int offset) {
		int w = commonItem.getWidth();
		// A value of -1 means no common width, so half the widget width is scrolled instead.
		if(w == -1)
			scrollBy(getWidth() / 2);
		else
			scrollBy(offset * w);
	}

	/**
	 * Scrolls the container of list token left by one item. If the items have no
	 * common width, the content is scrolled by half the container width.
	 */
	public void scrollLeft() {
		scrollLeft(1);
	}

	/** 
	 * Scrolls the container of list token left by the given number of items. If the items 
	 * have no common width, the content is scrolled by half the container width.
	 * 
	 * @param offset	the scrolling offset expressed in items
	 */
	public void scrollLeft(int offset) {
		int w = commonItem.getWidth();
		if(w == -1)
			scrollBy(- getWidth() / 2);
		else
			scrollBy(- offset * w);
	}

	protected void scrollBy(int offset) {
		if (mustBeReset)
			resetItemsPositions();
		if (scrollingMotion == 0)
			getScrollingWrapper().scrollBy(0, offset);
		else
			getScrollingWrapper().scrollBy(offset, 0);
	}

	/**
	 * Returns the CommonListItem of the related list token.
	 * 
	 * @return	the CommonListItem of the related list token
	 */
	public CommonListItem getCommonItem() {
		return commonItem;
	}

    /**
	 * 
	 * Overloaded to draw the focus border asynchronously.
	 */
	public void focusGained() {
		setHasFocus(true);
		// Both focus changes only set the flag, then redraw the border later through the event
		// queue rather than inside the focus callback.
		MLEventQueue.asyncEvent(new MLRunnableEvent(this, 3) {
			public void run() {
				displayFocusEvent();
			}
		});
	}

    /**
	 * 
	 * Overloaded to change the color of the focus border asynchronously.
	 */
	public void focusLost() {
		setHasFocus(false);
		MLEventQueue.asyncEvent(new MLRunnableEvent(this, 3) {
			public void run() {
				displayFocusEvent();
			}
		});
	}

	/**
	 * Item processing after keyboard typed. <br>
	 * The arrow keys along the scrolling motion move to the previous or next item,
	 * enter and space validate the current item, tab moves the focus.
	 * 
	 * @param event	the keyboard triggered event
	 */
	public void keyTyped(KeyEvent event) {
		if (scrollingMotion == 0)
			switch(event.getKeyCode()) {
				// In vertical mode enter and space always validate, while in horizontal mode they
				// go through toggleSwitch and only act for type 0.
				case 10:	// enter
				case 32:	// space
					validateMove();
					break;
				case 38 :	// up
					moveToPreviousItem();
					break;
				case 40 :	// down
					moveToNextItem();
					break;
				case 9:		// tab
					if (event.isShiftDown())
						getFocusManager().previousFocus();
					else
						getFocusManager().nextFocus();
					break;
				default:
					// nothing
					break;
			}
		else
			switch(event.getKeyCode()) {
				case 10:	// enter
				case 32:	// space
					toggleSwitch();
					break;
				case 39 :	// right
					moveToNextItem();
					break;
				case 37 :	// left
					moveToPreviousItem();
					break;
				case 9:		// tab
					if (event.isShiftDown())
						getFocusManager().previousFocus();
					else
						getFocusManager().nextFocus();
					break;
				default:
					// nothing
					break;
			}
	}

	protected void toggleSwitch() {
		// Type 1 has already validated on reaching the item, so a click does nothing for it.
		if(getType() == 0)
			validateMove();
	}

	/**
	 * For type 1, the current item is validated and the link activated
	 * as soon as it is reached; otherwise it is only highlighted.
	 */
	protected void triggerSwitch() {
		// triggerSwitch expects selected to be non-null; every caller checks this or has just
		// assigned it.
		if(getType() == 1)
			validateMove();
		else {
			selected.setIntermediate(true);
			selected.refresh();
		}
	}

	/**
	 * Overriden
	 * Item processing after keyboard key press. No process.
	 * 
	 * @param e	the keyboard triggered event
	 */
	public void keyPressed(KeyEvent e) { }

	/**
	 * Overriden
	 * Item processing after keyboard key release. No process.
	 * 
	 * @param e	the keyboard triggered event
	 */
	public void keyReleased(KeyEvent e) { }

	protected void moveToNextItem() {
		Vector dObjects = getScrollingWrapper().getDisplayedTokens();
		// Navigation requires at least one displayed item. When the list is empty this also
		// prevents elementAt(0) from failing below.
		if (dObjects.size() == 0)
			return;
		Vector tokens = getTokens();
		if (selected == null) {
			if (selectedObjects.size() == 0)
				selected = (ListItem) tokens.elementAt(0);
			else {
				ListItem firstSelected = (ListItem) selectedObjects.elementAt(0);
				// Without a hovered item, navigation resumes just after the first selection,
				// clamped to the last item.
				int index = tokens.indexOf(firstSelected) + 1;
				index = index < tokens.size() ? index : tokens.size() - 1;
				selected = (ListItem) tokens.elementAt(index);
			}
		} else {
			selected.setIntermediate(false);
			selected.refresh();
			int index = tokens.indexOf(selected) + 1;
			// At the last item the hovered item stays the same and is triggered again.
			if (index < tokens.size())
				selected = (ListItem) tokens.elementAt(index);
		}
		if (!isFullyShowing(selected))
			scrollDownTo(selected);
		triggerSwitch();
	 }

	protected void moveToPreviousItem() {
		Vector dObjects = getScrollingWrapper().getDisplayedTokens();
		if (dObjects.size() == 0)
			return;
		Vector tokens = getTokens();
		if (selected == null) {
			if (selectedObjects.size() == 0)
				selected = (ListItem) tokens.elementAt(tokens.size() - 1);
			else {
				ListItem lastSelected = 
					(ListItem) selectedObjects.elementAt(selectedObjects.size() - 1);
				// Moving backwards resumes just before the last selection, clamped to the first
				// item.
				int index = tokens.indexOf(lastSelected) - 1;
				index = index >= 0 ? index : 0;
				selected = (ListItem) tokens.elementAt(index);
			}
		} else {
			selected.setIntermediate(false);
			selected.refresh();
			int index = tokens.indexOf(selected) - 1;
			if (index >= 0)
				selected = (ListItem) tokens.elementAt(index);
		}
		if (!isFullyShowing(selected))
			scrollUpTo(selected);
		triggerSwitch();
	}

	protected void validateMove() {
		if (selected == null)
			return;
		// The link is sent after the state flips, so the query reflects the new selection.
		selected.setState(!selected.getState());	// toggles its state
		activateLink();
		selected.setIntermediate(false);
		selected.refresh();
		selected = null;
	}

	/**
	 * Sets the focus using the specified boolean.
	 * @param hasFocus	the new boolean value returned by getHasFocus method
	 */
	public void setHasFocus(boolean hasFocus) {
		this.hasFocus = hasFocus;
	}

	/**
	 * @return	true when the listToken has the focus
	 */
	protected boolean getHasFocus() {
		return hasFocus;
	}

	/**
	 * Returns the height of the container that displays all the scrolling.
	 * 
	 * @return	the height of the container
	 */
	public int getScrollingHeight() {
		return getHeight();
	}

	/**
	 * Returns the width of the container that displays all the scrolling.
	 * 
	 * @return	the width of the container
	 */
	public int getScrollingWidth() {
		return getWidth();
	}

	/**
	 * Returns the color of the container focus when gaining it.
	 * 
	 * @return	the the color of the container focus when gaining it.
	 */
	public Color getFocusColor() {
		return focusColor;
	}

	/**
	 * Fixes the color of the container focus when gaining it.
	 * 
	 * @param focusColor	the new color of the container focus when gaining it.
	 */
	public void setFocusColor(Color focusColor) {
		this.focusColor = focusColor;
	}
	
	protected void getFocus() {
		getFocusManager().setFocusOn(this);
	}

	/**
	 * Returns whether or not the specified item appears entirely along
	 * the scrolling motion.
	 * 
	 * @param dObject the item
	 * @return true if the item is fully showing
	 */
	public boolean isFullyShowing(DisplayableObject dObject) {
		Rectangle rect = dObject.getClipRect();
		Rectangle iRect = getInsetRect();
		if (scrollingMotion == 0) {
			// The item counts as fully showing only when both its edges along the scrolling axis
			// lie inside the inset rectangle. The other axis is not tested.
			if (rect.y >= iRect.y && (rect.y + rect.height) <= (iRect.y + iRect.height))
				return true;
		} else if (rect.x >= iRect.x && (rect.x + rect.width) <= (iRect.x + iRect.width))
			return true;
		return false;
	}
		
	/**
	 * Retrieves the mask image in use for the commonItem 
	 * Returns null of no mask has been set.
	 * 
	 * @return	the mask image in use
	 * @see #setMask(URI)
	 * @see CommonListItem#getMaskBitmap
	 */
	public IMask getMaskBitmap() {
		return commonItem.getMaskBitmap();
	}

	/**
	 * Retrieves the mask URL in use for the commonItem 
	 * Returns null of no URL has been set.
	 * 
	 * @return	 the mask URL in use
	 * @see #setMask(URI)
	 * @see CommonListItem#getMask
	 */
	public URI getMask() {
		return commonItem.getMask();
	}

	/**
	 * Change the mask URL for the commonItem.
	 * 
	 * @param uri	the URL of the new mask image to use
	 * @see #setMask(URI, boolean)
	 */
	public void setMask(URI uri) {
		setMask(uri, false);
	}

	/**
	 * Change the mask URL for the commonItem with all its consequences depending on reload.
	 * 
	 * @param uri	the URL of the new mask image to use
	 * @param reload	whether the data of the image must be reloaded
	 * @see #setMask(URI)
	 * @see CommonListItem#setMask(URI, boolean)
	 */
	public void setMask(URI uri, boolean reload) {
		commonItem.setMask(uri, reload);
	}

	/** Allows the decorated object to know its scrolling content. */
	protected DecoredContainer getScrollingContent() {
		return getTokensWrapper();
	}

	/**
	 * 
	 * Overloaded to disable or enable the widget and to remove or add
	 * the related KeyListener.
	 * 
	 * @see DecoredContainer#setDisabled
	 */
	public void setDisabled(boolean disabled) {
		if (getDisabled() == disabled)
			return;
		super.setDisabled(disabled);
		// A disabled list drops its key listener, so keys go to other widgets; enabling adds it
		// back.
		if (getDisabled())						// removes keyboard event locking
			getFocusManager().removeKeyListener(this);
		else 
			getFocusManager().addKeyListenerOn(this);
	}

	protected boolean hasToDisplayEditMode() {
		// Edit mode is drawn only when there is no visible border, meaning a zero width or no
		// colour.
		if (getBorder() != 0 && getBorderColor() != null)
			return false;
		return true;
	}

	//////////////////////////////// commonState delegates

	/**
	 * Change the ON state Bitmap for the commonItem with all its consequences.
	 * The encoding is unchanged (only the object is changed)
	 * 
	 * @param bitmap	the new ON bitmap to use
	 * @see CommonListItem#setOnBitmap
	 * @see CommonListItem#setOnSrc(URI)
	 */
	public void setOnBitmap(IBitmap bitmap) {
		commonItem.setOnBitmap(bitmap);
	}

	/**
	 * Change the ON URL for the commonItem.
	 * 
	 * @param uri	the URL of new bitmap to use
	 * @see #setOnSrc(URI, boolean)
	 */
	public void setOnSrc(URI uri) {
		setOnSrc(uri, false);
	}
	
	/**
	 * Change the ON URL for the commonItem with all its consequences.
	 * 
	 * @param uri	the URL of the new bitmap to use
	 * @param reload	whether the data of the image must be reloaded
	 * @see #setOnSrc(URI)
	 */
	public void setOnSrc(URI uri, boolean reload) {
		commonItem.setOnSrc(uri, reload);
	}

	/**
	 * Retrieves the ON URL.
	 * 
	 * @return	the ON URL
	 * @see #getOnBitmap
	 * @see CommonListItem#getOnSrc
	 */
	public URI getOnSrc() {
		return commonItem.getOnSrc();
	}

	/**
	 * Returns the ON Bitmap.
	 * 
	 * @return	the ON Bitmap
	 * @see #getOnSrc
	 * @see CommonListItem#getOnBitmap
	 */
	public IBitmap getOnBitmap() {
		return commonItem.getOnBitmap();
	}

	/**
	 * Sets the ON text color that will be used
	 * for the common item.
	 * 
	 * @param color	the ON color
	 * @see CommonListItem#setOnColor
	 */
	public void setOnColor(Color color) {
		commonItem.setOnColor(color);
	}

	/**
	 * Returns the ON text color.
	 * 
	 * @return			the ON color
	 * @see CommonListItem#getOnColor
	 */
	public Color getOnColor() {
		return commonItem.getOnColor();
	}

	/**
	 * Sets the ON background of the common ON item.
	 * 
	 * @param color	the background color
	 * @see CommonListItem#setOnBgColor
	 */
	public void setOnBgColor(Color color) {
		commonItem.setOnBgColor(color);
	}

	/**
	 * Returns the ON background color.
	 * 
	 * @return	the background color
	 * @see CommonListItem#getOnBgColor
	 */
	public Color getOnBgColor() {
		return commonItem.getOnBgColor();
	}

	/**
	 * Returns the ON label.
	 * 
	 * @return	the ON label
	 * @see CommonListItem#getOnLabel
	 */
	public String getOnLabel() {
		return commonItem.getOnLabel();
	}

	/**
	 * Change the OFF state Bitmap for the commonItem with all its consequences.
	 * The encoding is unchanged (only the object is changed)
	 * 
	 * @param bitmap	the new OFF bitmap to use
	 * @see CommonListItem#setOffBitmap
	 * @see CommonListItem#setOffSrc(URI)
	 */
	public void setOffBitmap(IBitmap bitmap) {
		commonItem.setOffBitmap(bitmap);
	}

	/**
	 * Change the OFF URL for the commonItem.
	 * 
	 * @param uri	the URL of new bitmap to use
	 * @see #setOffSrc(URI, boolean)
	 */
	public void setOffSrc(URI uri) {
		setOffSrc(uri, false);
	}
	
	/**
	 * Change the OFF URL for the commonItem with all its consequences.
	 * 
	 * @param uri	the URL of the new bitmap to use
	 * @param reload	whether the data of the image must be reloaded
	 * @see #setOffSrc(URI)
	 */
	public void setOffSrc(URI uri, boolean reload) {
		commonItem.setOffSrc(uri, reload);
	}

	/**
	 * Retrieves the OFF URL.
	 * 
	 * @return	the OFF URL
	 * @see #getOffBitmap
	 * @see CommonListItem#getOffSrc
	 */
	public URI getOffSrc() {
		return commonItem.getOffSrc();
	}

	/**
	 * Returns the OFF Bitmap.
	 * 
	 * @return	the OFF Bitmap
	 * @see #getOffSrc
	 * @see CommonListItem#getOffBitmap
	 */
	public IBitmap getOffBitmap() {
		return commonItem.getOffBitmap();
	}

	/**
	 * Sets the off text color that will be used
	 * for the common item.
	 * 
	 * @param color	the OFF color
	 * @see CommonListItem#setOffColor
	 */
	public void setOffColor(Color color) {
		commonItem.setOffColor(color);
	}

	/**
	 * Returns the OFF text color.
	 * 
	 * @return			the OFF color
	 * @see CommonListItem#getOffColor
	 */
	public Color getOffColor() {
		return commonItem.getOffColor();
	}

	/**
	 * Sets the OFF background of the common OFF item.
	 * 
	 * @param color	the background color
	 * @see CommonListItem#setOffBgColor
	 */
	public void setOffBgColor(Color color) {
		commonItem.setOffBgColor(color);
	}
	
	/**
	 * Returns the OFF background color.
	 * 
	 * @return	the background color
	 * @see CommonListItem#getOffBgColor
	 */
	public Color getOffBgColor() {
		return commonItem.getOffBgColor();
	}

	/**
	 * Returns the OFF label.
	 * 
	 * @return	the OFF label
	 * @see CommonListItem#getOffLabel
	 */
	public String getOffLabel() {
		return commonItem.getOffLabel();
	}

	/**
	 * Change the INT state Bitmap for the commonItem with all its consequences.
	 * The encoding is unchanged (only the object is changed)
	 * 
	 * @param bitmap	the new INT bitmap to use
	 * @see CommonListItem#setIntBitmap
	 * @see CommonListItem#setIntSrc(URI)
	 */
	public void setIntBitmap(IBitmap bitmap) {
		commonItem.setIntBitmap(bitmap);
	}

	/**
	 * Change the Int URL for the commonItem.
	 * 
	 * @param uri	the URL of new bitmap to use
	 * @see #setIntSrc(URI, boolean)
	 */
	public void setIntSrc(URI uri) {
		setIntSrc(uri, false);
	}
	
	/**
	 * Change the Int URL for the commonItem with all its consequences.
	 * 
	 * @param uri	the URL of the new bitmap to use
	 * @param reload	whether the data of the image must be reloaded
	 */
	public void setIntSrc(URI uri, boolean reload) {
		commonItem.setIntSrc(uri, reload);
	}

	/**
	 * Retrieves the INT URL.
	 * 
	 * @return	the INT URL
	 * @see #getIntBitmap
	 * @see CommonListItem#getIntSrc
	 */
	public URI getIntSrc() {
		return commonItem.getIntSrc();
	}

	/**
	 * Returns the INT Bitmap.
	 * 
	 * @return	the INT Bitmap
	 * @see #getIntSrc
	 * @see CommonListItem#getIntBitmap
	 */
	public IBitmap getIntBitmap() {
		return commonItem.getIntBitmap();
	}

	/**
	 * Sets the INT text color that will be used
	 * for the common item.
	 * 
	 * @param color	the INT color
	 * @see CommonListItem#setIntColor
	 */
	public void setIntColor(Color color) {
		commonItem.setIntColor(color);
	}

	/**
	 * Returns the INT text color.
	 * 
	 * @return			the INT color
	 * @see CommonListItem#getIntColor
	 */
	public Color getIntColor() {
		return commonItem.getIntColor();
	}

	/**
	 * Sets the INT background of the common INT item.
	 * 
	 * @param color	the background color
	 * @see CommonListItem#setIntBgColor
	 */
	public void setIntBgColor(Color color) {
		commonItem.setIntBgColor(color);
	}
	
	/**
	 * Returns the INT background color.
	 * 
	 * @return	the background color
	 * @see CommonListItem#getIntBgColor
	 */
	public Color getIntBgColor() {
		return commonItem.getIntBgColor();
	}

	/**
	 * Returns the INT label.
	 * 
	 * @return	the INT label
	 * @see CommonListItem#getIntLabel
	 */
	public String getIntLabel() {
		return commonItem.getIntLabel();
	}

	/**
	 * Sets the width of each item.
	 * 
	 * @param width		the width of the item
	 */
	public void setItemWidth(int width) {
		commonItem.setWidth(width);
	}

	/**
	 * Returns the width of each item.
	 * 
	 * @return		the width of the item
	 * @see CommonListItem#getWidth
	 */
	public int getItemWidth() {
		return commonItem.getWidth();
	}

	/**
	 * Sets the height of each item.
	 * 
	 * @param height		the height of the item
	 */
	public void setItemHeight(int height) {
		commonItem.setHeight(height);
	}

	/**
	 * Returns the height of each item.
	 * 
	 * @return		the height of the item
	 * @see CommonListItem#getHeight
	 */
	public int getItemHeight() {
		return commonItem.getHeight();
	}

	/**
	 * Sets the vertical label alignment when the item displays a label. The value 
	 * is expressed with one of the fields describing the Y presentation property 
	 * values. This alignment static property is defined with the 
	 * CONSTANTS describing the Y-Alignment :
	 *	<ul>
	 *	<li>Y_ALIGN_TOP
	 *	<li>Y_ALIGN_MIDDLE
	 *	<li>Y_ALIGN_BOTTOM
	 *	</ul>	
	 * 
	 * @param labelYAlignment	the vertical alignment for labels
	 * @see CommonListItem#setLabelVAlign
	 */
	public void setLabelVAlign(short labelYAlignment) {
		commonItem.setLabelVAlign(labelYAlignment);
	}

	/**
	 * Gets the vertical label alignment when the item displays a label. The value 
	 * is expressed with one of the fields describing the Y presentation property value. 
	 * This alignment static property is defined with the CONSTANTS describing the 
	 * Y-Alignment :
	 *	<ul>
	 *	<li>Y_ALIGN_TOP
	 *	<li>Y_ALIGN_MIDDLE
	 *	<li>Y_ALIGN_BOTTOM
	 *	</ul>	
	 * 
	 * @return	the vertical alignment for labels
	 * @see DisplayableObject#getYAlign
	 */
	public short getLabelVAlign() {
		return commonItem.getLabelVAlign();
	}

	/**
	 * Sets the horizontal label alignement when the item displays a label. The value 
	 * is expressed with one of the fields describing the X presentation property values. 
	 * This alignment static property is defined with the 
	 * CONSTANTS describing the X-Alignment :
	 *	<ul>
	 *	<li>X_ALIGN_LEFT
	 *	<li>X_ALIGN_CENTER
	 *	<li>X_ALIGN_RIGHT
	 *	</ul>	
	 * 
	 * @param labelXAlignment	the horizontal alignment for labels
	 * @see CommonListItem#setLabelHAlign
	 */
	public void setLabelHAlign(short labelXAlignment) {
		commonItem.setLabelHAlign(labelXAlignment);
	}

	/**
	 * Gets the horizontal label alignment when the item displays a label. The value 
	 * is expressed with one of the fields describing the X presentation property values. 
	 * This alignment static property is defined with the CONSTANTS describing the 
	 * X-Alignment :
	 *	<ul>
	 *	<li>X_ALIGN_LEFT
	 *	<li>X_ALIGN_CENTER
	 *	<li>X_ALIGN_RIGHT
	 *	</ul>	
	 * 
	 * @return	the horizontal alignment for labels
	 * @see CommonListItem#getLabelHAlign
	 */
	public short getLabelHAlign() {
		return commonItem.getLabelHAlign();
	}

	/**
	 * Sets the vertical offset of the item to locate label when the
	 * YAlign is defined.
	 * 
	 * @param offset	the label vertical offset
	 * @see CommonListItem#setLabelYOffset
	 */
	public void setLabelYOffset(int offset) {
		commonItem.setLabelYOffset(offset);
	}

	/**
	 * Returns the vertical offset of the item to locate label when the
	 * YAlign is defined.
	 * 
	 * @return	the label vertical offset
	 * @see CommonListItem#getLabelYOffset
	 */
	public int getLabelYOffset() {
		return commonItem.getLabelYOffset();
	}

	/**
	 * Sets the horizontal offset of the item to locate label when the
	 * XAlign is defined.
	 * 
	 * @param offset	the label horizontal offset
	 * @see CommonListItem#setLabelXOffset
	 */
	public void setLabelXOffset(int offset) {
		commonItem.setLabelXOffset(offset);
	}

	/**
	 * Returns the horizontal offset of the item to locate label when the
	 * XAlign is defined.
	 * 
	 * @return	the label horizontal offset
	 * @see CommonListItem#getLabelXOffset
	 */
	public int getLabelXOffset() {
		return commonItem.getLabelXOffset();
	}
	/**
	 * Returns the text color of the common item that will be used by items
	 * having no related value. Falls back to the widget's own text color.
	 * 
	 * @return			the text item color
	 */
	Color getItemFgColor() {
		// The common item's colour takes precedence; if it is null, the list's own text colour is
		// used.
		if (commonItem.getFgColor() != null)
			return commonItem.getFgColor();
		return getFgColor();
	}
	/**
	 * Returns the background common item that will be used by items
	 * having no related value.
	 * 
	 * @return			the background item color
	 */
	Color getItemBgColor() {
		return commonItem.getLocalBgColor();
	}

	/**
	 * Sets the type of the list token.
	 * With type 0, an item is validated only when clicked or when
	 * enter or space is pressed. With type 1, an item is validated as soon
	 * as it is reached with the pointer device or the keyboard arrows.
	 * 
	 * @param type	the type of list token. 
	 */
	public void setType(short type) {
		this.type = type;
	}

	/**
	 * Returns the type of the list token. Default value is 0.
	 * 
	 * @return	the type of the list token. 
	 */
	public short getType() {
		return type;
	}

	/** 
	 *  Call <code>super.writeObject()</code> and write specialized data.
	 *   Called when serializing an object
	 *  @param out output stream
	 */
	public void writeObject(MLRFObjectOutputStream out) throws IOException {
		// Positions are settled first so that the written tokens and wrapper size describe the
		// final layout rather than a stale one.
		if(mustBeReset)
			resetItemsPositions();
		super.writeObject(out);
		out.writeISO(href);
		out.writeISO(doubleclick);
		out.writeShort(type);
		out.writeShort(scrollingMotion);
		out.writeISO(stateID);
		out.writeBoolean(multiSelection);
		out.writeColor(focusColor);
		out.writeObject(selected);
		// The order of these writes must match readObject field for field; any change to one side
		// has to be made on the other.
		out.writeExistingObject(commonItem);

		int len = selectedObjects.size();
		out.writeSmallInt(len);
		for (int i = 0; i < len; i++)
			out.writeObject((MlrfSerializable)selectedObjects.elementAt(i));
	}

	/** 
	 *  Call <code>super.readObject()</code> and read specialized data.
	 *   Called when deserializing an object
	 *  @param in input stream
	 */
	public void readObject(MLRFObjectInputStream in) throws IOException {
		super.readObject(in);
		// Positions were fixed in writeObject before the tokens were written, so the restored
		// layout is kept and not recomputed.
		mustBeReset = false;
		href = in.readISO();
		doubleclick = in.readISO();
		type = in.readShort();
		scrollingMotion = in.readShort();
		stateID = in.readISO();
		multiSelection = in.readBoolean();
		focusColor = in.readColor();
		// The hovered or keyboard-reached item is restored as well, so a list read back
		// mid-interaction still has the same item pending validation.
		selected = (ListItem) in.readObject();	
		in.readExistingObject(commonItem);

		// The selection is read back in its original order, so the first selected item and the
		// order of ids in the href query survive the round trip.
		int len = in.readSmallInt();
		for (int i = 0; i < len; i++)
			selectedObjects.addElement(in.readObject());
	}	
}
