package com.ibm.ive.mlrf.p3ml.widgets;

import com.ibm.ive.mlrf.HyperlinkEvent;
import com.ibm.ive.mlrf.p3ml.apis.IListElement;
import com.ibm.ive.mlrf.p3ml.apis.IListItem;
import com.ibm.ive.mlrf.widgets.DecoredContainer;
import com.ibm.ive.mlrf.widgets.DisplayableObject;
import com.ibm.ive.mlrf.widgets.HyperlinkActivator;
import com.ibm.ive.mlrf.widgets.InputEventManager;
import com.ibm.ive.mlrf.widgets.MouseSimulator;
import com.ibm.ive.mlrf.widgets.ScrollingContainer;
import com.ibm.ive.mlrf.widgets.ScrollingWrapper;
import com.ibm.ive.mlrf.widgets.SwitchAction;
import com.ibm.ive.mlrf.widgets.TokensWrapper;
import com.ibm.ive.pgl.Color;
import com.ibm.ive.pgl.IBitmap;
import com.ibm.ive.pgl.IDoubleBufferOutputDevice;
import com.ibm.ive.pgl.IMask;
import com.ibm.ive.pgl.IOutputDevice;
import com.ibm.ive.pgl.KeyEvent;
import com.ibm.ive.pgl.MLRF;
import com.ibm.ive.pgl.MouseEvent;
import com.ibm.ive.pgl.Rectangle;
import com.ibm.ive.pgl.event.FocusListener;
import com.ibm.ive.pgl.event.MouseListener;
import com.ibm.ive.pgl.event.UserEvent;
import com.ibm.ive.util.uri.URI;

import java.util.Vector;

/**
 * ListToken is a scrollable list of selectable items, with a border,
 * a focus and hyperlink actions.
 */
