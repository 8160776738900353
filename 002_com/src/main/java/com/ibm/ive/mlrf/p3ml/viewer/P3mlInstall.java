package com.ibm.ive.mlrf.p3ml.viewer;

import com.ibm.ive.mlrf.IViewer;
import com.ibm.ive.mlrf.RenderingBuilder;
import com.ibm.ive.mlrf.apis.IDOMParser;
import com.ibm.ive.mlrf.io.DOMRequestManager;
import com.ibm.ive.mlrf.p3ml.parser.P3mlParser;
import com.ibm.ive.mlrf.p3ml.renderer.P3MLTagRenderer;
import com.ibm.ive.mlrf.widgets.IOutputDeviceView;
import com.ibm.ive.pgl.ErrorHandlerManager;
import com.ibm.ive.pgl.IErrorHandler;
import com.ibm.ive.pgl.Log;
import com.ibm.ive.pgl.MLProperties;
import com.ibm.ive.pgl.event.ParserErrorEvent;
import com.ibm.ive.pgl.event.RuntimeErrorEvent;
import com.ibm.ive.pgl.internal.PGLMsg;

/**
 * This class is used to install P3ml capabilities into a given IViewer.
 */
public class P3mlInstall {
    /**
     * Resource bundle for the viewer title text.
     */
    static final PGLMsg NLS = new PGLMsg(P3mlInstall.class, "StringsExternalization");

    /**
     * Install P3ML features onto the given IViewer.
     * This API uses the P3mlParser as the DOM parser
     * @param viewer The viewer to install P3ML onto.
     * @return The viewer passed in, after P3ML installation.
     */
    public static IViewer installP3ml(IViewer viewer) {
        return installP3ml(viewer, new P3mlParser());
    }

    /**
     * Install P3ML features onto the given IViewer.
     * This API allows you to specify a DOM parser; else use the other interface
     * which will use the P3ML parser.
     * @param viewer The viewer to install P3ML onto.
     * @return The viewer passed in, after P3ML installation.
     */
    public static IViewer installP3ml(IViewer viewer, IDOMParser parser) {
        // Each call adds another global handler to the shared default manager, so installing twice
        // logs each error twice.
        installGlobalErrorListener();

        // The DOM request manager is set before the builder, so documents are fetched through the
        // given parser.
        viewer.setDOMRequestManager(new DOMRequestManager(parser));

        RenderingBuilder p3mlBuilder = P3MLTagRenderer.getDefaultRenderingBuilder();
        viewer.addBuilder(p3mlBuilder);
        // The title is the localized prefix followed by the targeted UI name.
        viewer.setTitle(NLS.getString("P3ML_Viewer_on") + MLProperties.getTargetedUIAsString());
        // The namespace is taken from the builder ID so it matches the builder just added.
        viewer.setNameSpace(p3mlBuilder.getID());
        viewer.installHtmlColors();

        return viewer;
    }


    /**
     * Log lines start with "Local: " so they can be told apart from global handler output.
     */
    protected static IErrorHandler newLocalErrorHandler() {
        return new IErrorHandler() {
            public void handleErrorEvent(RuntimeErrorEvent fmm) {
                String message = "Local: " + fmm.toString(); //$NON-NLS-1$
                Log.println(message);
            }

            public void handleErrorEvent(ParserErrorEvent pee) {
                String message = "Local: " + pee.toString(); //$NON-NLS-1$
                Log.println(message);
            }

        };
    }

    /**
     * Log lines start with "Global: " for errors reported through the default manager.
     */
    protected static IErrorHandler newGlobalErrorHandler() {
        return new IErrorHandler() {
            public void handleErrorEvent(RuntimeErrorEvent fmm) {
                String message = "Global: " + fmm.toString(); //$NON-NLS-1$
                Log.println(message);
            }

            public void handleErrorEvent(ParserErrorEvent pee) {
                String message = "Global: " + pee.toString(); //$NON-NLS-1$
                Log.println(message);
            }

        };
    }

    protected static void installGlobalErrorListener() {
        ErrorHandlerManager emgr = ErrorHandlerManager.getDefault();

        emgr.addListener(newGlobalErrorHandler());
    }

    /**
     * Routes the errors of the request manager's P3ML parser to the view's
     * error handler manager and adds a local logging handler to it.
     */
    public static void installLocalErrorListener(IOutputDeviceView view, DOMRequestManager domRMgr) {
        // The cast assumes the request manager holds a P3mlParser; with any other parser it throws
        // ClassCastException.
        P3mlParser p3p = (P3mlParser)domRMgr.getParser();
        // After this, parser errors reach the view's manager rather than the one set before.
        p3p.getErrHandler().setErrorHandlerManager(view.getErrorHandlerManager());
        view.getErrorHandlerManager().addListener(newLocalErrorHandler());
    }

}
