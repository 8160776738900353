package com.ibm.ive.bmg;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * System wide state, properties and event loop control.
 */
public class BmgSystem {

	// The BmgEnv instance to be used for all image and display resources
	private static int gBmgEnv=0;
	// The event queue
	private static BmgEventQueue gEventQueue;
	// The device manager
	private static BmgDeviceManager gDeviceManager;
	// The overall system properties
	private static Hashtable gProperties=new Hashtable();
	// Set whenever system should stop its event loop
	private static boolean gStopEventLoop=false;
	// Thread which initiated event loop
	private static Thread gEventLoopThread;
	// Set while BmgEventQueue.readAndDispatch() is executing
	private static boolean gInEventQueueReadAndDispatch=false;

	// Well known keys for the various properties
	public static final String PROPERTY_APPLICATION_NAME=".applicationName";
	public static final String PROPERTY_DISPLAY_NAME=".displayName";
	public static final String PROPERTY_DISPLAY_WIDTH=".displayWidth";
	public static final String PROPERTY_DISPLAY_HEIGHT=".displayHeight";
	public static final String PROPERTY_QUEUE_SIZE=".queueSize";
	public static final String PROPERTY_VERBOSE_LEVEL=".verboseLevel";
	public static final String PROPERTY_ANTIALIASED_FONTS=".antiAliasedFonts";
	public static final String PROPERTY_WARN_ON_RAM_RESOURCES=".warnOnRamResources";

	// All property keys
	private static String [] gKeyNames={
		PROPERTY_APPLICATION_NAME,
		PROPERTY_DISPLAY_NAME,
		PROPERTY_DISPLAY_WIDTH,
		PROPERTY_DISPLAY_HEIGHT,
		PROPERTY_QUEUE_SIZE,
		PROPERTY_VERBOSE_LEVEL,
		PROPERTY_ANTIALIASED_FONTS,
		PROPERTY_WARN_ON_RAM_RESOURCES
	};
	
	/**
	 * The base name of the native support library 
	 */
	public static final String LibraryBaseName = "ivebm";
	/**
	 * The version of the native support library
	 */
	public static final String LibraryVersion = Integer.toString(IBmgVersion.VERSION_MAJOR)
		+ Integer.toString(0)
		+ Integer.toString(IBmgVersion.VERSION_MINOR);
	/**
	 * Name of the native support library 
	 */
	public static final String LibraryName = LibraryBaseName + BmgSystem.LibraryVersion;

	/**
	 * Initialize system properties 
	 */
	static {
		// Get system properties
		loadSystemProperties();
		
		// Set some defaults for required properties
		if(getStringProperty(BmgSystem.PROPERTY_WARN_ON_RAM_RESOURCES)==null){
			// Guarantees the warning flag has an explicit value even when no system property
			// supplies one.
			setBooleanProperty(BmgSystem.PROPERTY_WARN_ON_RAM_RESOURCES,false);
		}
	}		

	/**
	 * Returns the current bmg environment.
	 */
	public static int getBmgEnv() {
		return gBmgEnv;
	}

	/**
	 * Attempts to initialize the BML library and "start" the sub-system.
	 * This method must be called prior to calling any other BML methods.
	 * The calling thread becomes the event loop thread.
	 *
	 * @see BmgDisplay#getDefaultDisplay()
	 */
	public static void start() {
		start(null);
	}

	/**
	 * Attempts to initialize the BML library and "start" the sub-system.
	 * This method must be called prior to calling any other BML methods.
	 * The calling thread becomes the event loop thread.
	 *
	 * @param applicationName the application name, or null if none
	 *
	 * @see BmgDisplay#getDefaultDisplay()
	 */
	public static void start(String applicationName) {

		// A non-zero environment means start() already ran; stop() resets it to 0, so start can
		// follow stop again.
		if (gBmgEnv!=0) throw new BmgError(BmgMsg.getString("BMG013"));

		String propApplicationName = getStringProperty(BmgSystem.PROPERTY_APPLICATION_NAME);
		// An application name set as a property overrides the argument; with neither, a name built
		// from the current date and time is used.
		if	(propApplicationName!=null)	applicationName = propApplicationName;
		else if (applicationName==null)	applicationName = BmgMsg.getString("BMG03b")+new Date()+":"+System.currentTimeMillis();
		
		setStringProperty(BmgSystem.PROPERTY_APPLICATION_NAME,applicationName);
		
		// Create a new environment which we'll use for all imported/created images.
		// First get the keys/values
		String[] names      =new String[gProperties.size()];
		// Every property value is stored as a String by the setters, so the casts below hold.
		String[] values     =new String[names.length];
		
		int index 			=0;
		Enumeration keys	=gProperties.keys();
		while (keys.hasMoreElements()) {
			names[index] = (String) (keys.nextElement());
			values[index] = (String) (gProperties.get(names[index]));
			index++;
		}
		
		gBmgEnv = Bmg.Create(names, values,IBmgVersion.VERSION_MAJOR,IBmgVersion.VERSION_MINOR);
		// Bmg.Create returns 0 on failure; 0 is also the "not started" state checked by stop().
		if (gBmgEnv==0) throw new BmgError(BmgMsg.getString("BMG014", "BmgEnv"));

		// Create the event queue
		int queueSize=getIntProperty(PROPERTY_QUEUE_SIZE);
		// A missing, non-numeric or non-positive queue size falls back to 200 entries.
		if	(queueSize<=0)	queueSize=200;
		gEventQueue = new BmgEventQueue(queueSize);

		gDeviceManager = new BmgDeviceManager();
		try {
			gDeviceManager.startDevices();
		} catch (InterruptedException ex) {
			throw new BmgError(BmgMsg.getString("BMG03c", ex));
		}

		// Set our event loop semafore states
		gStopEventLoop = false;
		// The thread calling start() becomes the only one allowed to run the loop, stop, or sleep
		// on the queue.
		gEventLoopThread = Thread.currentThread();

		return;
	}