public class ListToken extends ScrollingContainer 
implements IListElement, MouseListener, FocusListener, HyperlinkActivator {

	
	/**
	 * The state identifier of this token
	 */
	private String stateID = null;
	/**
	 * The selected items
	 */
	private Vector selectedObjects = new Vector();
	/**
	 * The action represented by the knob
	 */
	private SwitchAction action;
	/**
	 * The double click action (if any) represented by the token
	 */
	private String doubleclick = null;
	/**
	 * The scrolling motion of this object (0: vertical, 1: horizontal)
	 */
	private short scrollingMotion = 0;
	/**
	 * A flag which indicates whether the multiselection is enabled or not
	 */
	private boolean multiSelection = false;
	/**
	 * The last left Mouse Pressed event
	 */
	private long lastPressedEvent;
	/**
	 * The item currently pressed or focused
	 */
	private ListItem selected;
	/**
	 * A falg which indicates that this display object has the focus
	 */
	private boolean hasFocus = false;
	/**
	 * The color of the border when the focus is on this widget
	 */
	private Color focusColor = null;
	/**
	 * The common item used when creating a ListItem with newItem
	 */
	private CommonListItem commonItem;
	/**
	 * Informs that the items positions are not up to date
	 */
	private boolean mustBeReset;
	

	/**
	 * Creates a new empty ListToken.
	 */
	public ListToken() {
		super(new ScrollingWrapper(new TokensWrapper()));
		action = new SwitchAction(TOGGLE);
		commonItem = new CommonListItem();
		commonItem.setContainer(this);
		mustBeReset = true;
		lastPressedEvent = 0;
	}
	
	public Vector computeDisplayedTokens() {
		if (mustBeReset)
			resetItemsPositions();
		// A vertical scrolling
		if (scrollingMotion == VERTICALMOTION)
			return computeVerticalDisplayedItems();
		else
			return computeHorizontalDisplayedItems();
			
	}
	
	/**
	 * Computes the vertical displayed items in case of a vertical scrolling.
	 */
	protected Vector computeVerticalDisplayedItems() {
		
		// First compute the clip rectangle
		// (clipY, clipY+clipHeight)
		Rectangle rect = getInsetRect();
		int clipY = rect.y;
		int clipHeight = rect.height;
		
		// Compute the list of the displayable tokens (the visible ones)
		Vector tokens = getTokens();
		int len = tokens.size();
		Vector displayedTokens = new Vector(len);
		
		// Compute the index of the token which could start displayed
		// 1) Compute the index of the token which start at the top of the offset y
		int i = 0;
		int h = commonItem._getHeight();
		// When the common item has no fixed height (-1), the scan starts from the first item.
		if (h != -1) {
			// The fixed item height gives a first guess of the first visible index; for example an
			// offset of 95 with items 20 high starts the search at index 4. The loop below then
			// steps back while the previous item still reaches into the clip rectangle.
			i = getScrollingWrapper().getYScrollingOffset() / h;
			// Stepping back stops at index 0 or at the first preceding item that ends above the
			// clip top, so no partly visible item is skipped.
			for (; i > 0; i--) {
				ListItem token = (ListItem) tokens.elementAt(i-1);
				int yToken = token.getYPage();
				int dyToken = yToken +  token.getHeight();
				if (dyToken < clipY)
					break;
			}
		}
		
		// Items are laid out in order along the scrolling axis, so the first item starting below
		// the clip bottom ends the scan and later items are never examined.
		for (; i < len; i++) {
			ListItem token = (ListItem) tokens.elementAt(i);
			// take into account the rects in page
			
			int yToken = token.getYPage();
			int dyToken = yToken +  token.getHeight();
			
			
			// The token does not intersect the clip rect 
			// according y constraints, then do not add it
			if (yToken > clipY + clipHeight)
				break;
			if (dyToken < clipY)
				continue;
			
			displayedTokens.addElement(token);
		}
		
		
		return displayedTokens;
	}
	
	/**
	 * Computes the horizontal displayed items in case of a horizontal scrolling.
	 */
	protected Vector computeHorizontalDisplayedItems() {
				
		// First compute the clip rectangle
		// (clipX, clipX+clipWidth)
		Rectangle rect = getClipRect();
		int clipX = rect.x;
		int clipWidth = rect.width;
		
		// Compute the list of the displayable tokens (the visible ones)
		Vector tokens = getTokens();
		int len = tokens.size();
		Vector displayedTokens = new Vector(len);
		
			
		// Compute the index of the token which could start displayed
		// 1) Compute the index of the token which start at the left of the offset x
		int i = 0;
		int w = commonItem._getWidth();
		if (w != -1) {
			i = getScrollingWrapper().getXScrollingOffset() / w;
			for (; i > 0; i--) {
				ListItem token = (ListItem) tokens.elementAt(i-1);
				int xToken = token.getXPage();
				int dxToken = xToken +  token.getWidth();
				if (dxToken < clipX)
					break;
			}
		}
		
		// The loop restarts at index 0, so the starting index computed above is not used and every
		// item up to the clip right edge is scanned.
		for (i = 0; i < len; i++) {
			ListItem token = (ListItem) tokens.elementAt(i);
			// take into account the rects in page
			
			int xToken = token.getXPage();
			int dxToken = xToken +  token.getWidth();
				
			
			
			// The token does not intersect the clip rect 
			// according x constraints, then do not add it
			if (xToken > clipX + clipWidth)
				break;
			if (dxToken < clipX)
				continue;
			
			displayedTokens.addElement(token);
		}
		
		
		return displayedTokens;
	}
	
	
	/**
	 * @see com.ibm.ive.mlrf.p3ml.apis.IListElement#setMultiSelection(boolean)
	 */
	public void setMultiSelection(boolean newState) {
		// Setting the same mode again leaves the current selection untouched.
		if (multiSelection == newState)
			return;
		multiSelection = newState;
			
		ListItem mostSelectedItem = null;
		// When switching modes, a single selected item is kept selected; with several selected
		// items none is kept, and all of them are set to the unselected state.
		if (selectedObjects.size() == 1)
			mostSelectedItem = (ListItem) selectedObjects.elementAt(0);
		resetSelectedItems(mostSelectedItem);
	}
	
	/**
	 * @see com.ibm.ive.mlrf.p3ml.apis.IListElement#getMultiSelection()
	 */
	public boolean getMultiSelection() {
		return multiSelection;
	}
	
	/**
	 * Resets to the unselected state all the items
	 * except for the most selected one if any
	 * @param mostSelectedItem the item which must be set as selected
	 */
	protected void resetSelectedItems(ListItem mostSelectedItem) {
		int length = selectedObjects.size();
		if (length == 0)
			return;
		// The selection is copied first, since changing an item's state may change the selected
		// vector while it is being walked.
		ListItem[] items = new ListItem[length];
		selectedObjects.copyInto(items);
		for (int i=0; i<length; i++)
			if (items[i] != mostSelectedItem) 
				items[i].setState(false);
	}
	
	/**
	 * <p>Installs the input event listeners on the InputEventManager
	 */
	public void installInputEventListenersOn(InputEventManager inputMgr) {
		if (requestsMouseEvents())
			inputMgr.addMouseListener(this);
	}
	
	/**
	 * <p>Uninstalls the input event listeners from the InputEventManager
	 */
	public void uninstallInputEventListenersFrom(InputEventManager inputMgr) {
		if (requestsMouseEvents()) {
			// Any pending periodic action is stopped before the listener goes, so no timer keeps
			// firing for a list that no longer gets mouse events.
			action.interrupt();
			inputMgr.removeMouseListener(this);
		}
	}
	
	/**
	 * Adds a item to the current selection
	 */
	protected void addToSelectedItems(ListItem item) {
		// In single-selection mode the previous item is set off and redrawn before the new one is
		// appended, so the vector holds at most one item.
		if ((!multiSelection) && (! selectedObjects.isEmpty())) {
	
			// Deselect the item
			ListItem _item = (ListItem) selectedObjects.elementAt(0);
			_item.setState(false);
			_item.refresh();
		}
		selectedObjects.addElement(item);
	}
	
	/**
	 * Removes a item to the selection
	 */
	protected void removeFromSelectedItems(ListItem item) {
		selectedObjects.removeElement(item);
	}
	
	
	/**
	 * Returns the first item which accepts a mouse event at the given position.
	 * @return the found item, or null
	 */
	protected ListItem seekForItem(int x, int y) {
 		Vector tokens = getTokens();
 		int length = tokens.size();
 		for (int i = 0; i < length; i++) {
 			ListItem aListItem = (ListItem) tokens.elementAt(i);
 			// The first matching item in list order wins when items overlap.
 			if (aListItem.wantsNRMouseEvent(x, y)) 
 				return aListItem;
 		}
 		return null;
 	}
 	
	/**
	 * 
	 * Notification called when the mouse is pressed in the receiver area.
	 * @param x,y the mouse coordinates of the click
	 * @param timestamp the time when the click occurs
	 * @return `true,' if the event has been consumed by the receiver, `false' if listeners below the
	 * receiver can be notified with the event.
	 */
	public boolean mousePressed(int x, int y, long timestamp) {
 		// When selected is not null, then we have discover a button where this button is current pressed
 		if (selected == null) {
 			selected = seekForItem(x, y);
 			if (selected != null) {	
 						selected.setHasFocus(true);
 						selected.syncRefresh();
					 	action.mousePressedOn(this, selected, new MouseEvent(this, 0, x, y, timestamp));
 			}	
 		} else if ((doubleclick != null)
 					&& (timestamp - lastPressedEvent <= MLRF.DoubleClickPeriod)
 					&& (selected.wantsNRMouseEvent(x,y))) {
			selected.setState(true);
			resetSelectedItems(selected);
			activateDoubleClickLink(x, y, timestamp);
			selected.setHasFocus(false);
			selected.syncRefresh();
 		} else if (! selected.wantsNRMouseEvent(x,y)) {
				// If the selected item is not the right one then search again another one
				// in order to simulate some drag and drop actions
			// Deselect the element
			selected.setHasFocus(false);
			selected.refresh();
					
			// Select another object
			selected = seekForItem(x, y);
			if (selected != null) {						
						selected.setHasFocus(true);
						selected.syncRefresh();
					 	action.mousePressedOn(this, selected, new MouseEvent(this, 0, x, y, timestamp));
			 	}
		}

		lastPressedEvent = timestamp;		
		
		if (!hasFocus())
			gainFocus();
		// Mouse presses are always consumed, even when no item is hit.
		return true;
	}
	
	
	public boolean mouseReleased(int x, int y, long timestamp) {
		if (selected != null) {
			selected.setHasFocus(false);
			selected.syncRefresh();
		}
			
		// The release action runs even when no item is pressed, in which case it receives null.
		action.mouseReleasedOn(this, selected, new MouseEvent(this, 1, x, y, timestamp));
		selected = null;
		// Releases are never consumed, so listeners below can still see them.
		return false;
	}
	
	
	public boolean mouseDragged(int x, int y, long timestamp) {
		// If a button is selected then check validation
		if (selected != null) {
			// While the drag stays on the pressed item, the event is consumed without any change.
			if (selected.wantsMouseEvent(x, y)) {
				return true;
			} else {
				// Else deactivate the selected button (we are a the the bottom of it)
				selected.setHasFocus(false);
				selected.syncRefresh();
				selected = null;
			} 
		}
		
 		selected = seekForItem(x, y);
 		if (selected != null) {	
				selected.setHasFocus(true);
				selected.syncRefresh();
			 	action.mouseDraggedOn(this, selected, new MouseEvent(this, 3, x, y, timestamp));
 			}	
 		
 			// A drag is consumed only when it lands on an item.
 			if (selected != null)
 				return true;
 			return false;
	}


	
	public boolean mouseExited(int x, int y, long timestamp) {
		if (selected != null) {
			selected.setHasFocus(false);
			selected.syncRefresh();
		}
		action.mouseExitedOn(this, selected, new MouseEvent(this, 2, x, y, timestamp));
		selected = null;
		return false;
	}
	
	public ListItem getStateNamed(String stateID) {
		Vector tokens = getTokens();
		int length = tokens.size();
		for (int i=0; i<length; i++) {
			ListItem token = (ListItem) tokens.elementAt(i);
			// Passing a null id throws here, unlike getItem(String), which returns null.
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
	 * Returns the number of items in the list.
	 * @return the number of items
	 */
	public int getSize() {
		return getTokens().size();
	}
	
	/**
	 * Returns the currently selected elements.
	 * @return a Vector of IListItem
	 */
	public Vector getSelectedItems() {
		// This returns the live selection vector, not a copy; changing it changes the list's
		// selection.
		return selectedObjects;
	}

	/**
	 * Returns the selected item.
	 * @return the selected item
	 */
	public IListItem getSelectedItem() {
		if (selectedObjects.size() == 0)
			return null;
		return (IListItem) selectedObjects.elementAt(0);
		}
		
	protected int computeHeight() {
		int height = getContainer().getHeight();
		// The border is counted on both sides, so a border of 2 adds 4 pixels.
		return height - getY(height) + 2 * getBorder();
	}
	
	protected int computeWidth() {
		int width = getContainer().getWidth();
		return width - getX(width) + 2 * getBorder();
	}
	
	
	 protected void displayArea(IOutputDevice outputDevice) {
	 		// Item positions are brought up to date before any drawing uses them.
	 		if (mustBeReset)
	 			resetItemsPositions();
	 		super.displayArea(outputDevice);
	 		displayFocus(outputDevice);
	 	}
	 	
	 	/**
	 	 * Display the focus if it's needed.
	 	 */
	 	void displayFocusEvent() {
	 		// A focus redraw outside a refreshable state is skipped.
	 		if (!canBeRefresh())
	 			return;
	 		IDoubleBufferOutputDevice od = getDBOutputDevice();
	 		if (od == null)
	 			return;
	 		
	 		// The double-buffer device is disposed even if drawing or blitting fails.
	 		try {
		 		displayOnlyFocus(od);
		 		od.blitIt();
	 		} finally {
	 			od.dispose();
	 		}
	 	}
	 	
	 	public void displayFocus(IOutputDevice outputDevice) {
	 		if (hasFocus())
	 			decoration.displayFocus(outputDevice, focusColor);
	 		else
	 			decoration.displayFocus(outputDevice, decoration.getBorderColor());
	 	}
	 	
	 	public void displayOnlyFocus(IOutputDevice outputDevice) {
	 		if (hasFocus())
	 			decoration.displayOnlyFocus(outputDevice, focusColor);
	 		else
	 			decoration.displayOnlyFocus(outputDevice, decoration.getBorderColor());
	 	}
	 	
	
 	 	
	/**
	 * Sends the double click hyperlink of this list.
	 */
	protected void activateDoubleClickLink(int x, int y, long timestamp) {
		sendHyperlink(7, doubleclick, new MouseEvent(this, 4, x, y, timestamp));
	}
	
	public void setBorder(int value) {
		decoration.setBorderWidth(value);
	}
	
	public void setBorderColor(Color aBorderColor) {
		decoration.setBorderColor(aBorderColor);
	}
		
	public Color getBorderColor() {
		return decoration.getBorderColor();
	}
			
	public int getBorder() {
		return decoration.getBorderWidth();
	}
	
	
	public void setScrollingMotion(short motion) {
		scrollingMotion = motion;
	}
	
	public void setScrollingMotion(String motion) {
		// Any value other than "HORIZONTAL", in any case, selects vertical scrolling; a null
		// motion throws.
		setScrollingMotion(("HORIZONTAL".equals(motion.toUpperCase())) ? HORIZONTALMOTION : VERTICALMOTION);
	}
	
	public short getScrollingMotion() {
		return scrollingMotion;
	}
	
	
	/**
	 * @see com.ibm.ive.mlrf.p3ml.apis.IListElement#newItem(String)
	 */
	public IListItem newItem(String id) {
		// Create a new item with datas copied from its common item
		ListItem item = new ListItem();
			
		item.setID(id);
		// Copy the state colors
		LabeledImageToken onState = commonItem.getONState();
		LabeledImageToken offState = commonItem.getOFFState();
		LabeledImageToken intermediateState = commonItem.getIntermediateState();
		item.getONState().setBitmapProxy(onState.getBitmapProxy());
		item.getOFFState().setBitmapProxy(offState.getBitmapProxy());
		item.getIntermediateState().setBitmapProxy(intermediateState.getBitmapProxy());
		// Copy the mask;
		item.setMaskProxy(commonItem.getMaskProxy());
		
		// Copy fg color
		item.setFgColor(commonItem.getLocalFgColor());
		item.setOnColor(onState.getLocalFgColor());
		item.setOffColor(offState.getLocalFgColor());
		item.setIntColor(intermediateState.getLocalFgColor());
		// Copy bg color
		item.setBgColor(commonItem.getLocalBgColor());
		item.setOnBgColor(onState.getLocalBgColor());
		item.setOffBgColor(offState.getLocalBgColor());
		item.setIntBgColor(intermediateState.getLocalBgColor());
		// label alignment
		item.setLabelHAlign(commonItem.getLabelHAlign());
		item.setLabelVAlign(commonItem.getLabelVAlign());
		// label offset
		item.setLabelXOffset(commonItem.getLabelXOffset());
		item.setLabelYOffset(commonItem.getLabelYOffset());
		// size
		item.setWidth(commonItem.getWidth());
		item.setHeight(commonItem.getHeight());
		return item;
	}

	/**
	 * @see com.ibm.ive.mlrf.p3ml.apis.IListElement#addItem(IListItem)
	 */
	public void addItem(IListItem item) {
		ListItem listItem = (ListItem) item;
		// The item's current state decides whether it joins or leaves the selection; in
		// single-selection mode, joining turns off the previously selected item.
		addToken(listItem);
		if (listItem.getState())
			addToSelectedItems(listItem);
		else
			removeFromSelectedItems(listItem);
		// Here, something must be refresh
		getScrollingWrapper().resetDisplayedTokens();
	}
	
	/**
	 * <p>Adds a token to the token container
	 */
	public void addToken(DisplayableObject token) {
		TokensWrapper tc = getTokensWrapper();
		tc.addToken(token);
		// Positions are recomputed lazily at the next display, scroll or show.
		mustBeReset = true;
	}
	
	/**
	 * Resets the position of the token in the token container
	 */
	protected void resetItemsPositions() {
		Vector itemList = getTokens();
		int itemSize = itemList.size();
		int px = 0;
		int py = 0;
		int maxWidth = 0;
		int maxHeight = 0;
		// Compute positions
		if (scrollingMotion == VERTICALMOTION) {
			for (int i=0; i<itemSize; i++) {
					ListItem item = (ListItem) itemList.elementAt(i);
					item.setX(px);
					item.setY(py);
					py += item.getHeight();
					maxWidth = (item.getWidth() > maxWidth) ? item.getWidth() : maxWidth;
			}
			maxHeight = py;
		} else {
			for (int i=0; i<itemSize; i++) {
					ListItem item = (ListItem) itemList.elementAt(i);
					item.setX(px);
					item.setY(py);
					px += item.getWidth();
					maxHeight = (item.getHeight() > maxHeight) ? item.getHeight() : maxHeight;
			}
			maxWidth = px;
		}
				
		// Reset the width and height
		TokensWrapper tc = getTokensWrapper();
		tc.setWidth(maxWidth);
		tc.setHeight(maxHeight);
		
		mustBeReset = false;
	}
	
	/**
	 * <p>Removes an item
	 */
	public void removeItem(IListItem item) {
		// Search the item index in the token container
		Vector itemList = getTokens();
		int index = itemList.indexOf(item);
		// Items that are not in the list are ignored.
		if (index == -1)
			return;
		
		ListItem listItem = (ListItem) item;
		// Remove the item
		TokensWrapper tw = getTokensWrapper();
		tw.removeToken(listItem);
		removeFromSelectedItems(listItem);
		
		// Recompute the position of the following items
		int size = itemList.size();
		if (scrollingMotion == VERTICALMOTION) {
			for (int i=index; i<size; i++) {
					ListItem aItem = (ListItem) itemList.elementAt(i);
					if (i > 0) {
						ListItem anotherItem = (ListItem) itemList.elementAt(i-1);
						aItem.setY(anotherItem.getY() + anotherItem.getHeight());
					} else {
						aItem.setY(0);
					}
			}
		} else {
			for (int i=index; i<size; i++) {
					ListItem aItem = (ListItem) itemList.elementAt(i);
					if (i > 0) {
						ListItem anotherItem = (ListItem) itemList.elementAt(i-1);
						aItem.setX(anotherItem.getX() + anotherItem.getWidth());
					} else {
						aItem.setX(0);
					}
			}
		}
		// Recompute the size of the container
		getScrollingWrapper().resetDisplayedTokens();
		
		if (scrollingMotion == VERTICALMOTION) {
			// The wrapper length shrinks by the removed item's size instead of a full relayout,
			// and the scroll offset is reset so it cannot point past the new end.
			tw._setHeight(tw.getHeight() - item.getHeight());
			getScrollingWrapper().resetYScrollingOffset();
		} else {
			tw._setWidth(tw.getWidth() - item.getWidth());
			getScrollingWrapper().resetXScrollingOffset();
		}
	}

	/**
	 * <p>Removes all the items
	 */
	public void removeAllItems() {
		TokensWrapper tw = getTokensWrapper();
		tw.removeAllTokens();
		selectedObjects.removeAllElements();
		// Recompute the size of the container
		getScrollingWrapper().resetDisplayedTokens();
		if (scrollingMotion == VERTICALMOTION) {
			// -1 is stored as the wrapper size on the scrolling axis once the list is empty.
			tw._setHeight(-1);
			getScrollingWrapper().resetYScrollingOffset();
		} else {
			tw._setWidth(-1);
			getScrollingWrapper().resetXScrollingOffset();
		}
	}	
	

	// -------------------
	// Action container
	// --------------------
	
	
	/**
	 * @see com.ibm.ive.mlrf.p3ml.apis.IListElement#setHRef(String)
	 */
	public void setHRef(String href) {
		action.setHRef(href);
	}
	
	public String getHRef() {
		return action.getHRef();
	}

	public void setOnPressed(String gotoText) {
		action.setOnPressed(gotoText);
	}
	
	
	public String getOnPressed() {
		return action.getOnPressed();
	}
	
	public void setOnReleased(String gotoText) {
		action.setOnReleased(gotoText);
	}
	
	public String getOnReleased() {
		return action.getOnReleased();
	}
	
	public void setOnDragged(String gotoText) {
		action.setOnDragged(gotoText);
	}
	
	public String getOnDragged() {
		return action.getOnDragged();
	}
	
	public void setOnExit(String gotoText) {
		action.setOnExit(gotoText);
	}
	
	public String getOnExit() {
		return action.getOnExit();
	}

	/**
	 * @see com.ibm.ive.mlrf.p3ml.apis.IListElement#setDoubleClick(String)
	 */
	public void setDoubleClick(String doubleclick) {
		this.doubleclick = doubleclick;
	}
	
	public String getDoubleClick() {
		return doubleclick;
	}
	
	// -------------------
	// Make visible some position 
	// --------------------
	
	/**
	 * @see com.ibm.ive.mlrf.p3ml.apis.IListElement#showItem(IListItem)
	 */
	public void showItem(IListItem item) {
		if (mustBeReset)
			resetItemsPositions();
		
		DisplayableObject dObject = (DisplayableObject) item;	
		if (!getTokens().contains(dObject))
			return;
		if (dObject.isPlentyVisible()) {
			dObject.refresh();
			return;
		}		
		// A fully visible item is only redrawn; otherwise the wrapper scrolls to reveal it.
		getScrollingWrapper().show(dObject);
	}
	
	public void showSelection() {
		if (mustBeReset)
			resetItemsPositions();
			
		if (selectedObjects.isEmpty())
			return;
		
		int length = selectedObjects.size();				
		ListItem shownItem = (ListItem) selectedObjects.elementAt(0);
		// With several items selected, the one nearest the start of the scrolling axis is shown.
		if (length != 1) {
			if (scrollingMotion == HORIZONTALMOTION) {
				int xToken = shownItem.getXPage();
				for (int i=1; i<length; i++) {
					ListItem item = (ListItem) selectedObjects.elementAt(i);	
						if (item.getXPage() < xToken) {
							xToken = item.getXPage();
							shownItem = item;
						}
				}
			} else {
				int yToken = shownItem.getYPage();
				for (int i=1; i<length; i++) {
					ListItem item = (ListItem) selectedObjects.elementAt(i);	
						if (item.getYPage() < yToken) {
							yToken = item.getYPage();
							shownItem = item;
						}
				}
			}
		}			
		showItem(shownItem);
	}

	
	// --------------- 
	// Access to the states
	// ---------------
	
	
	/**
	 * @see com.ibm.ive.mlrf.p3ml.apis.IListElement#getItem(String)
	 */
	public IListItem getItem(String id) {
		if (id == null)
			return null;		
 		Vector tokens = getTokens();
 		int length = tokens.size();
 		for (int i = 0; i < length; i++) {
 			ListItem aListItem = (ListItem) tokens.elementAt(i);	
 	 		if (id.equals(aListItem.getID()))
 	 			return aListItem;
 		}	
		return null;
	}
	
	/**
	 * @see com.ibm.ive.mlrf.p3ml.apis.IListElement#getItem(int)
	 */
	public IListItem getItem(int position) {
		// An out-of-range position throws instead of returning null.
		return (IListItem) getTokens().elementAt(position);
	}
	
	public Vector getItems(Vector ids) {
		Vector tokens = getTokens();
		int length = tokens.size();
		Vector selection = new Vector(ids.size());
		for (int i = 0; i < length; i++) {
 			ListItem aListItem = (ListItem) tokens.elementAt(i);	
 	 		// Results follow list order, not the order of the ids.
 	 		if (ids.contains(aListItem.getID()))
 	 			selection.addElement(aListItem);
 		}	
		return selection;
	}
	
	// ----------------------------
	// Scrolling methods
	// ---------------------------

	/**
	 * @see com.ibm.ive.mlrf.p3ml.apis.IListElement#scrollUp()
	 */
	public void scrollUp() {
		scrollUp(1);
	}
	
	/**
	 * @see com.ibm.ive.mlrf.p3ml.apis.IListElement#scrollUp(int)
	 */
	public void scrollUp(int offset) {
		int h = commonItem.getHeight();
		// Without a fixed item height the list scrolls by half its own height; otherwise it
		// scrolls by whole items, for example 3 items 20 high give 60 pixels.
		if (h == -1)
			scrollBy(-getHeight() / 2);
		else
			scrollBy(-offset * h);
	}
	
	protected void scrollUpTo(ListItem token) {
		
		int offset = 0;
		Rectangle rect = getInsetRect();
		if (scrollingMotion == VERTICALMOTION) {
			// The offset aligns the item's start with the inset start if it lies before it, or its
			// end with the inset end otherwise; for example, an item at y 150 and 20 high, with an
			// inset from 10 to 110, scrolls by 60.
			if (token.getYPage() < rect.y)
				offset = token.getYPage() - rect.y;
			else 
				offset = token.getYPage() + token.getHeight() - (rect.y + rect.height);
			getScrollingWrapper().scrollBy(0, offset);
		} else {
			if (token.getXPage() < rect.x)
				offset = token.getXPage() - rect.x;
			else
				offset = token.getXPage() + token.getWidth() - (rect.x + rect.width);
			getScrollingWrapper().scrollBy(offset, 0);
		}
	}

	/**
	 * @see com.ibm.ive.mlrf.p3ml.apis.IListElement#scrollDown()
	 */
	public void scrollDown() {
		scrollDown(1);
	}
	
	/**
	 * @see com.ibm.ive.mlrf.p3ml.apis.IListElement#scrollDown(int)
	 */
	public void scrollDown(int offset) {
		int h = commonItem.getHeight();
		if (h == -1)
			scrollBy(getHeight() / 2);
		else
			scrollBy(offset * h);
	}
	
	protected void scrollDownTo(ListItem token) {
		int offset = 0;
		Rectangle rect = getInsetRect();
		if (scrollingMotion == VERTICALMOTION) {
			if (token.getYPage() < rect.y)
				offset = token.getYPage() - rect.y;
			else 
				offset = token.getYPage() + token.getHeight() - (rect.y + rect.height);
			getScrollingWrapper().scrollBy(0, offset);
		} else {
			if (token.getXPage() < rect.x)
				offset = token.getXPage() - rect.x;
			else
				offset = token.getXPage() + token.getWidth() - (rect.x + rect.width);
			getScrollingWrapper().scrollBy(offset, 0);
		}
	}

	/**
	 * @see com.ibm.ive.mlrf.p3ml.apis.IListElement#scrollRight()
	 */
	public void scrollRight() {
		scrollRight(1);
	}
	
	/**
	 * @see com.ibm.ive.mlrf.p3ml.apis.IListElement#scrollRight(int)
	 */
	public void scrollRight(int offset) {
		int w = commonItem.getWidth();
		if (w == -1)
			scrollBy(getWidth() / 2);
		else
			scrollBy(offset * w);
	}
	
	/**
	 * @see com.ibm.ive.mlrf.p3ml.apis.IListElement#scrollLeft()
	 */
	public void scrollLeft() {
	
		scrollLeft(1);
	}
	
	/**
	 * @see com.ibm.ive.mlrf.p3ml.apis.IListElement#scrollLeft(int)
	 */
	public void scrollLeft(int offset) {
		int w = commonItem.getWidth();
		if (w == -1)
			scrollBy(-getWidth() / 2);
		else
			scrollBy(-offset * w);
	}
	
	protected void scrollBy(int offset) {
		if (mustBeReset)
			resetItemsPositions();	
			
		if (scrollingMotion == VERTICALMOTION) 
			getScrollingWrapper().scrollBy(0, offset);
		else
			getScrollingWrapper().scrollBy(offset, 0);
	}
	
	// ----------------------
	// commonItem access
	// ----------------------
	
	public CommonListItem getCommonItem() {
		return commonItem;
	}

	
	// ---------
	// Key Emulator
	// --------

	public void validateSelection() {
		// Keyboard validation needs both a focused item and a link; otherwise nothing changes.
		if (selected == null)
			return;
		
		if (getHRef() == null) {
			return;
		}
			
		selected.setState(true);					
 		sendHyperlink(6, getHRef(), null);
		selected.setHasFocus(false);
		selected.refresh();
			
	}
	

	public void keyPressedOnFocus(KeyEvent e) {
		
		// Keys are handled only while the list holds the focus.
		if (! hasFocus())
			return;
			
		if (scrollingMotion == VERTICALMOTION) {
			switch (e.getKeyCode()) {
				case MLRF.TAB:
					if (e.isShiftDown())
						getInputEventManager().previousFocus();
					else
						getInputEventManager().nextFocus();
						// The focus moves in both directions before the event is consumed.
						e.consumed();
						return;
				case MLRF.ARROW_UP:
					// Vertical arrows only move the focus, without validating; the horizontal
					// arrows below also validate the selection.
					_moveToPreviousItem();
					e.consumed();
					return;
				case MLRF.ARROW_DOWN:
					_moveToNextItem();
					e.consumed();
					return;
				case MLRF.ENTER:
					if (selected != null)
						activateHyperlink(HyperlinkEvent.HREF, getHRef(), selected, e);
					e.consumed();
					return;
			}	
		} else {
			switch (e.getKeyCode()) {
			case MLRF.TAB:
				if (e.isShiftDown())
					getInputEventManager().previousFocus();
				else
					getInputEventManager().nextFocus();
					e.consumed();
					return;
			case MLRF.ARROW_LEFT:
				moveToPreviousItem();
				e.consumed();
				// Unlike the other keys, left falls through to the space check below, which finds
				// a different key character and does nothing.
				break;
			case MLRF.ARROW_RIGHT:
				moveToNextItem();
				e.consumed();
				return;
			case MLRF.ENTER:
				if (selected != null)
					activateHyperlink(HyperlinkEvent.HREF, getHRef(), selected, e);
				e.consumed();
				return;
			}	
		}			
		// Space toggles the focused item the same way as Enter.
		if (e.getKeyChar() == ' ') {
			if (selected != null)
				activateHyperlink(HyperlinkEvent.HREF, getHRef(), selected, e);
			e.consumed();
		}
	}
	

	
	public void keyTypedOnFocus(KeyEvent e) {
	}
	
	public void keyReleasedOnFocus(KeyEvent e) {
	}
	
	
	/**
	 * Move to next item
	 */
	public void moveToNextItem() {
		_moveToNextItem();
		validateSelection();
	}
	
	void _moveToNextItem() {
		
		// If there is no items displayed on the screen then return
		Vector dObjects = getScrollingWrapper().getDisplayedTokens();
		// Keyboard navigation does nothing while no items are displayed.
		if (dObjects.size() == 0)
			return;
		
		// If there is no selected and focus item then select the item following the first selected item
		Vector tokens = getTokens();
		
		if (selected == null) {
			if (selectedObjects.size() == 0) {
				selected = (ListItem) tokens.elementAt(0);
			} else {
				ListItem prevSelected = (ListItem) selectedObjects.elementAt(0);
				// With no focused item, the focus goes to the item after the first selected one,
				// limited to the last item.
				int i = tokens.indexOf(prevSelected) + 1;
				i = (i < tokens.size()) ? i : tokens.size() - 1;
				selected = (ListItem) tokens.elementAt(i);
			}
		} else {
				selected.setHasFocus(false);
				selected.syncRefresh();
				
				// Try to select the following item
				int i = tokens.indexOf(selected)+1;
				// At the last item the focus stays where it is.
				if (i < tokens.size())
					selected = (ListItem) tokens.elementAt(i);
		}
			
		// Scrolling management
		// After selection, scroll down if needed in order to show the selected object 
		if (! isFullyShowing(selected))
			scrollDownTo(selected);
		// The new focus is drawn and reported to the action after scrolling, so the redraw happens
		// at its visible place.
		selected.setHasFocus(true);
		selected.syncRefresh();
		action.mousePressedOn(this, selected, null);
	}

	/**
	 * Move to the previous item.
	 */
	public void moveToPreviousItem() {
		_moveToPreviousItem();
		validateSelection();
	}
	
	void _moveToPreviousItem() {
				
		// If there is no items displayed on the screen then return
		Vector dObjects = getScrollingWrapper().getDisplayedTokens();
		if (dObjects.size() == 0)
			return;
		
		// If there is no selected and focus item then select the previous of the last selected item
		Vector tokens = getTokens();
		
		if (selected == null) {
			if (selectedObjects.size() == 0) {
				selected = (ListItem) tokens.elementAt(tokens.size() - 1);
			} else {
				ListItem prevSelected = (ListItem) selectedObjects.elementAt(selectedObjects.size() - 1);
				// Navigating backwards starts from the last selected item and stops at index 0.
				int i = tokens.indexOf(prevSelected) - 1;
				i = (i >= 0) ? i : 0;
				selected = (ListItem) tokens.elementAt(i);
			}
		} else {
				selected.setHasFocus(false);
				selected.syncRefresh();
				
				// Try to select the previous item
				int i = tokens.indexOf(selected)-1;
				if (i >= 0)
					selected = (ListItem) tokens.elementAt(i);
		}
			
		// Scrolling management
		// After selection, scroll up if needed in order to show the selected object 
		if (! isFullyShowing(selected))
			scrollUpTo(selected);
		selected.setHasFocus(true);
		selected.syncRefresh();
		action.mousePressedOn(this, selected, null);

	}
	
	public void activateHyperlink(int hyperlinkID, String href, Object token, UserEvent event) {
		// If there is no current selected item then skip the event
		if (token == null)
			return;
		
		// If there is no link then skip the event
		if (href == null) {
			return;
		}
		ListItem aListItem = (ListItem) token;
		// Enter and space toggle the item before the link is sent, so the toggled selection is
		// what the link carries.
		aListItem.setState(! aListItem.getState());
		sendHyperlink(hyperlinkID, href, event);
		aListItem.setHasFocus(false);
		aListItem.refresh();
	}
	
	protected void sendHyperlink(int hyperlinkID, String href, UserEvent event) {
		if (href == null)
			return;
		
		// Get the data to send with the action
		String content = "";
		
		// Write the content
		int length = selectedObjects.size();
		if (length > 0) {
			for (int i=0; i<length-1; i++) {
				content+=((ListItem) selectedObjects.elementAt(i)).getID() + ";";
			}
			content += ((ListItem) selectedObjects.elementAt(length-1)).getID();
		}

	 	// Send the event as an absolute path
		sendHyperlinkEvent(new HyperlinkEvent(this, getFile().getBase(), href + "?" + content, hyperlinkID, event));
	}
	
	public int getScrollingHeight() { 
		return getHeight(); 
	}
	
	public int getScrollingWidth() { 
		return getWidth(); 
	}

	
	/**
	 * @return the color of the focus
	 */
	public Color getFocusColor() {
		return focusColor;
	}

	/**
	 * Sets the color of the focus;
	 * @param color a color
	 */
	public void setFocusColor(Color color) {
		this.focusColor = color;
	}
	
	/**
	 * Indicates whether an item is plenty visible or not.
	 */
	public boolean isFullyShowing(DisplayableObject dObject) {
		Rectangle rect = dObject.getClipRect();
		Rectangle iRect = getInsetRect();
		if (scrollingMotion == VERTICALMOTION) {
			// Only the scrolling axis is checked; an item cut off on the other axis still counts
			// as fully showing.
			if ((rect.y >= iRect.y) && 
				(rect.y+rect.height <= iRect.y+iRect.height))
			return true;
		} else {
			if ((rect.x >= iRect.x) && 
				(rect.x+rect.width <= iRect.x+iRect.width))
				return true;
			
		}
		return false;
	}
	
	// -------------------------
	// CommonItem access methods
	// -------------------------
	
	public IMask getMaskBitmap() {
		return commonItem.getMaskBitmap();
	}
	
	public URI getMask() {
		return commonItem.getMask();
	}
	
	public void setMask(URI aMask) {
		setMask(aMask, false);
	} 
	 
	public void setMask(URI aMask, boolean delay) {
		commonItem.setMask(aMask, delay);
	}
		
	public void setMaskBitmap(IBitmap mask) {
		commonItem.setMaskBitmap(mask);
	}
	
	public void setMaskBitmap(IMask mask) {
		commonItem.setMaskBitmap(mask);
	}
 		
		protected DecoredContainer getScrollingContent() {
			return getTokensWrapper();
		}

		protected boolean hasToDisplayEditMode() {
			// A visible border, meaning a nonzero width with a color, turns off the edit-mode
			// display.
			if ((getBorder() != 0) && (getBorderColor() != null))
				return false;
			return true;
				
		}
	
		public void setOnBitmap(IBitmap onBitmap) {
			commonItem.setOnBitmap(onBitmap);
		}
	
		public void setOnSrc(URI onSrc) {
			setOnSrc(onSrc, false);
		}
	
		public void setOnSrc(URI onSrc, boolean delay) {
			commonItem.setOnSrc(onSrc, delay);
		}
	
		public URI getOnSrc() {
			return commonItem.getOnSrc();
		}
		
		public IBitmap getOnBitmap() {
			return commonItem.getOnBitmap();
		}
	
		public void setOnColor(Color onColor) {
			commonItem.setOnColor(onColor);
		}
		
		public Color getOnColor() {
			return commonItem.getOnColor();
		}
		
		public void setOnBgColor(Color onColor) {
			commonItem.setOnBgColor(onColor);
		}
	
		public Color getOnBgColor() {
			return commonItem.getOnBgColor();
		}
	
		public String getOnLabel()   {
			return commonItem.getOnLabel();
		}
		
		public void setOffBitmap(IBitmap offBitmap) {
			commonItem.setOffBitmap(offBitmap);
		}
	
		public void setOffSrc(URI offSrc) {
			setOffSrc(offSrc, false);
		}
	
		public void setOffSrc(URI offSrc, boolean delay) {
			commonItem.setOffSrc(offSrc, delay);
		}
	
		public URI getOffSrc() {
			return commonItem.getOffSrc();
		}
		
		public IBitmap getOffBitmap() {
			return commonItem.getOffBitmap();
		}
	
		public void setOffColor(Color offColor) {
			commonItem.setOffColor(offColor);
		}
	
		public Color getOffColor() {
			return commonItem.getOffColor();
		}
			
		public void setOffBgColor(Color onColor) {
			commonItem.setOffBgColor(onColor);
		}
		
		public Color getOffBgColor() {
			return commonItem.getOffBgColor();
		}
		
		public String getOffLabel()   {
			return commonItem.getOffLabel();
		}
	
		public void setIntBitmap(IBitmap intBitmap) {
			commonItem.setIntBitmap(intBitmap);
		}
	
		public void setIntSrc(URI intSrc) {
			setIntSrc(intSrc, false);
		}
	
		public void setIntSrc(URI intSrc, boolean delay) {
			commonItem.setIntSrc(intSrc, delay);
		}
		
		public URI getIntSrc() {
			return commonItem.getIntSrc();
		}
			
		public IBitmap getIntBitmap() {
			return commonItem.getIntBitmap();
		}
	
		public void setIntColor(Color intColor) {
			commonItem.setIntColor(intColor);
		}
	
		public Color getIntColor() {
			return commonItem.getIntColor();
		}
		
		public void setIntBgColor(Color onColor) {
			commonItem.setIntBgColor(onColor);
		}
		
		public Color getIntBgColor() {
			return commonItem.getIntBgColor();
		}
			
		public String getIntLabel()   {
			return commonItem.getIntLabel();
		}
			
		public void setItemWidth(int width) {
			commonItem.setWidth(width);
		}
	
		public int getItemWidth() {
			return commonItem.getWidth();
		}
	 
		public void setItemHeight(int height) {
			commonItem.setHeight(height);
		}
	
		public int getItemHeight() {
			return commonItem.getHeight();
		}
		
		public void setLabelVAlign(short alignment) {
			commonItem.setLabelVAlign(alignment);
		}
	
		public short getLabelVAlign() {
			return commonItem.getLabelVAlign();
		}
	 
		public void setLabelHAlign(short alignment) {
			commonItem.setLabelHAlign(alignment);
		}
	 
		public short getLabelHAlign() {
			return commonItem.getLabelHAlign();
		}
		
		public void setLabelYOffset(int offset) {
			commonItem.setLabelYOffset(offset);
		}
		
		public int getLabelYOffset() {
			return commonItem.getLabelYOffset();
		}
		
		public void setLabelXOffset(int offset) {
			commonItem.setLabelXOffset(offset);
		}
		
		public int getLabelXOffset() {
			return commonItem.getLabelXOffset();
		}
		
		
		/**
		 * @return the item foreground color. If it is null then the local color returned
		 */
		Color getItemFgColor() {
			// The common item's color wins; the list's own foreground color is the fallback.
			if (commonItem.getFgColor() != null)
				return commonItem.getFgColor();
			return getFgColor();
		}
		
		/**
		 * @return the local background color of the common item
		 */
		Color getItemBgColor() {
			return commonItem.getLocalBgColor();
		}

		/**
		 * @see com.ibm.ive.mlrf.p3ml.apis.IListElement#setType(short)
		 */
		public void setType(short typeID) {
			action.setType(typeID);
		}
		 
		
		public short getType() {
			return action.getID();
		}
		
		public void setDelay(int delay) {
			action.setDelay(delay);
		}
		
		public int getDelay() {
			return action.getDelay();
		}
		
		public void setPeriod(int period) {
			action.setPeriod(period);
		}
		
		public int getPeriod() {
			return action.getPeriod();
		}


	public void releaseResources() {
		// Release the period timer threads
		action.interrupt();
		super.releaseResources();
	}
	
	public void softReleaseResources() {
		// Release the period timer threads
		action.interrupt();
		commonItem.softReleaseResources();
		super.softReleaseResources();
	}
	
	public void gainFocus() {
		// Focus is requested from the input manager only when the list lacks it, which avoids
		// re-entering focus handling.
		if (hasFocus)
			return;
		getInputEventManager().setFocusOn(this);
	}
	
	public void setHasFocus(boolean hasFocus) {
		this.hasFocus = hasFocus;
	}
	
	public void displayFocus() {
		// The focus redraw is queued to run asynchronously instead of drawing from the caller's
		// thread.
		asyncEvent(new Runnable() {
			public void run() {
				displayFocusEvent();
			}
		});
	}
	
	public boolean hasFocus() {
		return hasFocus;
	}
	
	public void setDisabled(boolean yes) {
		if (getDisabled() == yes)
			return;
		super.setDisabled(yes);
		// Enabling or disabling changes wantsFocus, so the manager rebuilds its list of focus
		// candidates.
		getInputEventManager().resetAvailableFocusListeners();
	}
	
	public boolean wantsFocus() {
		return (! getDisabled());
	}

	public void pressThenReleaseMouse() {
		MouseSimulator.pressThenRelease(getView(), this);
	}

	public void pressThenReleaseMouse(int x, int y) {
		MouseSimulator.pressThenRelease(getView(), this, x,y);	
	}

	public void pressMouse() {
		MouseSimulator.press(getView(), this);	
	}

	public void pressMouse(int x, int y) {
		MouseSimulator.press(getView(), this, x,y);	
	}

	public void releaseMouse() {
		MouseSimulator.release(getView(), this);		
	}

	public void releaseMouse(int x, int y) {
		MouseSimulator.release(getView(), this, x,y);						
	}

	public void dragMouseTo(int x, int y) {
		MouseSimulator.dragTo(getView(), this, x,y);		
	}
	
	/**
	 * Returns whether the labels are word wrapped.
	 */
	public boolean getWordWrap() {
		return commonItem.getWordWrap();
	}
	
	/**
	 * Sets the word wrapping of the labels.
	 * @param wrapped a boolean
	 */
	public void setWordWrap(boolean wrapped) {
		commonItem.setWordWrap(wrapped);
	}
}
