package com.ibm.ive.mlrf.p3ml.renderer;

import com.ibm.ive.mlrf.analyzer.ITagVisitor;
import com.ibm.ive.mlrf.analyzer.TagAnalyzer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Visits the children of a STYLES tag: each element defines a style for the tag of its
 * name, named by its ID attribute; its other attributes are the style's values.
 */
class STYLESAnalyzerClosure implements ITagVisitor {
    private StyleDefinitionFile context;

    STYLESAnalyzerClosure(StyleDefinitionFile context) {
        this.context = context;
    }

    public void visit(Node node) {
        // Text and comment children between the style tags are skipped.
        if (node.getNodeType() != Node.ELEMENT_NODE)
            return;
        Element tag = (Element) node;
        // Without an ID attribute the style name is null. The attribute map passed includes ID
        // itself.
        context.add(new StyleDefinition(tag.getTagName(), TagAnalyzer.getStringAttribute(tag, "ID", null), tag.getAttributes()));
    }
}