	/**
	 * Cleans up and frees all of the resources of the BMG library:
	 * disposes all displays, stops the devices, closes the event queue
	 * and destroys the BMG environment.
	 */
	public static void stop() {

		if (gBmgEnv==0) throw new BmgError(BmgMsg.getString("BMG016"));
		// Stopping while dispatching would tear down the queue that is currently being read.
		if (gInEventQueueReadAndDispatch) throw new BmgError(BmgMsg.getString("BMG017"));

		// Let's be sure we're able to be controlled safely.
		checkThread();

		BmgDisplay display;
		// Dispose each default display until none is left; dispose must change what
		// getDefaultDisplay returns or this never ends.
		while ((display = BmgDisplay.getDefaultDisplay()) != null)
			display.dispose();

		try {
			gDeviceManager.stopDevices();
		} catch (InterruptedException ex) {
			throw new BmgError(BmgMsg.getString("BMG03d", ex));
		}
		// Devices are stopped before the queue closes, so they cannot post into a closed queue.
		gEventQueue.close();

		int rc = Bmg.Destroy(gBmgEnv);
		// A non-zero code from Destroy is raised, and gBmgEnv stays set so the system still counts
		// as started.
		if (rc != 0)
			throw new BmgError(rc);

		// In case we weren't signalled to stop
		// we now need to return to the caller
		// so have the event queue thread as the
		// default.
		gEventLoopThread = Thread.currentThread();

		gBmgEnv = 0;
	}

	/**
	 * Calls the UI thread's BmgEventQueue.readAndDispatch().
	 * Intended for use by subsystems' extensions to BMG to implement their own
	 * event loops.
	 *
	 * @return the result of BmgEventQueue.readAndDispatch()
	 *
	 * @see #eventQueueSleep()
	 */
	static boolean eventQueueReadAndDispatch() {
		checkThread();
		try {
			// The flag lets stop() refuse to run from inside a dispatched handler; finally clears
			// it even when dispatch throws.
			gInEventQueueReadAndDispatch=true;
			return gEventQueue.readAndDispatch();
		} finally {
			gInEventQueueReadAndDispatch=false;
		}
	}

	/**
	 * Calls the UI thread's BmgEventQueue.sleep().
	 * Intended for use by subsystems' extensions to BMG to implement their
	 * own event loops.
	 *
	 * @return the result of BmgEventQueue.sleep(), or false if interrupted
	 *
	 * @see BmgEventQueue#sleep()
	 */
	static boolean eventQueueSleep() {
		checkThread();
		boolean result;
		try {
			result=gEventQueue.sleep();
		}
		catch (InterruptedException e) { result=false; }
		return result;
	}

	/**
	 * Wakes calling thread if it is sleeping in the BMG event queue.
	 * Callable from all threads.
	 * @see BmgEventQueue#sleep()
	 */
	public static void eventQueueWake() {
		// Does not call checkThread, so any thread may wake the loop.
		gEventQueue.wake();
	}

	/**
	 * Handles BMG events in a loop.  Continues to dispatch BMG events
	 * until it detects that stopEventLoop() has been called.
	 */
	public static void runEventLoop() throws InterruptedException {
		checkThread();
		while (!gStopEventLoop) {
			eventQueueReadAndDispatch();
		}
	}

