package com.ibm.ive.bmg;

import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The device manager manages devices. Not all devices are registered here, only BmgDevices.
 * Native devices are returned by GetNativeDevices and represent whatever devices are
 * in the BAE module that were registered for use with the module.
 */
class BmgDeviceManager
{
	/** map of string --> BmgDevice */
	private Hashtable fDevices = new Hashtable ();

	/*package*/ BmgDeviceManager()
	{
		// Add any native devices
		BmgNativeDevice[] nativeDevices = Bmg.GetNativeDevices(BmgSystem.getBmgEnv());
		// A null array from native code is fatal. An empty one just leaves the manager without
		// native devices.
		if ( nativeDevices == null )
			throw new BmgError(BmgMsg.getString("BMG001")); //$NON-NLS-1$

		// Devices are keyed by name, so a later device with the same name replaces the earlier
		// one. The same applies in register.
		for (int i = 0; i < nativeDevices.length; i++)
			fDevices.put(nativeDevices[i].getName(), nativeDevices[i]);
	}

	/*package*/ BmgDevice[] getDevices()
	{
		// The order follows the Hashtable's key enumeration, not registration order.
		BmgDevice[] result = new BmgDevice[fDevices.size()];
		Enumeration keys = fDevices.keys();
		for (int i = 0; i < result.length; i++)
			result[i] = (BmgDevice)fDevices.get (keys.nextElement ());
		return result;
	}

	/*package*/ BmgDevice getDeviceNamed(String name)
	{
		// Unlike Hashtable.get, a null name returns null here instead of throwing, because
		// key.equals(null) is false.
		String key;
		Enumeration keys = fDevices.keys();
		while ( keys.hasMoreElements() ) {
			key = (String)keys.nextElement();
			if ( key.equals( name ) )
				return (BmgDevice)fDevices.get(key);
		}

		return null;
	}

	/*package*/ synchronized void register(BmgDevice device)
		{ fDevices.put(device.getName(), device); }

	/*package*/ synchronized void register(BmgDevice device, int priority)
	{
		// The priority is stored before the device is added, so startDevices applies it to the
		// device's new thread.
		device.setThreadPriority( priority );
		fDevices.put(device.getName(), device);
	}

	/*package*/ synchronized int startDevices() throws InterruptedException
	{
		String deviceName;
		Enumeration keys = fDevices.keys();
		while ( keys.hasMoreElements() )
		{
			deviceName = (String)keys.nextElement();
			final BmgDevice device = (BmgDevice)fDevices.get(deviceName);

			// Start the devices each in their own thread
			final BmgSignal signal = new BmgSignal();
			Runnable deviceThread = new Runnable()
				{
				public void run()
					{ device.run( signal ); }
				};

			Thread thread = new Thread( deviceThread );
			device.setThread( thread );
			BmgJclAdapter.setThreadName(thread, deviceName );
			thread.setPriority( device.getThreadPriority() );

			// Wait for the device to come up before starting the next one
			synchronized( signal ) {
				// The signal's lock is held across start, so the new thread cannot signal before
				// this thread begins waiting.
				thread.start();
				signal.waitForSignal( new StringBuffer ().append( "device run: " ).append( deviceName ).toString() ); //$NON-NLS-1$
			}
		}
		return 0;
	}

	/*package*/ synchronized int stopDevices() throws InterruptedException
	{
		String deviceName;
		Enumeration keys = fDevices.keys();
		while ( keys.hasMoreElements() )
		{
			deviceName = (String)keys.nextElement();
			final BmgDevice device = (BmgDevice)fDevices.get(deviceName);

			final BmgSignal signal = new BmgSignal();
			synchronized( signal ) {
				// As in startDevices, the lock is held so the device cannot signal before the wait
				// begins.
				device.stop( signal );
				signal.waitForSignal( new StringBuffer ().append( "device stop: " ).append( deviceName ).toString() ); //$NON-NLS-1$
			}
		}
		return 0;
	}

	/*package*/ synchronized void dumpStatus() 
	{
		dumpStatus( System.out );
	}

	/*package*/ synchronized void dumpStatus( PrintStream pStream ) 
	{
		String deviceName;
		
		pStream.println( new StringBuffer ().append( getClass().getName() ).append( " status" ) //$NON-NLS-1$
			.toString() );
		pStream.println( "------------------------------------------------" ); //$NON-NLS-1$

		Enumeration keys = fDevices.keys();

		while ( keys.hasMoreElements() )
		{
			deviceName = (String)keys.nextElement();
			
			BmgDevice device = (BmgDevice)fDevices.get( deviceName );
			// Call only after startDevices. Until then getThread returns null.
			Thread   thread = device.getThread();
			
			pStream.println( new StringBuffer ().append(  device.getName() ).append( "; " ) //$NON-NLS-1$
				.append( thread.isAlive() ? "alive; " : "dead; " ) //$NON-NLS-1$ //$NON-NLS-2$
				.append( thread.getPriority() ).append( "; " ).toString() ); //$NON-NLS-1$
		}
	}
}
