package com.ibm.ive.p3ml.samples.demo.swt;

import com.ibm.ive.mlrf.IBitmapRequestManager;
import com.ibm.ive.mlrf.IViewer;
import com.ibm.ive.mlrf.p3ml.swt.SwtP3mlViewer;
import com.ibm.ive.p3ml.samples.demo.dialer.DialerApplication;
import com.ibm.ive.p3ml.samples.demo.main.MainApplication;
import com.ibm.ive.p3ml.samples.demo.nav.NavigationApplication;
import com.ibm.ive.pgl.Color;
import com.ibm.ive.util.uri.URIonClass;

/**
 * Create and launch the Demo application with SWT as a widget hosting environment.
 * Two images formats are possible inside a MLRF file : EFRM and GIF.
 * Launch methods <code>launchWithEFRM</code> and <code>launchWithGIF</code> are provided to work with the
 * two formats.
 */
public class SwtDemoLauncher {


	/**
	 * Lazily filled with the class whose package holds the demo resources, so Class.forName runs
	 * at most once per class loader; not synchronized, so two threads may both look it up.
	 */
	static Class cachedClass;

	public static void main(String[] args) {
		SwtDemoLauncher demoLauncher = new SwtDemoLauncher();
		demoLauncher.launchWithGIF();
	}

	public void launchWithGIF(){
		IViewer v = new SwtP3mlViewer(640, 480);
		// set the default background colour
		v.getColorResourceManager().setDefaultBG(Color.white);
		// The class is loaded by name and reused as the anchor for resource lookup; a missing
		// class is rethrown as NoClassDefFoundError, an unchecked error.
		Class dummyClass = cachedClass;
		if (dummyClass == null) {
			try {		
				dummyClass = Class.forName("com.ibm.ive.p3ml.samples.demo.AbstractApplicationModel");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			cachedClass = dummyClass;
		}
		
		// install all fonts we are going to use using the MLRF file from a known class
		v.installResourcesFrom(new URIonClass(dummyClass, "font-definition.mlrf"));
				
		// The GIF mappings must be installed before the applications start, since they request
		// bitmaps through this manager.
		installGIFMappingOn(v.getBitmapRequestManager());

		// launches the engine
		v.show();
		// The application is started after show() but before the engine's start(), so its
		// rendering area exists when it runs.
		new MainApplication(v.getRenderingArea()).start();
		v.start();
	}

	public void launchWithEFRM(){
		IViewer v = new SwtP3mlViewer(640, 480);
		// set the default background colour
		v.getColorResourceManager().setDefaultBG(Color.white);
		Class dummyClass = cachedClass;
		if (dummyClass == null) {
			try {		
				dummyClass = Class.forName("com.ibm.ive.p3ml.samples.demo.AbstractApplicationModel");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			cachedClass = dummyClass;
		}
		
		// install all fonts we are going to use using the MLRF file from a known class
		v.installResourcesFrom(new URIonClass(dummyClass, "font-definition.mlrf"));
				
		// Repeats the lookup above; the cache is already filled at this point, so this reuses the
		// same class.
		dummyClass = cachedClass;
		if (dummyClass == null) {
			try {		
				dummyClass = Class.forName("com.ibm.ive.p3ml.samples.demo.AbstractApplicationModel");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			cachedClass = dummyClass;
		}
		// The EFRM path alone loads a palette, taken from a GIF beside the anchor class, before
		// the EFRM mappings are installed.
		v.setPaletteFrom(new URIonClass(dummyClass, "palette/palette.gif"));
		
		installEFRMMappingOn(v.getBitmapRequestManager());

		// launches the engine
		v.show();
		new MainApplication(v.getRenderingArea()).start();
		v.start();
	}
	
	protected void installEFRMMappingOn(IBitmapRequestManager bReqMgr) {  
		DialerApplication. installEFRMOn( bReqMgr);
		NavigationApplication. installEFRMOn( bReqMgr);
		MainApplication. installEFRMOn( bReqMgr);
	}
	
	protected void installGIFMappingOn(IBitmapRequestManager bReqMgr) {
		DialerApplication. installGIFOn( bReqMgr);
		NavigationApplication. installGIFOn( bReqMgr);
		MainApplication. installGIFOn( bReqMgr);
	}
}
