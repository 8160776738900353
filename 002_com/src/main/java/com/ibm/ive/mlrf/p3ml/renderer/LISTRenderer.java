/*
 * Builds a ListToken for a LIST element and reads the list's own attributes into it. It also
 * stores item defaults (size, label alignment, label offsets) in the list's common item, which
 * each LI reads. Children are rendered with the list as their container, which lets LIRenderer's
 * cast succeed.
 */
package com.ibm.ive.mlrf.p3ml.renderer;

import com.ibm.ive.mlrf.p3ml.widgets.CommonListItem;
import com.ibm.ive.mlrf.p3ml.widgets.ListToken;
import com.ibm.ive.mlrf.widgets.AbstractDocumentStatus;
import com.ibm.ive.mlrf.widgets.IContainer;
import com.ibm.ive.mlrf.widgets.IToken;
import com.ibm.ive.pgl.Color;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class LISTRenderer extends PageTagRenderer {

	public LISTRenderer() {
		super("LIST");
	}

	protected void render(Node domnode, IContainer container, DocumentStatus status) {
		ListToken list = new ListToken();
		CommonListItem clitem = list.getCommonItem();
		Element node = (Element) domnode;

		// set defaults for the normal, active and focus state.

		Vector global = getCommonAttributes(node, list, container, status);
		getHREF(node, list,global);
		getDoubleClick(node, list,global);
		getSwitchType(node, list, global);
		getBorder(node, list, status, global);
		// The focus colour defaults to the system manager's _FOCUS colour for the current file,
		// with red as its fallback.
		getFocusColor(node, list, status, status.getSystemManager().getColor("_FOCUS",Color.red,status.getCurrentFile()), global);
		getThreeStatesBitmap(node, list, status, global);

		getThreeStatesFgColor(node, list, status, null, global);
		getThreeStatesBgColor(node, list, status, null, global);

	
		// An absent ITEMWIDTH or ITEMHEIGHT stores -1, and LI items without a bitmap then inherit
		// that -1.
		clitem.setWidth(getIntAttribute(node, "ITEMWIDTH", -1, global, status));
		clitem.setHeight(getIntAttribute(node, "ITEMHEIGHT", -1, global, status));
		// Labels default to MIDDLE vertically and LEFT horizontally, with zero offsets.
		getLabelVHAlignment(
			node,
			clitem,
			"MIDDLE",
			"LEFT",
			global);
		getLabelXYOffset(node, clitem, 0, 0, global, status);


		getFontName(node, list, global);
		
		String mask = getStringAttribute(node, "MASK", null, global);
		if (mask != null) 
			list.setMask(status.getBase().newWith(mask));
		
		list.setScrollingMotion(getStringAttribute(node, "SCROLLINGMOTION", "VERTICAL", global));
		list.setMultiSelection(getBooleanAttribute(node , "MULTISELECTION" ,false, true, global));

		// A disabled list is never registered for focus events.
		if(!list.getDisabled())
			container.getInputEventManager().addFocusListener(list);

		parseChildren(domnode, list, status);
	}
}
