/*
 * Analyzes a tag only by descending into its children with the same style definition file, adding
 * nothing for the tag itself.
 */
package com.ibm.ive.mlrf.p3ml.renderer;

import org.w3c.dom.Node;

public class TraversalAnalyzer extends P3mlTagAnalyzer {
    public TraversalAnalyzer(String tag) {
        super(tag);
    }

    public void analyze(Node node, StyleDefinitionFile context) {
        parseChildren(node, context);
    }
}
