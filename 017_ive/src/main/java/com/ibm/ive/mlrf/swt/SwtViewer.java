/*
 * Runs a viewer whose SWT display and shell live on a dedicated event-loop thread, started during
 * construction, while the viewer is driven from other threads. Every public operation that touches
 * SWT is wrapped in display.syncExec, so it runs on the loop thread while the caller blocks until
 * it finishes; results come back through a one-element array or a ValueHolder. The expected order
 * is construct, then show or showStartingWith to build and open the frame (state BUILT), then
 * start, and finally shutDown, which is also triggered by closing the shell.
 */
package com.ibm.ive.mlrf.swt;

import com.ibm.ive.mlrf.SystemManager;
import com.ibm.ive.mlrf.pgl.AbstractViewer;
import com.ibm.ive.mlrf.widgets.MLRFMsg;
import com.ibm.ive.pgl.IBitmap;
import com.ibm.ive.pgl.Point;
import com.ibm.ive.util.uri.URI;

import java.util.Vector;

import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.events.ShellListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class SwtViewer extends AbstractViewer {
     private Shell shell;
     private Display display;
     int swtShellStyle;
     boolean isRunning;
     
     /**
      * Mutable box that lets an anonymous Runnable hand a result back to the thread that called
      * syncExec.
      */
     class ValueHolder {
         Object value;
     }
     
     public SwtViewer(int width, int height, int swtShellStyle) {
     	super(width, height);
     	// Assigned before preInitialization starts the loop thread, which reads it to choose the
     	// shell constructor.
     	this.swtShellStyle = swtShellStyle;
     	preInitialization();
    }

    public Shell getSwtShell() {
        return shell;
    }

    protected void preInitialization() {
     	isRunning = true;
     	final Object syncSemaphore = new Object();

    	Runnable swtEventLoop = new Runnable() {
    		public void run() {
    		    // Creating the Display here makes this thread the UI thread, so all later widget
    		    // calls must be marshalled onto it.
    		    display = new Display ();
    		    // a style of -1 means the default shell
    		    shell = swtShellStyle == -1 ? new Shell() : new Shell(swtShellStyle);
    		    // The notification follows the shell assignment, so the constructing thread's wait
    		    // loop sees a non-null shell when it wakes.
    		    synchronized(syncSemaphore) {
    		        syncSemaphore.notifyAll();
    		    }
    			// Keeps dispatching until shutDown clears isRunning from inside a syncExec on this
    			// same thread.
    			while (isRunning) {
    				if (!display.readAndDispatch ()) display.sleep ();
    			}
    		}
    	};
    	new Thread(swtEventLoop, "SWT Event Loop").start();
    	try {
    		// Blocks the constructor until the loop thread has built the shell, since buildFrame
    		// and the other methods dereference it.
    		synchronized(syncSemaphore) {
     		  // wait until the event loop thread has created the shell
     		  while (shell == null)
     		      syncSemaphore.wait();
     	  }
    	} catch (InterruptedException ie) {
    	}
     	super.preInitialization();
    }

    protected void buildFrame() {
        shell.setSize(getWidth(), getHeight());
        shell.setText(getTitle());
        shell.setLayout (new FormLayout ());
        shell.addShellListener (new ShellListener() {
            public void shellActivated(ShellEvent event) {
            }
            
            public void shellClosed(ShellEvent event) {
            	shutDown();
            }
            
            public void shellDeactivated(ShellEvent event) {
            }
            
            public void shellDeiconified(ShellEvent event) {
            }
            
            public void shellIconified(ShellEvent event) {
            }
        });
        // The view is attached at 0% and 100% on all four sides, so it always fills the shell's
        // client area.
        MLView mlView = new MLView(shell, 0);
        mlView.setLayout(new FormLayout());
        FormData data = new FormData();
        data.top = new FormAttachment(0,0);
        data.left  = new FormAttachment(0,0);
        data.right = new FormAttachment(100,0);
        data.bottom = new FormAttachment(100,0);
        mlView.setLayoutData(data);
		setOutputDeviceView(mlView);
    }
    
    public void start() {
        display.syncExec(new Runnable() {
		    public void run() {    
 				SwtViewer.super.start();
            }
        });
    }
    
    public synchronized void show() {
        showStartingWith(null);
    }

    /**
     * Allowed only in state INSTANCIATED; it ends in state BUILT, so a second call throws.
     */
    public synchronized void showStartingWith(final URI startupBitmap) {
        // The state check runs on the calling thread, under this object's lock, before any SWT
        // work is queued.
        if (getState() != INSTANCIATED)
            throw new IllegalMonitorStateException(MLRFMsg.NLS.getString("IViewer_WrongState"));
	        display.syncExec (new Runnable() {
				public void run() {
	             buildFrame();
			      shell.open();
			      // Bounds and client area are read after open, so the trim reflects the real
			      // native frame.
			      Rectangle wRect = shell.getBounds();
			      Rectangle area = shell.getClientArea();
			      int width = getWidth();
			      int height = getHeight();
			      // The shell minus its client area, read together, gives the size of the trim. For
			      // example, a 400-wide shell with a 380-wide area gives a 20 offset, and a 400-wide
			      // view a new width of 420.
			      int xOffset = wRect.width- area.width;
			      int yOffset = wRect.height- area.height;
			      shell.setSize(width+ xOffset, height+ yOffset);
			      // The buffer is sized to the view's area, the viewer's size.
			      getOutputDeviceView().resetDoubleBuffer(width, height);
                 	if (startupBitmap != null)
		                getOutputDeviceView().showBitmap(startupBitmap);
		         }});
        // Runs on the caller's thread once the syncExec has returned and the frame is open.
        getOutputDeviceView().sentViewerOpenedEvent();
        setState(BUILT);
    }

    /**
     * The shell and display are disposed only in state BUILT or RUNNING; in any other state the loop
     * thread keeps running. The state becomes TERMINATED in every case.
     */
    public void shutDown() {
       	display.syncExec (new Runnable() {
            public void run() {
                SwtViewer.super.shutDown();
                // The state is read after super.shutDown has run; when the frame was never built,
                // nothing is disposed and the event loop keeps running.
                if (getState() == BUILT || getState() == RUNNING) {
                    shell.dispose();
     	            isRunning = false;
                    display.dispose();
                }
            }
        });
        setState(TERMINATED);
    }
    
    public void installResourcesFrom(final URI uri) {
        	display.syncExec(new Runnable(){
                 public void run() {
 		             SwtViewer.super.installResourcesFrom(uri);
 		            }
   	           });
    }
    
    public Vector installFonts(URI properties, URI rootDirectory) {
    	// Delegates to the single-argument form; rootDirectory is not used.
    	return installFonts(properties);
    }	

	public Vector installFonts(final URI uri) {
		// syncExec blocks until run completes, so data[0] is set by the time it is returned.
		final Vector[] data = new Vector[1];
	    	display.syncExec(new Runnable() {
	              public void run() {
                	data[0] = getSystemManager().installFonts(uri);
	             }
		        });
		return data[0];
	}	
    
    public IBitmap loadBitmap(final URI uri) {
        final ValueHolder res = new ValueHolder();
    	display.syncExec(new Runnable() {
            public void run() {
		       res.value = getSystemManager().loadBitmap(uri);
             }
        });
        return (IBitmap) res.value;
    }
    
    protected SystemManager createDefaultSystemManager() {
      SystemManager system = new SystemManager();
      // Both managers get the loop thread's display, which is created before this is reachable
      // through super.preInitialization.
      system.setBitmapRequestManager(new SwtBitmapRequestManager(display));
      system.setFontResourceManager(new SwtFontResourceManager(display));
      return  system;
    }

    protected String getDefaultTitle() {
        return MLRFMsg.NLS.getString("MLViewer_on", "SWT");
    }

    public void setPaletteFrom(URI uriOnBitmap) {
    }
    
    protected short getTargetedUI() {
        return 1;
    }

    public Point getDefaultExtent() 
	{
		final Rectangle[] holder = new Rectangle[1];
		display.syncExec(new Runnable() {
			public void run() {
				// Read on the loop thread because Display methods must be called from the thread
				// that created it.
				holder[0] = display.getClientArea();
			}
		});
		Rectangle area = holder[0];
		// Clamps each dimension separately to at most 640 by 480: a 1920x1080 area gives 640x480,
		// and a 320x240 area stays 320x240.
		return new Point(area.width <= 640 ? area.width : 640, area.height <= 480 ? area.height : 480);
	}
}
