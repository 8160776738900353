/*
 * Builds one list item from an "li" element and appends it to the enclosing ListToken, and does
 * nothing when the enclosing token is not a list. render takes the parent token directly and
 * returns the new item. startElement reads the current container from the document status and
 * returns null, so endElement has nothing to restore. Both paths run the same steps: the list
 * creates the item, then each property is read from the element's attributes and style attributes.
 * The defaults come from the list's common item, which LISTRenderer fills from itemwidth,
 * itemheight and the label settings.
 */
package com.ibm.ive.mlrf.parser.p3ml;

import com.ibm.ive.mlrf.analyzer.IStatus;
import com.ibm.ive.mlrf.p3ml.widgets.CommonListItem;
import com.ibm.ive.mlrf.p3ml.widgets.ListItem;
import com.ibm.ive.mlrf.p3ml.widgets.ListToken;
import com.ibm.ive.mlrf.widgets.IContainer;
import com.ibm.ive.mlrf.widgets.IToken;

import java.util.Vector;

import org.xml.sax.Attributes;

/**
 * renders the P3MLTag LI
 */

public class LIRenderer extends P3MLTagRenderer {

	public LIRenderer() { super("li"); }
	
	/**
	 * renders the tag into the parent list
	 */

	public IToken render(Attributes attr, IToken container, P3mlDocumentStatus cs) {
		ListToken list;
		// If the cast fails, the li sits outside a list; the parent is returned unchanged and no
		// item is built.
		try {
			list = (ListToken) container;
		} catch(java.lang.ClassCastException e) {
			return container;
		}
 		// The list creates the item, but it is only added to the list once every property below
 		// has been set.
 		ListItem item = (ListItem) list.newItem(null);
 		CommonListItem cli = list.getCommonItem();
 		
 		// The style attributes are gathered once and passed to each property getter below.
 		Vector styleAttributes = getStylesFor(attr, cs);

		getID(attr, item, (IContainer) container);

		getThreeStatesBitmap(attr, item, cs, styleAttributes);
		// items with their own bitmaps do not inherit the common item size
		boolean hasbitmap = (item.getOnSrc() != null || item.getOffSrc() != null || item.getIntSrc() != null);
		// For example, with a common item width of 80 and no bitmap, 80 is the default width; if
		// any of the on, off or int sources is set, -1 is passed instead.
		getWHDimension(attr, item, (hasbitmap ? -1 : cli._getWidth()), (hasbitmap ? -1 : cli._getHeight()), styleAttributes, cs);
		// The vertical default goes through convertVAlignment and the horizontal one through
		// convertHAlignment, as for the label alignment below.
		getVHAlignment(attr, item, convertVAlignment(cli.getVAlign()),
							   convertHAlignment(cli.getHAlign()), styleAttributes);
		getVisible(attr, item, styleAttributes);
		getThreeStatesFgColor(attr, item, cs, null, styleAttributes);
		getThreeStatesBgColor(attr, item, cs, null, styleAttributes);
		getThreeStatesLabel(attr, item, cs, styleAttributes);
		getLabelVHAlignment(attr, item, convertVAlignment(cli.getLabelVAlign()), 
										convertHAlignment(cli.getLabelHAlign()), styleAttributes);
		getLabelXYOffset(attr, item, cli.getLabelXOffset(), cli.getLabelYOffset(), styleAttributes, cs);
		getWordWrap(attr, item, cs, styleAttributes);

		// The state, mask and font are applied after the item is already in the list.
		list.addItem(item);
		
 		// The state is false when neither the attributes nor the styles give one.
 		item.setState(P3MLTagRenderer.getBooleanAttribute(attr, "state", false, false, styleAttributes));
		String mask = P3MLTagRenderer.getStringAttribute(attr, "mask", null, styleAttributes);
		// The mask is resolved against the document base; without one, the item's mask is not set.
		if (mask != null) {
			item.setMask(cs.getBase().newWith(mask));
		}
		
		// font.name
		getFontName(attr, item, styleAttributes);

		return item;
	}
	
	/**
	 * renders the tag into the current container
	 */

	public Object startElement(String name, Attributes attr, IStatus status) {
		P3mlDocumentStatus cs = (P3mlDocumentStatus) status;
		IContainer container = cs.getCurrentContainer();
		ListToken list;
		try {
			list = (ListToken) container;
		} catch(java.lang.ClassCastException e) {
			// Returning null gives endElement no container, and the current container stays as it
			// was.
			return null;
		}
 		ListItem item = (ListItem) list.newItem(null);
 		CommonListItem cli = list.getCommonItem();
 		
 		Vector styleAttributes = getStylesFor(attr, cs);

		getID(attr, item, container);

		getThreeStatesBitmap(attr, item, cs, styleAttributes);
		// items with their own bitmaps do not inherit the common item size
		boolean hasbitmap = (item.getOnSrc() != null || item.getOffSrc() != null || item.getIntSrc() != null);
		getWHDimension(attr, item, (hasbitmap ? -1 : cli._getWidth()), (hasbitmap ? -1 : cli._getHeight()), styleAttributes, cs);
		getVHAlignment(attr, item, convertVAlignment(cli.getVAlign()),
							   convertHAlignment(cli.getHAlign()), styleAttributes);
		getVisible(attr, item, styleAttributes);
		getThreeStatesFgColor(attr, item, cs, null, styleAttributes);
		getThreeStatesBgColor(attr, item, cs, null, styleAttributes);
		getThreeStatesLabel(attr, item, cs, styleAttributes);
		getLabelVHAlignment(attr, item, convertVAlignment(cli.getLabelVAlign()), 
										convertHAlignment(cli.getLabelHAlign()), styleAttributes);
		getLabelXYOffset(attr, item, cli.getLabelXOffset(), cli.getLabelYOffset(), styleAttributes, cs);
		getWordWrap(attr, item, cs, styleAttributes);

		list.addItem(item);
		
 		item.setState(P3MLTagRenderer.getBooleanAttribute(attr, "state", false, false, styleAttributes));
		String mask = P3MLTagRenderer.getStringAttribute(attr, "mask", null, styleAttributes);
		if (mask != null) {
			item.setMask(cs.getBase().newWith(mask));
		}
		
		// font.name
		getFontName(attr, item, styleAttributes);

		// An li never becomes the current container, so there is nothing to hand to endElement.
		return null;
	}


	/**
	 * There is nothing to undo, because startElement leaves the current container unchanged.
	 */
	public void endElement(String name, IStatus status, Object userData) {
	}


}
