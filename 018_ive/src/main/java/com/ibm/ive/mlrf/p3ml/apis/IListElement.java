package com.ibm.ive.mlrf.p3ml.apis;

import com.ibm.ive.mlrf.apis.IBackground;
import com.ibm.ive.mlrf.apis.IBorder;
import com.ibm.ive.mlrf.apis.IDoubleClickReference;
import com.ibm.ive.mlrf.apis.IFocusColor;
import com.ibm.ive.mlrf.apis.IHyperlinkReference;
import com.ibm.ive.mlrf.apis.ILabelAlignment;
import com.ibm.ive.mlrf.apis.ILabelOffset;
import com.ibm.ive.mlrf.apis.IMasked;
import com.ibm.ive.mlrf.apis.IMouseSimulation;
import com.ibm.ive.mlrf.apis.IScrolling;
import com.ibm.ive.mlrf.apis.ISwitchType;
import com.ibm.ive.mlrf.apis.IWrappable;

import java.util.Vector;

/**
 * This class is a wrapper to allow Portable MLRF rendering to output P3ML properly  
 */
public interface IListElement extends IVisualObject, IBackground, IBorder, IFocusColor, IHyperlinkReference,
	IDoubleClickReference, ILabelAlignment, ILabelOffset, IWrappable, IScrolling ,IMasked, ISwitchType,
    IThreeStatesFgColor, IThreeStatesBgColor, IThreeStatesBitmap, IMouseSimulation{
	
	/**
	 * Values for setScrollingMotion and getScrollingMotion.
	 */
	public static short VERTICALMOTION = 0;
	public static short HORIZONTALMOTION = 1;
    
    /**
     * True if several items may be selected at once.
     */
    public boolean getMultiSelection();
    /** 
     * set the multi selection
     * @see #getMultiSelection()
     */
    public void setMultiSelection(boolean val);
    
    /**
     * the motion of scrolling. May be VERTICALMOTION or HORIZONTALMOTION.
     */
    public short getScrollingMotion();
    /**
     * set the motion of scrolling. May be VERTICALMOTION or HORIZONTALMOTION.
     */
    public void setScrollingMotion(short val);
    
    /**
     * get the default width of the items
     * if equals to 0, the size will be extracted from the larger size of the items.
     */
    public int getItemWidth();
    /**
     * set the default width of the items
     */
    public void setItemWidth(int val);
    

    /**
     * get the default height of the items
     * if equals to 0, the size will be extracted from the larger size of the items.
     */
    public int getItemHeight();
    /**
     * set the default height of the items
     */
    public void setItemHeight(int val);

    /**
     * creates a new item in the list.
     */
    public IListItem  newItem(String name);

    
    /**
     * adds an item in the list
     */
    public void addItem(IListItem  item);

    /**
     * removes an items from the list
     */
    public void removeItem(IListItem  item);

    /**
     * removes all items in the list
     */
    public void removeAllItems();
 
    /**
     * get the selected items : may be null, a list of item in the case of multiselection 
     * or the selected item in the case of single selection
     * @see #getMultiSelection()
     */
    public Vector getSelectedItems();

    /**
     * get the selected items
     * @see #getMultiSelection()
     */
    public IListItem getSelectedItem();
    /** 
     * try to set the item visible
     */
	public void showItem(IListItem item);
	
	/**
	 * call showItem if the getSelectedItem works
	 * @see #showItem(com.ibm.ive.mlrf.p3ml.apis.IListItem)
	 * @see #getSelectedItem()
	 */
	public void showSelection();
	/**
	 * get the item with its title
	 * @return null if no item has this title
	 */
	public IListItem getItem(String title);

	/**
	 * get the ith element
	 * @return null if and only if the item is not in the list
	 */
	public IListItem getItem(int index);
	
	/**
	 * get the number of items in the list
	 * @return 0 if there are no items
	 */
	public int getSize();
	
	/**
	 * select the next item
	 */
	public void moveToNextItem();
	
	/**
	 * select the previous item
	 */	
	public void moveToPreviousItem();
    
}
