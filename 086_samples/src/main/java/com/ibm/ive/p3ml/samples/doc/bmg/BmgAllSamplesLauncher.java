/*
 * Runs the documentation samples in a 640 by 480 bitmap viewer with a virtual keyboard, HTML fonts
 * and a palette read from resources beside the AllSamples class.
 */
package com.ibm.ive.p3ml.samples.doc.bmg;

import com.ibm.ive.mlrf.IFontResourceManager;
import com.ibm.ive.mlrf.IViewer;
import com.ibm.ive.mlrf.keyboard.bw.VirtualKeyboard;
import com.ibm.ive.mlrf.p3ml.bmg.BmgP3mlViewer;
import com.ibm.ive.p3ml.samples.doc.AllSamples;
import com.ibm.ive.util.uri.URIonClass;

public class BmgAllSamplesLauncher {
    public BmgAllSamplesLauncher() {
        super();
    }
    
    public static void main(String[] args) {
        BmgAllSamplesLauncher.launch();
    }
    
    public static void launch() {
        IViewer viewer = new BmgP3mlViewer(640, 480);
        viewer.installKeyboard(new VirtualKeyboard());
        ((IFontResourceManager) viewer).installHtmlFonts();
        viewer.setPaletteFrom(new URIonClass(AllSamples.class, "palette/palette.gif"));
        // The startup bitmap is passed when the window is shown. The samples page is then rendered
        // with an AllSamples instance built on this same viewer.
        viewer.showStartingWith(new URIonClass(AllSamples.class, "p3ml/bitmaps/startup.gif"));
        viewer.render(new URIonClass(AllSamples.class, "p3ml/allsamples.p3ml"), new AllSamples(viewer));
        // launch keyboard reading
        viewer.start();
    }

}
