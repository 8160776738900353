/*
 * Renders a tag of any given name by passing its children straight to the same container and
 * status, creating no widget of its own.
 */
package com.ibm.ive.mlrf.p3ml.renderer;

import com.ibm.ive.mlrf.widgets.IContainer;

import org.w3c.dom.Node;

public class TraversalRenderer extends P3MLTagRenderer
{

    public TraversalRenderer(String tag)
    {
        super(tag);
    }
    protected void render(Node node, IContainer container, DocumentStatus status)
    {
        parseChildren(node, container, status);
    }
}
