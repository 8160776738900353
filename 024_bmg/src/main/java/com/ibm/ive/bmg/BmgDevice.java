package com.ibm.ive.bmg;

/**
 * The priority is kept in a field until a thread is attached. After that, reads and writes go to
 * the thread itself.
 */
abstract class BmgDevice
{
	private Thread fThread;
	private int fThreadPriority = Thread.NORM_PRIORITY;

	/** Control this device */
	abstract /*package*/ String control(BmgSignal signal, String value);

	/**
	 * Get the device's name
	 */
	abstract /*package*/ String getName();

	/*package*/ Thread getThread()
		{ return fThread; }

	/*package*/ int getThreadPriority()
	{
		if ( fThread == null )
			return fThreadPriority;

		return fThread.getPriority();
	}

	/*package*/ void setThread(Thread thread)
		{ fThread = thread; }

	/*package*/ void setThreadPriority( int threadPriority )
	{
		fThreadPriority = threadPriority;
		if ( fThread != null )
			fThread.setPriority( threadPriority );
	}

	/** Called in the devices thread */
	abstract /*package*/ void run(BmgSignal signal);

	/**
	 * stopDevices waits on signal after this call, so an implementation must signal it when done
	 * or the caller blocks.
	 */
	abstract /*package*/ void stop(BmgSignal signal);
}
