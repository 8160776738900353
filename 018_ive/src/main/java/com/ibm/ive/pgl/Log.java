package com.ibm.ive.pgl;

import java.util.Hashtable;

public class Log
	{
	
	
	/* flag */
	public static boolean DisplayLog = true, TraceLog = false, ErrorLog = true;
	
	/**
	 * Shared across all Log instances because it is static.
	 */
	private static Hashtable data=new Hashtable();
	public static Log DefaultLog = new Log();

	public static final boolean DEBUG_MODE = false;

	/**
	  * Display a one line msg to stdout
	  */
	public static void println( String msg )
		{
		if( DisplayLog )
			{
			DefaultLog.println("MLLog",msg); //$NON-NLS-1$
			}
		}
	/**
	 * Off by default because TraceLog starts false.
	 */
	public static void traceln( String msg )
		{
		if( TraceLog )
			{
			DefaultLog.println("MLTrace",msg); //$NON-NLS-1$
			}
		}
	public static void errorln( String msg )
		{
		if( ErrorLog )
			{
			DefaultLog.println("MLError",msg); //$NON-NLS-1$
			}
		}

	protected void println( String id,String message )
		{
		// Every line is prefixed with its channel id; for example "MLError>>msg".
		System.out.println(id+">>"+message);// here there is no meaning to put that string in the NLS files : it's a log. //$NON-NLS-1$
		}
	}
