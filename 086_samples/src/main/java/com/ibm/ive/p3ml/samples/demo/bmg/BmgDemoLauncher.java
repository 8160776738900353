/*
 * Opens the demo in a 640 by 480 bitmap viewer with a white default background, trying the efrm
 * extension before gif when looking up bitmaps. Fonts and palette come from resources beside the
 * application model class. EFRM mappings are installed before the window is shown and the main
 * application runs on the rendering area. The viewer is started last.
 */
package com.ibm.ive.p3ml.samples.demo.bmg;

import com.ibm.ive.mlrf.IBitmapRequestManager;
import com.ibm.ive.mlrf.IViewer;
import com.ibm.ive.mlrf.p3ml.bmg.BmgP3mlViewer;
import com.ibm.ive.p3ml.samples.demo.AbstractApplicationModel;
import com.ibm.ive.p3ml.samples.demo.main.MainApplication;
import com.ibm.ive.pgl.Color;
import com.ibm.ive.util.uri.URIonClass;

public class BmgDemoLauncher {

    public static void main(String[] args) {
        new BmgDemoLauncher().launch();
    }

    public void launch() {
        IViewer viewer = new BmgP3mlViewer(640, 480);
        viewer.getColorResourceManager().setDefaultBG(Color.white);
        ((IBitmapRequestManager) viewer).setBitmapExtensionsLookupOrder(new String[] { "efrm", "gif" });

        try {
            // The model class is looked up by name, so a ClassNotFoundException is only printed
            // and launching goes on without the font definitions. The palette is still set by the
            // call that follows the catch.
            Class clazz = Class.forName("com.ibm.ive.p3ml.samples.demo.AbstractApplicationModel");
            viewer.installResourcesFrom(new URIonClass(clazz, "font-definition.mlrf"));
            viewer.setPaletteFrom(new URIonClass(clazz, "palette/palette.gif"));
        } catch (ClassNotFoundException e) {
            System.out.println("ClassNotFoundException: " + e.getMessage());
        }

        viewer.setPaletteFrom(new URIonClass(AbstractApplicationModel.class, "palette/palette.gif"));
        // Install EFRM mappings
        AbstractApplicationModel.installEFRMMappingOn();
        // open a visual window
        viewer.show();
        new MainApplication(viewer.getRenderingArea()).start();
        //start dispatcher thread
        viewer.start();
    }
}