	/**
	 * Stops processing new BMG events in the event loop started using runEventLoop().
	 */
	public static void stopEventLoop() {
		// If we've stopped the loop already, and the queue is closed,
		// then we don't need to do anything.
		if	(!gStopEventLoop || !gEventQueue.isClosed()) {
			// Signal the event loop thread to exit as soon as possible
			gStopEventLoop = true;
			// Post a null event to wake up the event loop.
			gEventQueue.postEvent(null);
		}
	}

	/**
	 * Returns thread that currently controls the BMG main event loop.
	 * The returned thread is subject to change during the lifetime of BMG.
	 * When performing multithreaded development with BMG, a Thread should run a
	 * BMG event loop only if
	 * BmgSystem.getEventLoopThread() == Thread.currentThread().
	 * @return The Thread object of the main event loop.
	 */
	public static Thread getEventLoopThread() {
		return gEventLoopThread;
	}


	/**
	 * Runs the runnable in the event loop thread.  This method
	 * will wait for the runnable to be executed.
	 * @param runnable - the runnable instance specifying the work to be done.
	 */
	public static void syncExec(Runnable runnable) {
		if (getEventLoopThread() == Thread.currentThread()) { runnable.run(); return; }
		BmgRunnableEvent e = new BmgRunnableEvent(BmgRunnableEvent.ACTION_SYNC_EXEC,runnable);
		// The lock is taken before posting, so the event loop cannot notify before this thread is
		// waiting; handleRunnableEvent needs the same lock to notify.
		synchronized(e.getSignal()) {
			getEventQueue().postEvent(e);
			// An interrupt ends the wait early and is dropped, so the runnable may not have run
			// yet on return.
			try { e.getSignal().wait(); } catch (InterruptedException ex) {}
		}
	}

	/**
	 * Runs the runnable in the event loop thread.  This method
	 * will not wait for the runnable to be executed.
	 * @param runnable - the runnable instance to be executed.
	 */
	public static void asyncExec(Runnable runnable) {
		BmgRunnableEvent e = new BmgRunnableEvent(BmgRunnableEvent.ACTION_ASYNC_EXEC,runnable);
		getEventQueue().postEvent(e);
	}

	/**
	 * Throws unless the caller is the current event loop thread.
	 */
	private static void checkThread() {
		if (getEventLoopThread() == Thread.currentThread()) return;
		throw new BmgError(BmgMsg.getString("BMG018"));
	}

	// -----------------------------------------------
	// Event handling private methods
	// -----------------------------------------------

	static IBmgEventListener getRunnableEventListener() {
		IBmgEventListener listener = new IBmgEventListener() {
			public void handleEvent(BmgEvent e) {
				handleRunnableEvent((BmgRunnableEvent)e);
			}
		};
		return listener;
	}

	/**
	 * Holding the signal lock while running makes the notify reach a syncExec caller that is
	 * already waiting; finally wakes it even if run throws.
	 */
	static void handleRunnableEvent(BmgRunnableEvent e) {
		synchronized(e.getSignal()) {
			try {
				// Run the requested runnable
				e.getRunnable().run();
			}
			finally {
				// Always notify the waiting thread
				e.getSignal().notifyAll();
			}
		}
	}

	// Return the thread dispatching queue
	public static BmgEventQueue getEventQueue() {
		return gEventQueue;
	}

	// Return the device manager
	static BmgDeviceManager getDeviceManager() {
		return gDeviceManager;
	}

	/**
	 * Sends the specified String message to the device identified by the specified deviceName.
	 * @param deviceName - the name of the device.
	 * @param controlData - the String data to be transferred to the named device.
	 * @return the device's reply, or null if no device has the given name.
	 */
	public static String sendDeviceControlMessage(String deviceName, String controlData) {
		BmgSignal signal = new BmgSignal();
		BmgDevice device = gDeviceManager.getDeviceNamed(deviceName);
		if (device==null) return null;
		return device.control(signal,controlData);
	}

	//--------------------------------------------------------------------------------------
	// Resource Management
	// --------------------------------------------------------------------------------------

