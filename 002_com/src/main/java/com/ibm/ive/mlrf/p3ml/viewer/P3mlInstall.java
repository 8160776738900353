package com.ibm.ive.mlrf.p3ml.viewer;

import com.ibm.ive.mlrf.IViewer;
import com.ibm.ive.mlrf.IDisplayableFileRequestManager;
import com.ibm.ive.mlrf.parser.p3ml.P3mlDisplayableFileRequestManager;
import com.ibm.ive.pgl.ErrorHandlerManager;
import com.ibm.ive.pgl.IErrorHandler;
import com.ibm.ive.pgl.Log;
import com.ibm.ive.pgl.MLRF;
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
     * Install P3ML features onto the given IViewer: the P3ML renderer becomes its
     * builder and name space, and errors are logged.
     * @param viewer The viewer to install P3ML onto.
     * @return The viewer passed in, after P3ML installation.
     */
    public static IViewer installP3ml(IViewer viewer) {
        // Each call adds another global handler to the shared default manager, so installing twice
        // logs each error twice.
        installGlobalErrorListener();

        IDisplayableFileRequestManager p3mlBuilder = P3mlDisplayableFileRequestManager.getDefault();
        viewer.addBuilder(p3mlBuilder);
        // The title is the localized prefix followed by the targeted UI name.
        viewer.setTitle(NLS.getString("P3ML_Viewer_on") + MLRF.getTargetedUIAsString());
        // The namespace is taken from the builder ID so it matches the builder just added.
        viewer.setNameSpace(p3mlBuilder.getNamespaceID());
        viewer.getColorResourceManager().installHtmlColors();

        return viewer;
    }


    /**
     * Log lines start with "Local: " so they can be told apart from global handler output.
     */
    protected static IErrorHandler newLocalErrorHandler() {
        return new IErrorHandler() {
            public void handleErrorEvent(RuntimeErrorEvent ree) {
                String message = "Local: " + ree.toString(); //$NON-NLS-1$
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
            public void handleErrorEvent(RuntimeErrorEvent ree) {
                String message = "Global: " + ree.toString(); //$NON-NLS-1$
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

}
