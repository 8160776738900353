/*
 * Builds a TextFieldToken from a TEXTFIELD element. Labels align top-left by default, and the
 * focus color comes from the system "_FOCUS" color, with red passed as its fallback. SIZE defaults
 * to DefaultTextSize, and TEXT is read as an NLS string defaulting to empty. Enabled fields are
 * registered as focus listeners, and the element's children are not rendered as widgets.
 */
package com.ibm.ive.mlrf.p3ml.renderer;

import com.ibm.ive.mlrf.p3ml.widgets.TextFieldToken;
import com.ibm.ive.mlrf.widgets.IContainer;
import com.ibm.ive.pgl.Color;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class TEXTFIELDRenderer extends PageTagRenderer
{

    /**
     * Public and mutable, so a change affects every text field rendered afterwards that has no
     * SIZE attribute.
     */
    public static int DefaultTextSize = 20;

    public TEXTFIELDRenderer()
    {
        super("TEXTFIELD");
    }
    protected void render(Node node, IContainer container, DocumentStatus status)
    {
        Element element = (Element)node;
        TextFieldToken token = new TextFieldToken();

        Vector staticStyles = getCommonAttributes(element, token, container, status);
        getLabelVHAlignment(element, token, "TOP", "LEFT", staticStyles);
        getFgColor(element, token, status, null, staticStyles);
        getBgColor(element, token, status, null, staticStyles);
        getFocusColor(element, token, status, status.getSystemManager().getColor("_FOCUS", Color.red, status.getCurrentFile()), staticStyles);
        getBorder(element, token, status, staticStyles);
        getFontName(element, token, staticStyles);
        token.setSize(getIntAttribute(element,"SIZE", DefaultTextSize,staticStyles, status));
        token._setText(getNlsStringAttribute(element, "TEXT", "", status, staticStyles));
        getHREF(element, token, staticStyles);

        // Disabled fields are never registered with the container's input event manager as focus
        // listeners.
        if (!token.getDisabled())
            container.getInputEventManager().addFocusListener(token);

        parseNoChildren(node, container, status);
    }
}
