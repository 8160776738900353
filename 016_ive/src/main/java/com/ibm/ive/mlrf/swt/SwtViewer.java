package com.ibm.ive.mlrf.swt;

import com.ibm.ive.mlrf.SystemManager;
import com.ibm.ive.mlrf.pgl.AbstractViewer;
import com.ibm.ive.mlrf.widgets.MLRFMsg;
import com.ibm.ive.pgl.IBitmap;
import com.ibm.ive.pgl.Point;
import com.ibm.ive.util.uri.URI;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * MLViewer implementation using the SWT API
 */
public class SwtViewer extends AbstractViewer {

	/**
	 * Mutable box so an anonymous Runnable run through syncExec can hand a result back to the
	 * calling thread.
	 */
	class ValueHolder {
		Object value;
	}

	private Shell shell;
	int swtShellStyle;

	boolean isRunning;

	/**
	 * SWT Viewer constructor
	 * 
	 * @param width the initial width of the viewer
	 * @param height the initial height of the viewer
	 * @param swtShellStyle a bitwise combination of SWT styles (see shell styles
	 *               in SWT documentation), or -1 for the default shell style
	 */
	public SwtViewer(int width, int height, int swtShellStyle) {
		super(width, height);
		this.swtShellStyle = swtShellStyle;
	}

	/**
	 * Get the SWT Shell hosting this viewer
	 * 
	 * @return the actual SWT Shell hosting this viewer
	 */
	public Shell getSwtShell() {
		// The shell is created once and then cached; later calls return the same instance.
		if (shell != null) {
			return shell;
		}
		// SWT widgets must be created on the thread that owns the Display, so creation is routed
		// through syncExec.
		Display.getDefault().syncExec(new Runnable() {
            public void run() {
                // A style of -1 selects the no-argument Shell constructor's default style; any
                // other value is passed as SWT style bits.
                shell = swtShellStyle == -1?new Shell():new Shell(swtShellStyle);
                shell.setText(getTitle());
            }
        });
		return shell;
	}

	/* @see com.ibm.ive.mlrf.pgl.AbstractViewer#preInitialization() */
	protected void preInitialization() {
		// Set before the loop thread starts, otherwise the event loop below would exit on its
		// first check.
		isRunning = true;
		final Object syncSemaphore = new Object();
		final boolean[] displayReady = new boolean[1];
		Runnable swtEventLoop = new Runnable() {
			public void run() {
				Display display = Display.getDefault();
				if (display.getThread() != Thread.currentThread())
					SWT.error(SWT.ERROR_THREAD_INVALID_ACCESS);
				// Wakes the caller blocked in preInitialization only after this thread has been
				// confirmed as the display thread.
				synchronized (syncSemaphore) {
					displayReady[0] = true;
					syncSemaphore.notifyAll();
				}
				// Runs until shutDown clears isRunning, which it does on this same display thread.
				while (isRunning) {
					if (!display.readAndDispatch())
						display.sleep();
				}

			}
		};
		// The event loop gets its own thread so the caller can continue after the wait below.
		new Thread(swtEventLoop).start();
		try {
			synchronized (syncSemaphore) {
				while (!displayReady[0])
					syncSemaphore.wait();
			}
		}

		catch (InterruptedException e) {}
	}

	/* @see com.ibm.ive.mlrf.pgl.AbstractViewer#buildFrame() */
	protected void buildFrame() {
		final Shell shell = getSwtShell();

		shell.setSize(getWidth(), getHeight());
		shell.setLayout(new FormLayout());
		// Closing the window shuts down the whole viewer, including the event loop and the
		// Display.
		shell.addShellListener(new ShellAdapter() {
			public void shellClosed(ShellEvent e) {
				shutDown();
			}
		});

		final MLView mlView = new MLView(shell, SWT.NONE);
		mlView.setLayout(new FormLayout());
		FormData data = new FormData();
		data.top = new FormAttachment(0, 0);
		data.left = new FormAttachment(0, 0);
		data.right = new FormAttachment(100, 0);
		data.bottom = new FormAttachment(100, 0);
		mlView.setLayoutData(data);

		setOutputDeviceView(mlView);

	}

