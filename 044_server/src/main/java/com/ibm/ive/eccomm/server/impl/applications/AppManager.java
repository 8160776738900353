/*
 * Answers the "GetAvailableApps" request for a client device. doPost reads the "Request" attribute
 * table from the request document, checks that an Action is present, and packs the HTTP request
 * and response, context, document, service manager and attributes into a ClientRequest before
 * dispatching. getAvailableApplications then validates the session, fills a BundleInfo from the
 * "IVEAttrs" element through setBundleAttributes, asks the BundleManager for matching bundles and
 * writes the XML ApplicationList reply. Every failure leaves as a ServerException: ones already
 * raised keep their status, and any other exception is wrapped with INTERNAL_ERROR.
 */
package com.ibm.ive.eccomm.server.impl.applications;

import com.ibm.ive.eccomm.server.EServer;
import com.ibm.ive.eccomm.server.EServerOutputStream;
import com.ibm.ive.eccomm.server.EmbeddedServer;
import com.ibm.ive.eccomm.server.framework.FrameworkConstants;
import com.ibm.ive.eccomm.server.framework.common.ClientRequest;
import com.ibm.ive.eccomm.server.framework.common.Tools;
import com.ibm.ive.eccomm.server.framework.datastream.InterchangeDocument;
import com.ibm.ive.eccomm.server.framework.datastream.InterchangeElement;
import com.ibm.ive.eccomm.server.framework.interfaces.BundleInfo;
import com.ibm.ive.eccomm.server.framework.interfaces.BundleManager;
import com.ibm.ive.eccomm.server.framework.interfaces.ServerException;
import com.ibm.ive.eccomm.server.framework.interfaces.ServiceManager;

import java.util.Hashtable;

import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * AppManager provides centralized applications manager services.
 * 
 * <p>The following documentation describes the usage of the XML mapping between Clients and the
 * AppManager class.</p>
 * 
 * <strong>--------</strong>
 * <strong>REQUEST:</strong>
 * <strong>--------</strong>
 * <code>
 * <pre> 
 * 'Request' attributes:
 *     SessionID                             EXAMPLE 1267183632
 *     Action                                EXAMPLE GetAvailableApps
 * 
 * Request Arguments for 'GetAvailableApps':(type listed)
 * ----------------------------------------
 * 'IVEAttrs':     BundleName            EXAMPLE SFAC
 *                 BundleVersion         EXAMPLE 0.0.1
 *                 Processor             EXAMPLE iba
 *                 AddressLength         EXAMPLE 32
 *                 Endian                EXAMPLE little
 *                 OS                    EXAMPLE Windows NT
 *                 OSVersion             EXAMPLE 4.1
 *                 ImplType              EXAMPLE VME
 *                 VM                    EXAMPLE Java
 *                 Language              EXAMPLE en
 *                 Country               EXAMPLE US                        
 * </pre>                                  
 * </code>                               
 *                                       
 * <strong>--------</strong>
 * <strong>REPLY:</strong>   
 * <strong>--------</strong>
 * Reply XML Format:
 * <code><pre>
 * <Message>                                                             
 *   <Reply Status="0">                                             
 *     <ApplicationList>                                                         
 *       <ApplicationEntry>                                                               
 *         <ApplicationName>..</ApplicationName>                                                               
 *         <ApplicationDescription>..</ApplicationDescription>                                                        
 *         <BundleName>..</BundleName>
 *         <BundleVersion>..</BundleVersion>
 *       </ApplicationEntry>
 *     </ApplicationList>                                                                                  
 *   </Reply>
 * </Message>
 * </pre>                                                                
 * </code>                                                               
 * 
 */
public class AppManager extends EServer implements FrameworkConstants
{
	/**
	 * Overwritten at the start of each doPost; the handler methods read the document through the
	 * ClientRequest rather than this field.
	 */
	private InterchangeDocument ireq = null;
	/**
	 * Service context from getContext(), handed to the service manager when resolving the bundle
	 * interfaces.
	 */
	private Object context = null;

	public AppManager( )
	{
		super( );
	}

