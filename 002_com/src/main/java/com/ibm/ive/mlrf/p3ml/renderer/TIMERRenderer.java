/*
 * Registers a periodic file thread for a TIMER element. Both a positive PERIOD and an HREF are
 * required, and the TimerThreadFactory built from them is attached to the container's file.
 */
package com.ibm.ive.mlrf.p3ml.renderer;

import com.ibm.ive.mlrf.analyzer.TagAnalyzer;
import com.ibm.ive.mlrf.p3ml.widgets.TimerThreadFactory;
import com.ibm.ive.mlrf.widgets.IContainer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class TIMERRenderer extends P3MLTagRenderer {

    public TIMERRenderer() {
        super("TIMER");
    }

    protected void render(Node node, IContainer container, DocumentStatus status) {
        Element element = (Element)node;

        int period = TagAnalyzer.getIntAttribute(element, "PERIOD", -1, status);
        // A missing PERIOD defaults to -1, so a missing, zero or negative period skips the timer
        // without any error.
        if (period <= 0)
            return;
        String href = TagAnalyzer.getStringAttribute(element, "HREF", null);
        if (href == null)
            return;
        container.getFile().addFileThread(new TimerThreadFactory(container.getFile(), period, href));
        parseNoChildren(node, container, status);
    }
}