	/* Runs the inherited start() on the SWT display thread */
	public void start() {
		// Inherited start work touches widgets, so it must run on the display thread.
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				SwtViewer.super.start();
			}
		});
	}

	/* @see com.ibm.ive.mlrf.IMLViewer#show() */
	public void show() {
		showStartingWith(null);
	}

	/**
	 * @see com.ibm.ive.mlrf.IMLViewer#showStartingWith(com.ibm.ive.util.uri.URI)
	 */
	public void showStartingWith(final URI startupBitmap) {
		Display display = Display.getDefault();
		display.syncExec(new Runnable() {
			public void run() {
				buildFrame();
				shell.open();
				Rectangle wRect = shell.getBounds();
				int width = getOutputDeviceView().getAreaWidth();
				int height = getOutputDeviceView().getAreaHeight();
				// The offsets are the frame size around the drawing area. Example: bounds 660x520
				// around a 640x480 area give offsets 20 and 40, and the shell becomes 680x560.
				int xOffset = wRect.width - width;
				int yOffset = wRect.height - height;
				shell.setSize(wRect.width + xOffset, wRect.height + yOffset);
				// The double buffer uses the area size after the shell was resized.
				getOutputDeviceView().resetDoubleBuffer(wRect.width, wRect.height);
			}
		});
		if (startupBitmap != null) {
			display.syncExec(new Runnable() {
				public void run() {
					getOutputDeviceView().showBitmap(startupBitmap);
				}
			});

		}
		// Sent from the calling thread after the frame is open and any startup bitmap has been
		// shown.
		getOutputDeviceView().sentViewerOpenedEvent();
	}

	/* @see com.ibm.ive.mlrf.pgl.AbstractViewer#shutDown() */
	public void shutDown() {
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				// Inherited shutdown runs first, while the shell and its widgets still exist.
				SwtViewer.super.shutDown();
				shell.dispose();
				// Cleared before the Display is disposed so the loop stops at its next check.
				isRunning = false;
				Display.getDefault().dispose();
			}
		});
	}

	/* @see com.ibm.ive.mlrf.pgl.AbstractViewer#installResourcesFrom(com.ibm.ive.util.uri.URI) */
	public void installResourcesFrom(final URI uri) {
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				SwtViewer.super.installResourcesFrom(uri);
			}
		});
	}

	/**
	 * @see com.ibm.ive.mlrf.pgl.AbstractViewer#installFonts(com.ibm.ive.util.uri.URI,
	 *      com.ibm.ive.util.uri.URI)
	 */
	public Vector installFonts(URI uri, URI sourceUri) {
		// sourceUri is ignored; fonts are installed from uri alone.
		return installFonts(uri);
	}

	/**
	 * @see com.ibm.ive.mlrf.pgl.AbstractViewer#installFonts(com.ibm.ive.util.uri.URI)
	 */
	public Vector installFonts(final URI uri) {
		// One-element array used as a result holder for the same reason as ValueHolder.
		final Vector[] data = new Vector[1];
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				Vector ref = getSystemManager().installFonts(uri);
				data[0] = ref;
			}
		});
		return data[0];
	}

	/* @see com.ibm.ive.mlrf.pgl.AbstractViewer#loadBitmap(com.ibm.ive.util.uri.URI) */
	public IBitmap loadBitmap(final URI uri) {
		final ValueHolder res = new ValueHolder();
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				res.value = getSystemManager().loadBitmap(uri);
			}
		});
		return (IBitmap) res.value;
	}

	/**
	 * Get the platform dependent default implementation of the SystemManager
	 * interface
	 * 
	 * @return the default system manager for this viewer implementation
	 */
	protected SystemManager createDefaultSystemManager() {
		return MLView.createDefaultSystemManager();
	}

	/**
	 * Get the default title for this viewer
	 * 
	 * @return the title
	 */
	protected String getDefaultTitle() {
		return MLRFMsg.NLS.getString("MLViewer_on", "SWT"); //$NON-NLS-1$
	}

	public void setPaletteFrom(URI uriOnBitmap) {

	}

	protected short getTargetedUI() {
		return 1;
	}

	public Point getDefaultExtent() {
		Rectangle area = Display.getDefault().getClientArea();
		// Caps the default extent at 640x480; a smaller screen uses its full client area, e.g.
		// 800x400 gives 640x400.
		return new Point(area.width <= 640 ? area.width : 640,
				area.height <= 480 ? area.height : 480);
	}

}
