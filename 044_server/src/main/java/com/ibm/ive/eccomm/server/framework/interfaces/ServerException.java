package com.ibm.ive.eccomm.server.framework.interfaces;

import com.ibm.ive.eccomm.server.constants.EConstants;

import javax.servlet.ServletException;

/**
 * ServerException provides a standard server exception class for the Embedded Server Platform.
 * 
 */
public class ServerException extends ServletException implements EConstants
{

	/* Status Code */
	private int status = 0;

	/* Exception Data */
	private String data = ""; //$NON-NLS-1$

	/*------------------------------------------------------*/
	/**
	 * Construct ServerException base class for processors.
	 * <p>Sets the status to the unclassified error code.
	 * 
	 */
	public ServerException( )
	{
		// 1000 is the status used for unclassified errors here and in AppManager.
		status = 1000;
	}

	/*------------------------------------------------------*/
	/**
	 * Construct ServerException base class for processors.
	 * <p>Sets the status to the value supplied.
	 * 
	 * @param status Integer exception status/error number.
	 */
	public ServerException( int status )
	{
		this.status = status;
	}

	/*------------------------------------------------------*/
	/**
	 * Construct ServerException base class for processors.
	 * <p>Sets the status to the value supplied and defines a
	 * message associated with the exception.
	 * 
	 * @param status Integer exception status/error number.
	 * @param message Exception message.
	 */
	public ServerException( int status, String message )
	{
		// A null message is stored as "" so getMessage never returns null.
		super( ( message == null ) ? "" : message ); //$NON-NLS-1$
		this.status = status;
	}

	/*------------------------------------------------------*/
	/**
	 * Construct ServerException base class for processors.
	 * <p>Defines a message associated with the exception.
	 * 
	 * @param message Exception message.
	 */
	public ServerException( String message )
	{
		super( ( message == null ) ? "" : message ); //$NON-NLS-1$
		status = 1000;
	}

	/*------------------------------------------------------*/
	/**
	 * Obtain data associated with the exception.
	 * 
	 * @return Data associated with the exception.
	 */
	public String getExceptionData( )
	{
		return data;
	}

	/*------------------------------------------------------*/
	/**
	 * This method overrides the ServletException method
	 * normally supplied by it's parent "ServletException"
	 * class so that we can be assured that we will receive
	 * a non-null response.
	 * 
	 * @return String containing the error message
	 * 
	 */
	public String getMessage( )
	{
		String msg = super.getMessage( );
		if ( msg == null )
			return ""; //$NON-NLS-1$

		return msg;
	}

	/*------------------------------------------------------*/
	/**
	 * Obtain status code value of the exception.
	 * 
	 * @return Exception status code.
	 */
	public int getStatus( )
	{
		return status;
	}

	/*------------------------------------------------------*/
	/**
	 * Set exception data value.
	 * 
	 * @param value Exception value.
	 */
	public void setExceptionData( String value )
	{
		data = value;
	}

	/*------------------------------------------------------*/
	/**
	 * Set exception status code value.
	 * 
	 * @param value Exception status code value.
	 */
	public void setStatus( int value )
	{
		status = value;
	}

	/*------------------------------------------------------*/
	/**
	 * Dump status code and data to stdout.
	 */
	public void snap( )
	{
		MsgUtil msg = new MsgUtil( );
		System.out.println( "--- " + msg.getString( "ServerException___Status__5", new Integer( status ) ) + " ---" ); //$NON-NLS-3$
		System.out.println( "    " + msg.getString( "Message__7", getMessage( ) ) ); //$NON-NLS-1$

		// data starts as "" but setExceptionData may set it to null.
		if ( data == null )
			System.out.println( msg.getString( "    Data_(none)_8" ) ); //$NON-NLS-1$
		else
			System.out.println( msg.getString( "    Data__9" ) + data ); //$NON-NLS-1$

		printStackTrace( );
		System.out.flush( );
	}

}
