package com.ibm.ive.egfx;

import com.ibm.ive.osMemory.OSMemory;

public class Display {
	protected static Display defaultDisplay;
	protected Bitmap buffer;
	protected int handle = -1;
	protected boolean isOpen = false;

	private static boolean nativesLoaded;

	//static initializer
	static {
		// The order here matters: loadNatives runs first while nativesLoaded is still false, and
		// the flag is then reset to false, so a later loadNatives call loads the library again.
		loadNatives();
		nativesLoaded = false;
	}

	/**
	 * Default Constructor
	 */
	public Display() {
		initiate();
	}

	/**
	 * Close the window.
	 */
	public void close() {
		// A handle of -1 means no native display, so repeated calls, including the one from
		// finalize, do nothing.
		if (handle != -1){
			setIsOpen(false);
			closeDisplay(handle);

			// The buffer's memory is detached before the buffer is dropped, so the bitmap no
			// longer points at display memory that closeDisplay has given back.
			handle = -1;
			((EGBitmap)getBuffer()).getMemory().setMemory(null);

			setBuffer(null);
		}
	}

	/**
	 * @private
	 * @see Display#close
	 */
	private native void closeDisplay(int handle);

	/**
	 * @private
	 */
	private native void copyToDisplay(int handle, Bitmap aBitmap,
		Rectangle aRect);

	/**
	 * Copy a Bitmap onto the display.
	 *
	 * @param aBitmap the Bitmap to display.
	 * @param aRect the rectangle (in logical coordinates) within the display that this bitmap is to be displayed in.
	 */
	public void display(Bitmap aBitmap, Rectangle aRect) {
		if (getIsOpen()){
			copyToDisplay(handle, aBitmap, aRect);
		}
	}

	protected void finalize() throws Throwable {
		try{
			close();
		} finally{
			super.finalize();
		}
  }

	/**
	 * Return the buffer that is blitted to the display.
	 *
	 */
	public Bitmap getBuffer() {
		return buffer;
	}

	public static Display getDefaultDisplay() {
		return defaultDisplay;
	}

	/**
	 * @private
	 */
	private native long getDisplayBufferAddress(int handle);

	protected boolean getIsOpen() {
		return isOpen;
	}

	protected void initiate() {
		int width, height, depth;
		Point aDimension = GraphicsSurface.getDefaultExtent();

		width = aDimension.x;
		height = aDimension.y;
		depth = GraphicsSurface.getDefaultDepth();

		Palette p = GraphicsSurface.getPalette(depth);

		// This size must match the layout EGBitmap builds, because the native buffer is wrapped
		// with exactly this many bytes.
		int bsize = EGBitmap.requiredMemory(width, height, depth, p);

		handle = initiate(width, height, depth);

		// If the native initiate fails, the buffer stays null, and paint would then throw on
		// getBuffer().
		if (handle != -1){
			long memAddress = getDisplayBufferAddress( handle );
			EGMemory mem = new EGMemory(new OSMemory(memAddress, bsize));
			setBuffer(new EGBitmap(width, height, depth, p, mem));
		}
	}

	/**
	 * @private
	 * @see Display#Display
	 */

	private native int initiate(int width, int height, int depth);

	/**
	 * load the system library that contains the natives for this package....
	 *
	 */

	public synchronized static void loadNatives(){
		if (!nativesLoaded){
			// The library name ends with the VM library version property and falls back to "13"
			// when the property is unset.
			System.loadLibrary("ivegfx"+System.getProperty("com.ibm.oti.vm.library.version", "13"));
			initClassCache();
			nativesLoaded = true;
		}
	}

	/**
	 * Return the next Event, from the event queue associated with this
	 * Display.
	 *
	 * If no Event is in the Event queue then return null.
	 */

	public Event nextEvent() {
	    try{
		// An instantiation or memory failure in the native event read is reported as null, the
		// same as an empty queue.
		return getIsOpen() ? nextEvent(handle) : null;
	    } catch (InstantiationException e) {
		return null;
	    } catch (OutOfMemoryError e){
		return null;
		}
	}

	private native Event nextEvent(int handle) throws InstantiationException, OutOfMemoryError;

	/**
	 * The window becomes visible.
	 *
	 */
	public void open() {
		Point aDimension = GraphicsSurface.getDefaultExtent();
		int depth = GraphicsSurface.getDefaultDepth();

		// The current handle is passed in and the returned one replaces it, so open also works
		// after close has reset the handle to -1.
		handle = openDisplay(handle, aDimension.getX(), aDimension.getY(),
			depth);
		setIsOpen(true);
	}

	/**
	 * @private
	 * @see Display#open
	 */

	private native int openDisplay(int handle, int x, int y, int depth);

	/**
	 * display the default image in a window.
	 */

	public void paint() {
		Bitmap b = getBuffer();
		Rectangle r = new Rectangle(0, 0, b.getWidth(), b.getHeight());
		display(b, r);
	}

	protected void setBuffer(Bitmap newValue) {
		buffer = newValue;
	}

	public static void setDefaultDisplay(Display newValue) {
		// Any previous default display is closed first, even if it is the same object as newValue.
		if (defaultDisplay != null) {
			defaultDisplay.close();
		}
		defaultDisplay = newValue;
	}

	/**
	 * @private
	 * @see Display#open()
	 */

	protected void setIsOpen(boolean newValue){
		isOpen = newValue;
	}

	/**
	 * @private
	 * This signals to the VM to refresh its cache.
	 *
	 */

	public synchronized static native void initClassCache();

	public synchronized static native void flushClassCache();

}
