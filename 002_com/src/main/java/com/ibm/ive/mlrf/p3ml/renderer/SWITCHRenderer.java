/*
 * Builds a SwitchToken from a SWITCH element by applying common attributes, colors, background,
 * HREF, the STATE id and the switch type. Its children are then rendered with synchronous image
 * download forced on.
 */
package com.ibm.ive.mlrf.p3ml.renderer;

import com.ibm.ive.mlrf.p3ml.widgets.SwitchToken;
import com.ibm.ive.mlrf.widgets.IContainer;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SWITCHRenderer extends PageTagRenderer
{

    public SWITCHRenderer()
    {
        super("SWITCH");
    }
    protected void render(Node node, IContainer container, DocumentStatus status)
    {
        Element element = (Element)node;
        SwitchToken token = new SwitchToken();
        Vector staticStyles = getCommonAttributes(element, token, container, status);
        getBgColor(element, token, status, null, staticStyles);
        getBackground(element, token, status, staticStyles);
        getHREF(element, token, staticStyles);
        // With no STATE attribute the state id is set to null.
        token.setStateID(getStringAttribute(element, "STATE", (String) null, staticStyles));
        getSwitchType(element, token, staticStyles);
        // The current setting is saved so that it can be restored once the children have been
        // rendered; the change applies only while this switch's children are parsed.
        boolean synch = status.getSynchronousImageDownload();
        status.setSynchronousImageDownload(true);
        parseChildren(node, token, status);
        status.setSynchronousImageDownload(synch);
    }
}