	/**
	 * Given an input stream, attempt to load the stream contents.
	 * If we can't locate the stream contents for some reason, then
	 * a null value is returned.
	 */
	public static BmgOSMemory getInputStreamAsOSMemory(InputStream iStream,String origin) {
		// First ask the adapter to map the stream straight into OS memory; copy through the heap
		// only if that fails.
		if (iStream==null) return null;
		byte[] buffer;
		BmgOSMemory osm = BmgJclAdapter.getInputStreamAsOSMemory(iStream);

		if (osm!=null) return osm;

		// Failed to get resource as OSM.  Load it as an array and copy to OSM.
		buffer          = new byte[512];
		ByteArrayOutputStream baoStream = new ByteArrayOutputStream();
		boolean done    = false;
		try {
			while (!done) {
				int length = iStream.read(buffer);
				if (-1==length)
					done = true;
				else
					baoStream.write(buffer,0,length);
			}
		} catch(java.io.IOException ex) {
			// A read error gives null, same as a missing resource; the stream is left for the
			// caller to close.
			return null; // probably a bad resource
		}
		// resource is a byte[], convert to OSM
		if	(getBooleanProperty(BmgSystem.PROPERTY_WARN_ON_RAM_RESOURCES)) {
			System.out.println(BmgMsg.getString("BMG015",origin));
		}
		// The whole stream is held twice, in the heap array and in OS memory, which is what the
		// RAM warning reports.
		buffer = baoStream.toByteArray();
		osm = BmgOSMemory.allocate(buffer.length);
		BmgOSMemory.arraycopy(buffer,0,osm,0,buffer.length);
		return osm;
	}

	/**
	 * Given a resourceName, attempt to load a resources bytes.
	 * If we can't locate a resource for some reason, then
	 * a null value is returned.
	 */
	public static BmgOSMemory getResourceAsOSMemory(Class caller,String resourceName) {
		// Let the JCL adapter supply the resource memory directly if it can.
		BmgOSMemory osm = BmgJclAdapter.getResourceAsOSMemory(caller,resourceName);
		if	(osm!=null) {
			return osm;
		} else {
			InputStream iStream = caller.getResourceAsStream(resourceName);
			// The stream is closed here because this method opened it; close failures are ignored.
			if (iStream == null) return null;
			osm=BmgSystem.getInputStreamAsOSMemory(iStream,resourceName);
			try {
				iStream.close();
			} catch (IOException e) {}
			return osm;
		}
	}

	/**
	 * Given a fileName, attempt to load the file data into OS memory.
	 * If we can't locate or load the file for some reason, then
	 * a null value is returned.
	 */
	public static BmgOSMemory getFileAsOSMemory(String fileName) {
		BmgOSMemory osm = null;
		InputStream iStream = BmgJclAdapter.getFileAsInputStream(fileName);
		if (iStream==null) return null;
		osm=getInputStreamAsOSMemory(iStream,fileName);
		try  {
			iStream.close();
		} catch (IOException e) {}
		return osm;
	}


	/**
	 * Load the requested library through the JCL adapter.
	 */
	public static void loadLibrary(String libraryName) {
		BmgJclAdapter.loadLibrary(libraryName);
	}

	//--------------------------------------------------------------------------------------
	// Property Management
	// --------------------------------------------------------------------------------------

	/**
	 * Gather all known properties from the System property list.
	 * "com.ibm.ive.bmg" is pre-pended to each key and a look up
	 * on the system property list is made and the value used.
	 */
	private static void loadSystemProperties() {
	  	for(int i=0;i<gKeyNames.length;i++){
	  		String key=gKeyNames[i];
			// A key ".displayName" is read from the system property "com.ibm.ive.bmg.displayName";
			// unset ones give null, which removes the key.
			String val=System.getProperty("com.ibm.ive.bmg"+key);
			setStringProperty(key,val);
	  	}
	}

	/**
	 * Set the value of the specified String property.
	 * A null value removes the property.
	 */
	public static void setStringProperty(String property, String value) {
		if(value==null){
			gProperties.remove(property);
		}else{
			gProperties.put(property, value);
		}
	}

	/**
	 * Set the value of the specified int property.
	 */
	public static void setIntProperty(String property, int value) {
		gProperties.put(property, ""+value);
	}

	/**
	 * Set the value of the specified boolean property.
	 */
	public static void setBooleanProperty(String property, boolean value) {
		gProperties.put(property, value ? "true" : "false");
	}

	/**
	 * Returns the String property for the specified property name,
	 * or null if it is not set.
	 */
	public static String getStringProperty(String property) {
	  	return (String)gProperties.get(property);
	}

	/**
	 * Returns the boolean property for the specified property name,
	 * or false if it is not set.
	 */
	public static boolean getBooleanProperty(String property) {
		String val=getStringProperty(property);
	  	// Case-insensitive: "TRUE" and "true" both give true; any other text gives false.
	  	return	val==null ? false : val.toUpperCase().equals("TRUE");
	}

	/**
	 * Returns the int property for the specified property name,
	 * or 0 if it is not set or not a number.
	 */
	public static int getIntProperty(String property) {
		String val=getStringProperty(property);
		int	   num=0;
		if	(val!=null)	{
			try	{
				// A non-numeric value silently yields 0, which callers treat as unset.
				num=Integer.parseInt(val);
			}catch (NumberFormatException e) {}
		}
	  	return num;
	}

}
