/*
 * Adds style definitions from a STYLES element to the document status, from up to two sources. The
 * first is an external file named by SRC, parsed once and cached in the shared
 * StyleDefinitionManager under its resolved URI. The second is the element's own children,
 * analyzed into a fresh StyleDefinitionFile based at the document's base URI.
 */
package com.ibm.ive.mlrf.p3ml.renderer;

import com.ibm.ive.mlrf.widgets.IContainer;
import com.ibm.ive.pgl.event.RuntimeErrorEvent;
import com.ibm.ive.util.uri.URI;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class STYLESRenderer extends P3MLTagRenderer {

    public STYLESRenderer() {
        super("STYLES");
    }

    protected void render(Node node, IContainer container, DocumentStatus status) {
        Element element = (Element)node;

        String src = getStringAttribute(element, "SRC", (String)null, (Vector)null);
        // External definitions from SRC are added before the inline ones from this element.
        if (src != null)
            extractStyleDefinitionsFrom(src, status);

        P3mlTagAnalyzer analyzer = (P3mlTagAnalyzer)P3mlTagAnalyzer.getDefaultStyleAnalyzer().getAnalyzerNamed("STYLES");
        StyleDefinitionFile styles = new StyleDefinitionFile(status.getBase(), status.getErrorHandlerManager());
        analyzer.analyze(node, styles);
        status.addStyleDefinitions(styles.getStyles());
    }

    protected void extractStyleDefinitionsFrom(String src, DocumentStatus status) {
        URI uri = status.getBase().newWith(src);
        StyleDefinitionManager manager = DocumentStatus.getDefaultStyleDefinitionManager();
        StyleDefinitionFile definitionFile = manager.getStyleDefinitionFile(uri);
        // On a cache miss the file is fetched as a DOM using the current reload mode and file.
        if (definitionFile == null) { // not already parsed
            Document doc = status.getSystemManager().getDOM(uri, status.getReloadMode(), status.getCurrentFile());

            // A failed fetch returns without caching anything, so the same URI is fetched again
            // the next time it is referenced.
            if (doc == null)
                return;
                
            Element docElement = doc.getDocumentElement();
            // The root tag is compared case-insensitively; any other root fires error event 9
            // naming the expected tag, and nothing is cached or added.
            if (!docElement.getTagName().toUpperCase().equals("P3ML-STYLES")) {
                status.getErrorHandlerManager().fireErrorEvent(new RuntimeErrorEvent(this, 9, uri, "<P3ML-STYLES>"));
                return;
            }

            definitionFile = new StyleDefinitionFile(uri, status.getErrorHandlerManager());
            P3mlTagAnalyzer analyzer = P3mlTagAnalyzer.getDefaultStyleAnalyzer();
            analyzer.analyze(docElement, definitionFile);
            // The file is cached only after analysis, so later STYLES elements resolving to the
            // same URI reuse it without parsing again.
            manager.putStyleDefinitionFile(uri, definitionFile);
        }
        if (definitionFile == null)
            return;
        status.addStyleDefinitions(definitionFile.getStyles());
    }

}
