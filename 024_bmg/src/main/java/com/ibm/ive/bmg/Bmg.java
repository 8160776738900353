/*
 * Loads the native library once, then exposes static native entry points for environment setup,
 * devices, display, drawing, palettes and memory. Every call except Create takes the int
 * environment handle that Create returns; the shown callers get it from BmgSystem.getBmgEnv().
 * Most calls return a code that callers compare with BmgError.OK and turn into a BmgError when it
 * differs. No Java code in this class calls the private CallInPostEvent.
 */
package com.ibm.ive.bmg;

/**
 * Holds native methods talking to BAE
 */
class Bmg
{
	static 
	{
		// The class is initialised on first use of any static member, so the library is loaded
		// before the first native call; if loading fails, that initialisation fails and no native
		// method here can be used.
		BmgSystem.loadLibrary(BmgSystem.LibraryName);
	}
	
	/**
	 * Forwards the event to the queue held by BmgSystem and returns 0. A missing queue is reported
	 * by throwing, not by a return code.
	 */
	private static int CallInPostEvent( int /* BmgEnv */ bmgEnv, BmgEvent event ) {
		BmgEventQueue q = BmgSystem.getEventQueue();
		if ( q == null )
			throw new NullPointerException("EventQueue not set");
		q.postEvent( event );
		return 0;
	}

	/**
	 * The returned int is the environment handle that every other native method here takes as its
	 * first argument.
	 */
	static native int /* BmgEnv */ Create( String[] args, String[] vmArgs, int jniVersion, int options );
	static native int /* rc */ Destroy(int /* BmgEnv */ bmgEnv);
	static native String /* value */ DeviceControl( int /* BmgEnv */ bmgEnv, int /* handle */ deviceHandle, BmgSignal signal, int priority, String value);
	static native int /* rc */ DeviceRun(int /* BmgEnv */ bmgEnv, int /* BmgDevice */ deviceHandle, BmgSignal signal, int priority);
	static native int /* rc */ DeviceStop(int /* BmgEnv */ bmgEnv, int /* BmgDevice */ deviceHandle, BmgSignal signal, int priority);
	/**
	 * BmgDisplay.init passes a fresh BmgSignal and an empty BmgImage, then waits on the signal
	 * after an OK return, so the open finishes asynchronously.
	 */
	static native int /* rc */ DisplayOpen(int /* BmgEnv */ bmgEnv, int /* BmgDisplayMetrics */ displayMetrics, BmgSignal signal, int requestedWdith, int requestedHeight, int type, BmgPalette palette, String name, BmgImage image);
	static native int /* rc */ DisplayClose(int /* BmgEnv */ bmgEnv, BmgSignal signal);
	static native int /* rc */ DisplayPaletteSet(int /* BmgEnv */ bmgEnv, BmgPalette palette, BmgImage image );
	/**
	 * BmgDisplay calls Begin and End on the same rectangle, which it presumes lies within the
	 * image bounds.
	 */
	static native int /* rc */ DisplayUpdateBegin(int /* BmgEnv */ bmgEnv, int x, int y, int w, int h);
	static native int /* rc */ DisplayUpdateEnd(int /* BmgEnv */ bmgEnv, int x, int y, int w, int h);
	static native int /* rc */ DrawArc(int /* BmgEnv */ bmgEnv, BmgGC gc, BmgImage image, int x, int y, int width, int height, int startAngle, int arcAngle);
	static native int /* rc */ DrawEllipse( int /* BmgEnv */ bmgEnv, BmgGC gc, BmgImage image, int x, int y, int width, int height );
	static native int /* rc */ DrawImage( int /* BmgEnv */ bmgEnv, BmgGC gc, BmgImage dst, BmgImage src, int srcX, int srcY, int width, int height, int dstX, int dstY );	
	static native int /* rc */ DrawLine( int /* BmgEnv */ bmgEnv, BmgGC gc, BmgImage image, int x1, int y1, int x2, int y2 );
	/**
	 * The count gives how many entries of xs and ys form the points.
	 */
	static native int /* rc */ DrawPolyline(int /* BmgEnv */ bmgEnv, BmgGC gc, BmgImage image, int[] xs, int[] ys, int count);
	static native int /* rc */ DrawRectangle( int /* BmgEnv */ bmgEnv, BmgGC gc, BmgImage image, int x, int y, int width, int height );
	static native int /* rc */ DrawRoundRectangle(int /* BmgEnv */ bmgEnv, BmgGC gc, BmgImage image, int x, int y, int width, int height, int arcWidth, int arcHeight);

	static native int /* rc */ FillArc(int /* BmgEnv */ bmgEnv, BmgGC gc, BmgImage image, int x, int y, int width, int height, int startAngle, int arcAngle);
	static native int /* rc */ FillEllipse( int /* BmgEnv */ bmgEnv, BmgGC gc, BmgImage image, int x, int y, int width, int height );
	static native int /* rc */ FillPolygon(int /* BmgEnv */ bmgEnv, BmgGC gc, BmgImage image, int[] xs, int[] ys, int count);
	static native int /* rc */ FillRectangle( int /* BmgEnv */ bmgEnv, BmgGC gc, BmgImage image, int x, int y, int width, int height );
	static native int /* rc */ FillRoundRectangle(int /* BmgEnv */ bmgEnv, BmgGC gc, BmgImage image, int x, int y, int width, int height, int arcWidth, int arcHeight);

	static native int /* pixel */ PaletteRGB2Pixel(int /* BmgEnv */ bmgEnv, BmgPalette palette, int rgb);
	static native int /* rgb */ PalettePixel2RGB( int /* BmgEnv */ bmgEnv, BmgPalette palette, int pixel );

	static native BmgDisplayMetrics[] /* displayMetrics */ GetDisplayMetrics(int /* BmgEnv */ bmgEnv);
	static native BmgNativeDevice[] /* device */ GetNativeDevices(int /* BmgEnv */ bmgEnv);

	/**
	 * The returned int pointer is what the MemCopy methods and MemFree take.
	 */
	static native int /* pointer */ MemAlloc(int /* BmgEnv */ bmgEnv, int size);
	static native int /* rc */ MemCopyBytesToPointer(int /* BmgEnv */ bmgEnv, byte[] bytes, int bytesOffset, int pointer, int pointerOffset, int length);
	static native int /* rc */ MemCopyPointerToBytes(int /* BmgEnv */ bmgEnv, int pointer, int pointerOffset, byte[] bytes, int bytesOffset, int length);
	static native int /* rc */ MemCopyPointerToPointer(int /* BmgEnv */ bmgEnv, int source, int sourceOffset, int dest, int destOffset, int length);
	static native int /* rc */ MemFree(int /* BmgEnv */ bmgEnv, int memory);

	static native int /* rc */ Printf( int /* BmgEnv */ bmgEnv, int format, String str );
}
