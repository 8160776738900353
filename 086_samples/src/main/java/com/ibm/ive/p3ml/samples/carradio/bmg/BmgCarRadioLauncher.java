/*
 * Starts the car radio sample in a 320 by 200 bitmap viewer that uses HTML fonts and looks up
 * bitmaps by the GIF extension only. It shows the window, builds the car features on its rendering
 * area and turns one feature off.
 */
package com.ibm.ive.p3ml.samples.carradio.bmg;

import com.ibm.ive.mlrf.IBitmapRequestManager;
import com.ibm.ive.mlrf.IFontResourceManager;
import com.ibm.ive.mlrf.IViewer;
import com.ibm.ive.mlrf.p3ml.bmg.BmgP3mlViewer;
import com.ibm.ive.p3ml.samples.carradio.P3mlCarFeatures;
import com.ibm.ive.util.uri.URIonClass;

public class BmgCarRadioLauncher {
    public static void main(String[] args) {
        BmgCarRadioLauncher.launch();
    }

    public static void launch() {
        IViewer viewer = new BmgP3mlViewer(320, 200);
        ((IFontResourceManager) viewer).installHtmlFonts();
        viewer.show();
        ((IBitmapRequestManager) viewer).setBitmapExtensionsLookupOrder(new String[] {"GIF"});
        
        P3mlCarFeatures features = new P3mlCarFeatures(viewer.getRenderingArea(), null);
        
        // desactivate modal display
        features.turnOff(new URIonClass(P3mlCarFeatures.class, null));

        // launch keyboard reading
        viewer.start();
    }

}