	public void doPost( HttpServletRequest request, HttpServletResponse response ) throws ServerException
	{

		String action;
		Hashtable reqAttrTab = null;
		// Holds the failure so it is thrown once, after both catch blocks have run.
		ServerException e = null;

		try
		{
			ireq = getRequest( );
			context = getContext( );

			reqAttrTab = ireq.getAttributeTable( "Request" );
			// Without a "Request" table there is no Action to dispatch on, so the request is
			// rejected as STATUS_INVALIDREQUEST.
			if ( reqAttrTab == null )
				throw new ServerException( STATUS_INVALIDREQUEST, "Missing Argument: 'Request'" );

			action = (String) reqAttrTab.get( "Action" );
			if ( action == null )
				throw new ServerException( STATUS_INVALIDREQUEST, "Missing Argument: 'Action'" );

			// Collecting everything in one ClientRequest lets the action handler take a single
			// argument.
			ClientRequest cr = new ClientRequest( );
			cr.setHttpRequest( request );
			cr.setHttpResponse( response );
			cr.setServiceContext( context );
			cr.setRequestDocument( ireq );
			cr.setServiceManager( EmbeddedServer.serviceManager );
			cr.setRequestAttributes( reqAttrTab );

			// The match uses equals, so it is case-sensitive: "getavailableapps" falls to the
			// unsupported-action error.
			if ( action.equals( "GetAvailableApps" ) )
				getAvailableApplications( cr );
			else
				throw new ServerException( STATUS_INVALIDREQUEST, "Request Action Not Supported: '" + action + "'" );

		}
		catch ( ServerException se )
		{
			// A ServerException keeps its own status code, such as STATUS_INVALIDREQUEST.
			e = se; // Save original exception for throwing at end
		}
		catch ( Exception exc )
		{
			// Any other exception becomes INTERNAL_ERROR, with the exception's toString in the
			// message.
			e = new ServerException( INTERNAL_ERROR, "AppManager doPost: " + exc );
		}

		if ( e != null )
			throw e;

	} // EndOf: doPost

	/**
	 * Gets the list of available applications
	 * 
	 * @param msgReq the client request
	 */
	private void getAvailableApplications( ClientRequest msgReq ) throws ServerException
	{

		BundleInfo[] bi = null;
		String sessID = null;

		try
		{
			String stationID = null;

			// The returned request is not used.
			msgReq.getHttpRequest( );
			ServletResponse res = msgReq.getHttpResponse( );
			InterchangeDocument ircs = msgReq.getRequestDocument( );
			Hashtable reqAttrTab = msgReq.getRequestAttributes( );
			ServiceManager serviceManager = msgReq.getServiceManager( );
			Object context = msgReq.getServiceContext( );

			sessID = (String) reqAttrTab.get( "SessionID" );
			if ( sessID == null )
				throw new ServerException( STATUS_INVALIDREQUEST, "Missing Argument: 'SessionID'" );

			// The station ID obtained from validateSession is passed on to the bundle manager
			// together with the session ID.
			stationID = validateSession( msgReq, sessID ).getStationID( );

			BundleManager bm = (BundleManager) serviceManager.resolve( context,
					"com.ibm.ive.eccomm.server.framework.interfaces.BundleManager" );
			// This BundleInfo is not an existing bundle; it serves as the query describing the
			// requesting device.
			BundleInfo bndle = (BundleInfo) serviceManager.resolve( context,
					"com.ibm.ive.eccomm.server.framework.interfaces.BundleInfo" );

			// Must run before the bundle manager call, because that call receives this BundleInfo
			// as its filter.
			setBundleAttributes( bndle, ircs );

			try
			{
				// Any failure here is reported as INTERNAL_ERROR, with the fixed fallback text
				// used when the message is null or blank.
				bi = bm.getAvailableApplications( stationID, sessID, bndle );
			}
			catch ( Exception e )
			{
				String msg;
				msg = e.getMessage( );
				if ( msg == null || msg.trim( ).length( ) == 0 )
					msg = "Unable to Get Available Applications";

				throw new ServerException( INTERNAL_ERROR, msg );
			}

			// The content type is set before getOutputStream is called and before anything is
			// written.
			res.setContentType( "text/xml" ); //$NON-NLS-1$
			EServerOutputStream out = new EServerOutputStream( res.getOutputStream( ) );

			out.println( "<Message>" ); //$NON-NLS-1$
			out.println( "<Reply Status=\"0\">" ); //$NON-NLS-1$
			out.println( "<ApplicationList>" ); //$NON-NLS-1$
																						
			// An empty array yields an empty ApplicationList. A null result makes bi.length throw,
			// and the outer catch then reports INTERNAL_ERROR.
			for ( int i = 0, len = bi.length; i < len; i++ )
			{
				out.println( "<ApplicationEntry>" ); //$NON-NLS-1$
				out.print( "<ApplicationName>" ); //$NON-NLS-1$
				// The bundle name fills both ApplicationName and, below, BundleName. Name and
				// description go through Tools.stringToPcData before being written, while the
				// version string is written as it is.
				out.print( Tools.stringToPcData( bi[i].getName( ) ) );
				out.println( "</ApplicationName>" ); //$NON-NLS-1$
				out.print( "<ApplicationDescription>" ); //$NON-NLS-1$
				out.print( Tools.stringToPcData( bi[i].getDescription( ) ) );
				out.println( "</ApplicationDescription>" ); //$NON-NLS-1$
				out.print( "<BundleName>" ); //$NON-NLS-1$
				out.print( Tools.stringToPcData( bi[i].getName( ) ) );
				out.println( "</BundleName>" ); //$NON-NLS-1$
				out.print( "<BundleVersion>" ); //$NON-NLS-1$
				out.print( bi[i].getVersion( ).toString( ) );
				out.println( "</BundleVersion>" ); //$NON-NLS-1$
				out.println( "</ApplicationEntry>" ); //$NON-NLS-1$
			}
			out.println( "</ApplicationList>" ); //$NON-NLS-1$
			out.println( "</Reply>" ); //$NON-NLS-1$
			out.println( "</Message>" ); //$NON-NLS-1$
			// The stream is closed only after every closing tag has been written.
			out.close( );
			return;

		}
		catch ( ServerException e )
		{
			// Rethrown unchanged so the caller sees the original status, including the 999 from
			// setBundleAttributes.
			throw e;
		}
		catch ( Exception e )
		{
			throw new ServerException( INTERNAL_ERROR, "getAvailableApplications: " + e );
		}

	}

