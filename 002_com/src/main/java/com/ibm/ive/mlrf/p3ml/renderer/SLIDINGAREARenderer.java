/*
 * Builds a SlidingArea widget from a SLIDINGAREA element. Common attributes are read first, and
 * the style list they return is passed to every later attribute lookup. Border, switch type,
 * colors, background, the VMOTION and HMOTION flags and HREF are then applied before the element's
 * children are rendered.
 */
package com.ibm.ive.mlrf.p3ml.renderer;

import com.ibm.ive.mlrf.p3ml.widgets.SlidingArea;
import com.ibm.ive.mlrf.widgets.IContainer;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SLIDINGAREARenderer extends PageTagRenderer
{

    public SLIDINGAREARenderer()
    {
        super("SLIDINGAREA");
    }
    protected void render(Node node, IContainer container, DocumentStatus status)
    {
        SlidingArea token = new SlidingArea();
        Element element = (Element)node;
        Vector staticStyles = getCommonAttributes(element, token, container, status);
        getBorder(element, token, status, staticStyles);
        getSwitchType(element, token, staticStyles);
        getBgColor(element, token, status, null, staticStyles);
        getBackground(element, token, status, staticStyles);
        getFgColor(element, token, status, null, staticStyles);
        token.setVMotion(getBooleanAttribute(element, "VMOTION", false, false, staticStyles));
        token.setHMotion(getBooleanAttribute(element, "HMOTION", false, false, staticStyles));
        getHREF(element, token, staticStyles);
        // Children are parsed with the new sliding area as their container rather than the outer
        // one, so nested content belongs to it.
        parseChildren(node, token, status);

    }
}
