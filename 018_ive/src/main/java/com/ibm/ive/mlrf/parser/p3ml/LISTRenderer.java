/*
 * Builds a ListToken from a "list" element, sets up the list and its common item, and registers
 * the list as a focus listener on the parent's input event manager. The common item holds the
 * defaults that LIRenderer reads for each li: item width and height, label alignment and label
 * offsets. render attaches to a given parent and returns the list. startElement also makes the
 * list the current container, so nested li elements go into it, and returns the previous
 * container, which endElement restores. Each startElement therefore needs its matching endElement.
 */
package com.ibm.ive.mlrf.parser.p3ml;

import com.ibm.ive.mlrf.analyzer.IStatus;
import com.ibm.ive.mlrf.p3ml.widgets.CommonListItem;
import com.ibm.ive.mlrf.p3ml.widgets.ListToken;
import com.ibm.ive.mlrf.widgets.IContainer;
import com.ibm.ive.mlrf.widgets.IToken;
import com.ibm.ive.pgl.Color;

import java.util.Vector;

import org.xml.sax.Attributes;

/**
 * renders the list tag
 */

public class LISTRenderer extends P3MLTagRenderer {

	public LISTRenderer() { super("list"); }
	
	/**
	 * renders the tag into the parent token
	 */

	public IToken render(Attributes attr, IToken container, P3mlDocumentStatus cs) {
		ListToken ret = new ListToken();
 		CommonListItem cli = ret.getCommonItem();
 		
 		// The common attributes are read against the parent container, and the style attributes
 		// they return feed every later getter.
 		Vector styleAttributes = getCommonAttributes(attr, ret, (IContainer) container, cs);

		getHREF(attr, ret, styleAttributes);
		getDoubleClick(attr, ret, styleAttributes);
		getSwitchType(attr, ret, cs, styleAttributes);
		getBorder(attr, ret, cs, styleAttributes);
		// The focus colour defaults to the system "_FOCUS" colour for the current file, with red
		// passed as that lookup's fallback.
		getFocusColor(attr, ret, cs, cs.getSystemManager().getColor("_FOCUS", Color.red, cs.getCurrentFile()), styleAttributes);
		getThreeStatesBitmap(attr, ret, cs, styleAttributes);
		getThreeStatesFgColor(attr, ret, cs, null, styleAttributes);
		getThreeStatesBgColor(attr, ret, cs, null, styleAttributes);
		// A missing itemwidth or itemheight stores -1 in the common item, and LIRenderer then
		// passes it on as each item's default size.
		cli.setWidth(getIntAttribute(attr, "itemwidth", -1, styleAttributes, cs));
		cli.setHeight(getIntAttribute(attr, "itemheight", -1, styleAttributes, cs));				
		// The label defaults are middle/left alignment and a 0,0 offset; items take these unless
		// their own attributes override them.
		getLabelVHAlignment(attr, cli, "middle", "left", styleAttributes);
		getLabelXYOffset(attr, cli, 0, 0, styleAttributes, cs);
		getWordWrap(attr, ret, cs, styleAttributes);
		
		getFontName(attr, ret, styleAttributes);
		
		String mask = P3MLTagRenderer.getStringAttribute(attr, "mask", null, styleAttributes);
		if (mask != null) {
			// The mask path is resolved against the document base; without a mask attribute, none
			// is set.
			ret.setMask(cs.getBase().newWith(mask));
		}

		// Scrolling defaults to "vertical" and multiselection to false.
		ret.setScrollingMotion(P3MLTagRenderer.getStringAttribute(attr, "scrollingmotion", "vertical", styleAttributes));
		ret.setMultiSelection(P3MLTagRenderer.getBooleanAttribute(attr, "multiselection", false, true, styleAttributes));

		// The list listens for focus on the parent's event manager, not its own.
		container.getInputEventManager().addFocusListener(ret);

		return ret;
	}


	/**
	 * renders the tag into the current container and makes the list the current container
	 */

	public Object startElement(String name, Attributes attr, IStatus status) {
		P3mlDocumentStatus cs = (P3mlDocumentStatus) status;
		IContainer container = cs.getCurrentContainer();
		// This mirrors render, except that the parent comes from the document status.
		ListToken ret = new ListToken();
 		CommonListItem cli = ret.getCommonItem();
 		
 		Vector styleAttributes = getCommonAttributes(attr, ret, container, cs);

		getHREF(attr, ret, styleAttributes);
		getDoubleClick(attr, ret, styleAttributes);
		getSwitchType(attr, ret, cs, styleAttributes);
		getBorder(attr, ret, cs, styleAttributes);
		getFocusColor(attr, ret, cs, cs.getSystemManager().getColor("_FOCUS", Color.red, cs.getCurrentFile()), styleAttributes);
		getThreeStatesBitmap(attr, ret, cs, styleAttributes);
		getThreeStatesFgColor(attr, ret, cs, null, styleAttributes);
		getThreeStatesBgColor(attr, ret, cs, null, styleAttributes);
		cli.setWidth(getIntAttribute(attr, "itemwidth", -1, styleAttributes, cs));
		cli.setHeight(getIntAttribute(attr, "itemheight", -1, styleAttributes, cs));				
		getLabelVHAlignment(attr, cli, "middle", "left", styleAttributes);
		getLabelXYOffset(attr, cli, 0, 0, styleAttributes, cs);
		getWordWrap(attr, ret, cs, styleAttributes);
		
		getFontName(attr, ret, styleAttributes);
		
		String mask = P3MLTagRenderer.getStringAttribute(attr, "mask", null, styleAttributes);
		if (mask != null) {
			ret.setMask(cs.getBase().newWith(mask));
		}

		ret.setScrollingMotion(P3MLTagRenderer.getStringAttribute(attr, "scrollingmotion", "vertical", styleAttributes));
		ret.setMultiSelection(P3MLTagRenderer.getBooleanAttribute(attr, "multiselection", false, true, styleAttributes));

		container.getInputEventManager().addFocusListener(ret);
		
		// From here on, li elements find this list as the current container.
		cs.setCurrentContainer(ret);

		// the previous container is restored in endElement
		return container;
	}


	/**
	 * userData is the container that startElement returned, so the parent becomes current again
	 * when the list closes.
	 */
	public void endElement(String name, IStatus status, Object userData) {
		P3mlDocumentStatus cs = (P3mlDocumentStatus) status;
		IContainer container = (IContainer) userData;
		cs.setCurrentContainer(container);
	}


}
