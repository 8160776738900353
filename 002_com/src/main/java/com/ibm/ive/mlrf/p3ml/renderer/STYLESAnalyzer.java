/*
 * Handles a STYLES element during style analysis by walking its children through a closure that
 * wraps the target StyleDefinitionFile.
 */
package com.ibm.ive.mlrf.p3ml.renderer;

import org.w3c.dom.Node;

public class STYLESAnalyzer extends P3mlTagAnalyzer {
    public STYLESAnalyzer() {
        super("STYLES");
    }

    public void analyze(Node node, StyleDefinitionFile context) {
        parseChildren(node, context);
    }

    protected void parseChildren(Node parentNode, StyleDefinitionFile context) {
        parseChildren(parentNode, new STYLESAnalyzerClosure(context));
    }
}
