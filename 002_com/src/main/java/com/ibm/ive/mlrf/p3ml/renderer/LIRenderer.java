/*
 * Turns an LI element into one item of the enclosing list, and does nothing unless the container
 * is a ListToken. It asks the list for a new item and fills it from the element's attributes and
 * styles. Where the element sets nothing, size, alignment and label placement fall back on the
 * list's common item. The item is added to the list before its checked state, mask and font are
 * read.
 */
package com.ibm.ive.mlrf.p3ml.renderer;

import com.ibm.ive.mlrf.analyzer.Alignment;
import com.ibm.ive.mlrf.p3ml.widgets.CommonListItem;
import com.ibm.ive.mlrf.p3ml.widgets.ListItem;
import com.ibm.ive.mlrf.p3ml.widgets.ListToken;
import com.ibm.ive.mlrf.p3ml.widgets.SensitiveArea;
import com.ibm.ive.mlrf.widgets.AbstractDocumentStatus;
import com.ibm.ive.mlrf.widgets.IContainer;

import com.ibm.ive.pgl.Color;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class LIRenderer extends PageTagRenderer {

	public LIRenderer() {
		super("LI");
	}

	protected void render(Node domnode, IContainer container, DocumentStatus status) {
		ListToken list;
		try {
			// The cast is the only check made, so an LI whose container is not a list is dropped
			// without rendering anything.
			list = (ListToken) container;
		} catch (ClassCastException e) {
			// no need to trace the error.
			return;
		}
		ListItem item = (ListItem) list.newItem(null);
		CommonListItem clitem = list.getCommonItem();
		Element node = (Element) domnode;

		// set defaults for the normal, active and focus state.
		Vector global = getStylesFor(node, status);
		Color local = null;

		getThreeStatesBitmap(node, item, status, global);
		// items with a bitmap take their size from it instead of the common item
		boolean isImage =
			(item.getOnSrc() != null)
				|| (item.getOffSrc() != null)
				|| (item.getIntSrc() != null);
		// Example: with ITEMWIDTH 80 on the list and no bitmap, the default width is 80; if any
		// one of the three bitmaps is set, the default becomes -1.
		getWHDimension(
			node,
			item,
			isImage ? -1 : clitem._getWidth(),
			isImage ? -1 : clitem._getHeight(),
			global,
			status);
		// The common item stores alignments as strings, so they are converted before being used as
		// defaults.
		getVHAlignment(
			node,
			item,
			Alignment.convertVAlignment(clitem.getVAlign()),
			Alignment.convertHAlignment(clitem.getHAlign()),
			global);
		getID(node,item, container);
		getVisible(node, item, global);
		getThreeStatesFgColor(node, item, status, local, global);
		getThreeStatesBgColor(node, item, status, local, global);

		getThreeStatesLabel(node, item, status, global);
		getLabelVHAlignment(
			node,
			item,
			Alignment.convertVAlignment(clitem.getLabelVAlign()),
			Alignment.convertHAlignment(clitem.getLabelHAlign()),
			global);
		getLabelXYOffset(node, item, clitem.getLabelXOffset(), clitem.getLabelYOffset(), global, status);

		list.addItem(item);
		// STATE is read as a boolean that defaults to false when absent.
		boolean checked = getBooleanAttribute(node, "STATE", false, false, global);
		item.setState(checked);

		String mask = getStringAttribute(node, "MASK", null, global);
		// The mask value is combined with the document base through newWith before it is stored on
		// the item.
		if (mask != null) 
			((SensitiveArea)item).setMask(status.getBase().newWith(mask));
		
		getFontName(node, item, global);
		parseNoChildren(domnode, container, status);
	}

}
