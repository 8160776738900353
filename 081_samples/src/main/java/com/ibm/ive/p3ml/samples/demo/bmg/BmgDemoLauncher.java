package com.ibm.ive.p3ml.samples.demo.bmg;

import com.ibm.ive.mlrf.IBitmapRequestManager;
import com.ibm.ive.mlrf.IViewer;
import com.ibm.ive.mlrf.p3ml.bmg.BmgP3mlViewer;
import com.ibm.ive.p3ml.samples.demo.dialer.DialerApplication;
import com.ibm.ive.p3ml.samples.demo.main.MainApplication;
import com.ibm.ive.p3ml.samples.demo.nav.NavigationApplication;
import com.ibm.ive.pgl.Color;
import com.ibm.ive.util.uri.URIonClass;

/**
 * An application containing an integration of the dialer, main and navigation
 * screens.
 */
public class BmgDemoLauncher {
  /**
   * Launch the demo.
   *
   * @param args input arguments
   */
  public static void main(String[] args) {
    new BmgDemoLauncher().launchWithEFRM();
  }
  
  /**
   * Launch the demo using the EFRM bitmap mappings.
   */
  public void launchWithEFRM()
  {
    // Both launchers build the same 640 by 480 viewer with a white default background and differ
    // only in which bitmap mapping they install.
    IViewer viewer = new BmgP3mlViewer(640, 480);
    viewer.getColorResourceManager().setDefaultBG(com.ibm.ive.pgl.Color.white);
    try {
      // A missing resource class is only printed, so the viewer still starts without the font
      // definitions and palette.
      Class resourceClass = Class.forName("com.ibm.ive.p3ml.samples.demo.AbstractApplicationModel");
      viewer.installResourcesFrom(new URIonClass(resourceClass, "font-definition.mlrf"));
      viewer.setPaletteFrom(new URIonClass(resourceClass,"palette/palette.gif"));
    } catch (ClassNotFoundException e) {
      System.out.println("ClassNotFoundException: "+e.getMessage());
    }

    // Mappings must be registered on the request manager before show and before the applications
    // start asking for bitmaps.
    installEFRMMappingOn(viewer.getBitmapRequestManager());

    viewer.show();

    // Create an application which will add listeners to the active mlrf 
    // components.
    // The renderer is the main window of the application.
    MainApplication appl = new MainApplication(viewer.getRenderingArea());
    // This will cause the main window to be displayed.
    appl.start();
    // The viewer is started last, after the main application has added its listeners to the
    // rendering area.
    viewer.start();
  }
  
  /**
   * Use the inbuilt, not compressed GIF formatted images.
   */
  public void launchWithGIF()
  {
    IViewer viewer = new BmgP3mlViewer(640, 480);
    viewer.getColorResourceManager().setDefaultBG(com.ibm.ive.pgl.Color.white);
    try {
      Class resourceClass = Class.forName("com.ibm.ive.p3ml.samples.demo.AbstractApplicationModel");
      viewer.installResourcesFrom(new URIonClass(resourceClass, "font-definition.mlrf"));
      viewer.setPaletteFrom(new URIonClass(resourceClass,"palette/palette.gif"));
    } catch (ClassNotFoundException e) {
      System.out.println("ClassNotFoundException: "+e.getMessage());
    }

    // Same steps as launchWithEFRM, except the images come from the built-in uncompressed GIF
    // files.
    installGIFMappingOn(viewer.getBitmapRequestManager());

    viewer.show();

    // Create an application which will add listeners to the active mlrf 
    // components.
    // The renderer is the main window of the application.
    MainApplication appl = new MainApplication(viewer.getRenderingArea());
    // This will cause the main window to be displayed.
    appl.start();
    viewer.start();
  }

  /**
   * Override this method if you do not want this bitmap mapped.
   *
   * @param bReqMgr the request manager to use
   */
  protected void installEFRMMappingOn(IBitmapRequestManager bReqMgr) {
    // Each screen registers its own bitmaps, so a subclass overriding this method decides which
    // screens get mapped.
    DialerApplication.installEFRMOn(bReqMgr);
    NavigationApplication.installEFRMOn(bReqMgr);
    MainApplication.installEFRMOn(bReqMgr);
  }

  /**
   * Override this method if you do not want this bitmap mapped.
   *
   * @param bReqMgr the request manager to use
   */
  protected void installGIFMappingOn(IBitmapRequestManager bReqMgr) {
    // A subclass overriding this method must install a mapping for each screen it still wants to
    // show.
    DialerApplication.installGIFOn(bReqMgr);
    NavigationApplication.installGIFOn(bReqMgr);
    MainApplication.installGIFOn(bReqMgr);
  }
}