	/**
	 * Copies the device attributes from the request onto the BundleInfo query by matching each
	 * child element's name to a setter.
	 */
	private void setBundleAttributes( BundleInfo bndle, InterchangeDocument ircs ) throws Exception
	{
		try
		{
			// Only the first "IVEAttrs" element is read. Its direct children carry the attributes,
			// each with the attribute name as the element name and the value as its text.
			InterchangeElement[] arr = ircs.childrenOf( ircs.firstOccurrenceOf( "IVEAttrs" ) );

			for ( int i = 0; i < arr.length; i++ )
			{
				String name = arr[i].getName( );
				String value = arr[i].getText( );
				// Names are matched exactly. Unrecognised names are skipped, and a repeated name
				// calls the same setter again with the later value.
				if ( name.equals( "BundleName" ) )
				{
					bndle.setName( value );
					continue;
				}
				if ( name.equals( "BundleVersion" ) )
				{
					bndle.setVersion( value );
					continue;
				}
				if ( name.equals( "Processor" ) )
				{
					bndle.setProcessor( value );
					continue;
				}
				if ( name.equals( "AddressLength" ) )
				{
					bndle.setAddressLength( value );
					continue;
				}
				if ( name.equals( "Endian" ) )
				{
					bndle.setEndian( value );
					continue;
				}
				if ( name.equals( "OS" ) )
				{
					bndle.setOS( value );
					continue;
				}
				if ( name.equals( "OSVersion" ) )
				{
					bndle.setOSVersion( value );
					continue;
				}
				if ( name.equals( "ImplType" ) )
				{
					bndle.setImplType( value );
					continue;
				}
				if ( name.equals( "VM" ) )
				{
					bndle.setVM( value );
					continue;
				}
				if ( name.equals( "Language" ) )
				{
					bndle.setLanguage( value );
					continue;
				}
				if ( name.equals( "Country" ) )
				{
					bndle.setCountry( value );
					continue;
				}
			}
		}
		catch ( Exception e )
		{
			// Every failure, whether a missing IVEAttrs element or a failing setter, is reported
			// with status 999 and the cause's message.
			throw new ServerException( 999, "setBundleAttributes Failed: " + e.getMessage( ) );
		}
	}

}
