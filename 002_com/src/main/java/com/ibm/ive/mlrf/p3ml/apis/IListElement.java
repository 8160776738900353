package com.ibm.ive.mlrf.p3ml.apis;

import com.ibm.ive.mlrf.apis.IBackground;
import com.ibm.ive.mlrf.apis.IBorder;
import com.ibm.ive.mlrf.apis.IDoubleClickReference;
import com.ibm.ive.mlrf.apis.IFocusColor;
import com.ibm.ive.mlrf.apis.IHyperlinkReference;
import com.ibm.ive.mlrf.apis.ILabelAlignment;
import com.ibm.ive.mlrf.apis.ILabelOffset;
import com.ibm.ive.mlrf.apis.IMasked;
import com.ibm.ive.mlrf.apis.IScrolling;
import com.ibm.ive.mlrf.apis.ISwitchType;

import java.util.Vector;

/**
 * This interface represents the &lt;LIST> tag.
 * Here is an example:
 * <pre>
 * <code>
 * &lt;!-- The definition of the LIST in the XML file: --> 
 * &lt;LIST   SELECTIONMODE="2" SCROLLING="1"
 *        X="0" Y="0" WIDTH="320" HEIGHT="230">
 *     &lt;LISTITEM BITMAP="123" LABEL="456" WIDTH="320" HEIGHT="20"/&gt
 *     &lt;LISTITEM BITMAP="456"  LABEL="789" WIDTH="320" HEIGHT="20" /&gt
 *     ...
 *     &lt;LISTITEM BITMAP="456"  LABEL="999" WIDTH="320" HEIGHT="20" /&gt
 * &lt;/LIST>
 * </code>
 * </pre>
 * <p>
 * How to get notified of a selection change: <br>
 * 
 * <pre>
 * <code>
 * public class MyListSelectionListener implements ListSelectionListener {
 *     public void listValueChanged(ListEvent theEvent) {
 *         System.out.printl("Selected item="+
 *             ((IListElement)theEvent.getSource()).getSelectedItems().size()+"\n");
 *     }
 * }
 * </code>
 * </pre>
 * 
 * Then add this listener by calling {@link IListElement#addListSelectionListener} on the
 * component to which we want to listenet: <code>myList.addListSelectionListener(this)</code>
 * </p>
 * 
 */

public interface IListElement extends IVisualObject, IBackground, IBorder, IFocusColor, 
                IHyperlinkReference, IDoubleClickReference, ILabelAlignment, ILabelOffset, IScrolling, IMasked, ISwitchType,
                IThreeStatesFgColor, IThreeStatesBgColor, IThreeStatesBitmap {
                    
	/** Vertical mode */
	public static final short VERTICALMOTION = 0;
	/** Horizontal mode */
	public static final short HORIZONTALMOTION = 1;

	/**
	 * Set the selection mode of the list to multi or single
	 * @param multiSelection boolean where <code>true</code> means
	 * multi, <code>false</code> mean single
	 */
	public void setMultiSelection( boolean multiSelection);

	/**
	 * Returns if the selection mode is single or multi.
	 * @return true is mode is multi, false otherwise (singe mode)
	 */
	public boolean getMultiSelection();

	/**
	 * Set scrolling mode: Horizontal or Vertical.
	 * @param motion mode
	 */
	public void setScrollingMotion( short motion);

	/**
	 * Returns the scrolling mode.
	 * @return scrolling mode, <code>VERTICALMOTION</code> or <code>HORIZONTALMOTION</code>.
	 */
	public short getScrollingMotion();

    /**
     * Create a new item for the list.  The item will automatically be inserted
     * when "addItem" is called.  Note that the size will be this of the label
     * that is passed in.
     */
    public IListItem newItem(String label);

	/**
	 * Add an item to the LIST. The width and height
	 * of the item are set from the "width" and "height" parameters.
	 * Life as following:
	 * <pre><code>
	 * IListItem item = listElement.newItem(String name);
	 * ListElement.addItem(item);
	 * </code></pre>
	 * @param item the element to add
	 * @exception  throws an Exception if the item is NULL
	 */
	public void addItem(IListItem item);

	/**
	 * Remove an item from the LIST. 
	 * @param item the item to remove
	 * @exception  throws an Exception item is NULL
	 */
	public void removeItem(IListItem item);

	/**
	 * Remove all items from the LIST.
	 */
	public void removeAllItems();

	/**
	 * Return the list of selected elements 
	 * @return the vector of list items selected
	 */
	public Vector getSelectedItems();

    /**
     * Return the first selected item
     * @return the first item selected
     */
    public IListItem getSelectedItem();

    /**
     * Make this item visible
     * @param item the item 
     */
    public void showItem(IListItem item);

    /**
     * Make the first selected item visible
     */
    public void showSelection();

	/**
	 * Return the element with the given name 
	 * @param name the name of the element to get
	 * @return the element
	 */
	public IListItem getItem(String name);

	/**
	 * Return the element with the given index
	 * Note: the first element is the index 0
	 * @param index the index of the element to get
	 * @return the element
	 */
	public IListItem getItem(int index);
	
	/**
	 * Return the number of items in the list
	 * 
	 * @return the number of items currently in the list
	 */
	 public int getSize();

    /**
     * Set the default item width of the list.  Items with a zero width
     * will take this as their width, when added.
     * @param width default width of all items in the list
     */
	public void setItemWidth(int width);    
    /**
     * Default width applied to items added with a zero width.
     */
    public int getItemWidth();

    /**
     * Set the default height of all items in the list.  Items with a zero height
     * will take this as their height, when added.
     * @param height default height of all items in the list
     */
	public void setItemHeight(int height);    
    /**
     * Default height applied to items added with a zero height.
     */
    public int getItemHeight();
}
