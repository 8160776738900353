package com.ibm.ive.eccomm.server.framework.interfaces;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * This class is a wrapper on the Resource Bundle used to obtain localized messages.
 * 
 */
public class MsgUtil
{

	/** Variable bundle. */
	private ResourceBundle bundle = null;

	/** The resource. */
	public static final String RESOURCE = "resource_framework_interfaces"; //$NON-NLS-1$
	
/**
	 * Constructor MsgUtil.
	 * <p>Create the Message Utility instance.
	 */
	public MsgUtil( )
	{
		// The bundle is held by this instance only, so other MsgUtil instances are not affected.
		setLocale( Locale.getDefault( ) );
	}

	/*------------------------------------------------------*/
/**
	 * Constructor MsgUtil.
	 * <p>Create the Message Utility instance.
	 */
	public MsgUtil( HttpServletRequest req )
	{
		HttpSession sess = req.getSession( );
		// The bundle is cached per HTTP session, so the locale is worked out from Accept-Language
		// only on a session's first request.
		ResourceBundle rb = (ResourceBundle) sess.getValue( RESOURCE );
		if ( rb == null )
		{
			String lang = req.getHeader( "Accept-Language" );
			setLocale( getLocale( lang ) );
			// Stores the bundle loaded for this session; this may be null if no
			// resource bundle was found.
			sess.putValue( RESOURCE, bundle );
		}
		else
			bundle = rb;
	}

	/*------------------------------------------------------*/
/**
	 * Get translated string but with a lookup.
	 * <p>This method below looks up messages in the bundle
	 * to obtain a message which will match the given key.
	 * 
	 * @param key Key for lookup.
	 * @return Resulting translated/substituted message.
	 */
	public String getString( String key )
	{
		// Without a bundle, or with an unknown key, the key itself is returned so callers always
		// get a non-null string.
		if ( bundle == null )
			return key;
		try
		{
			return bundle.getString( key );
		}
		catch ( MissingResourceException e )
		{
			return key;
		}
	}

	/*------------------------------------------------------*/
/**
	 * Get translated string but with a lookup.
	 * <p>This method below looks up messages in the bundle
	 * to obtain a message which will match the given key
	 * and substitutes the argument for the indicated '{0}'
	 * in the returned message.
	 * 
	 * @param key Key for lookup.
	 * @param argument Argument for first parameter of message.
	 * @return Resulting translated/substituted message.
	 */
	public String getString( String key, Object argument )
	{
		return getString( key, new Object[] { argument } );
	}

	/*------------------------------------------------------*/
/**
	 * Get translated string but with a lookup.
	 * <p>This method below looks up messages in the bundle
	 * to obtain a message which will match the given key
	 * and substitutes the argument for the indicated '{0}'
	 * in the returned message.
	 * 
	 * @param key Key for lookup.
	 * @param argument Argument for first parameter of message.
	 * @return Resulting translated/substituted message.
	 */
	public String getString( String key, int argument )
	{
		return getString( key, new Object[] { Integer.toString( argument ) } );
	}

	/*------------------------------------------------------*/
/**
	 * Get translated string but with a lookup.
	 * <p>This method below looks up messages in the bundle
	 * to obtain a message which will match the given key
	 * and substitutes the argument for the indicated '{0}'
	 * in the returned message.
	 * 
	 * @param key Key for lookup.
	 * @param argument Argument for first parameter of message.
	 * @return Resulting translated/substituted message.
	 */
	public String getString( String key, char argument )
	{
		return getString( key, new Object[] { String.valueOf( argument ) } );
	}

	/*------------------------------------------------------*/
/**
	 * Get translated string but with a lookup.
	 * <p>This method below looks up messages in the bundle
	 * to obtain a message which will match the given key
	 * and substitutes the arguments for their indicated '{}'
	 * in the returned message.
	 * 
	 * @param key Key for lookup.
	 * @param arg1 Argument for first parameter of message.
	 * @param arg2 Argument for second parameter of message.
	 * @return Resulting translated/substituted message.
	 */
	public String getString( String key, Object arg1, Object arg2 )
	{
		return getString( key, new Object[] { arg1, arg2 } );
	}

	/*------------------------------------------------------*/
/**
	 * Get translated string but with a lookup.
	 * <p>This method below looks up messages in the bundle
	 * to obtain a message which will match the given key
	 * and substitutes the arguments for their indicated '{}'
	 * in the returned message.
	 * 
	 * @param key Key for lookup.
	 * @param args Arguments for the parameters of message.
	 * @return Resulting translated/substituted message.
	 */
	public String getString( String key, Object[] args )
	{
		// Starts from the key so formatting still runs when lookup fails, for example key "x {0}"
		// with argument 5 yields "x 5".
		String text = key;
		if ( bundle != null )
		{
			try
			{
				text = bundle.getString( key );
			}
			catch ( MissingResourceException e )
			{
			}
		}
		return format( text, args );
	}

	/*------------------------------------------------------*/
/**
	 * Format message, substituting arguments in place of
	 * tokens in the text of the message.
	 * 
	 * @param text Text of message.
	 * @param args Arguments to substitute in message's token sites.
	 * @return Formatted message text.
	 */
	private static String format( String text, Object[] args )
	{

		// Tokens are only {0} to {9}; for example "a {1} b" with one argument gives "a <missing
		// argument> b", and a null argument prints "<null>".
		StringBuffer buffer = new StringBuffer( );
		String arguments[] = new String[args.length];
		for ( int i = 0; i < args.length; i++ )
		{
			if ( args[i] == null )
				arguments[i] = "<null>"; //$NON-NLS-1$
			else
				arguments[i] = args[i].toString( );
		}
		int start = 0;
		int current = text.indexOf( '{', 0 );
		while ( current >= 0 )
		{
			// A backslash before '{' escapes it: the backslash is dropped and a literal '{' is
			// emitted.
			if ( current != 0 && text.charAt( current - 1 ) == '\\' )
			{
				if ( current != 1 )
					buffer.append( text.substring( start, current - 1 ) );
				buffer.append( '{' );
				start = current + 1;
			}
			else if ( current > text.length( ) - 3 )
			{
				buffer.append( text.substring( start, text.length( ) ) );
				start = text.length( );
			}
			else
			{
				int i = Character.digit( text.charAt( current + 1 ), 10 );
				if ( i >= 0 && text.charAt( current + 2 ) == '}' )
				{
					buffer.append( text.substring( start, current ) );
					if ( i >= arguments.length )
						buffer.append( "<missing argument>" ); //$NON-NLS-1$
					else
						buffer.append( arguments[i] );
					start = current + 3;
				}
				else
				{
					// A '{' not followed by a digit and '}' is copied literally and scanning
					// resumes after it.
					buffer.append( text.substring( start, current + 1 ) );
					start = current + 1;
				}
			}
			current = text.indexOf( '{', start );
		}
		if ( start < text.length( ) )
			buffer.append( text.substring( start, text.length( ) ) );
		return buffer.toString( );
	}

	/*------------------------------------------------------*/
/**
	 * Necessary to enable localized messaging.
	 * <p>Accomplishes this goal by using the locale passed in.
	 * 
	 * @param loc Locale to use for obtaining messages.
	 */
	public void setLocale( final Locale loc )
	{
		try
		{

			// Loads in a privileged block so the lookup runs with this class's permissions; a
			// missing bundle leaves bundle null and lookups fall back to keys.
			bundle = (ResourceBundle) AccessController.doPrivileged( new PrivilegedAction( )
			{
				public Object run( )
				{
					return ResourceBundle
							.getBundle( "com.ibm.ive.eccomm.server.framework.interfaces.nls.ExternalMessages", loc ); //$NON-NLS-1$
				}
			} );
		}
		catch ( MissingResourceException ignored )
		{
			bundle = null;
		}
	}

	/*------------------------------------------------------*/
/**
	 * Check for empty string.
	 * <p>
	 * Return true if the string is NULL, contains only blanks,
	 * or is empty, otherwise return false;
	 * 
	 * @param string String to check.
	 * @return True if string is NULL or empty, otherwise false.
	 */
	public static boolean isEmptyString( String string )
	{

		return ( string == null || string.trim( ).length( ) == 0 );
	}

	/*------------------------*/
/**
	 * Parse Accept-Language and return appropriate locale.
	 * <p>Accept-Language example: <br>
	 * en; q.5,de-ch;q=1.0 <br>
	 * The tag or qualifier that has the highest qualification, or
	 * if they are all the same the first tag in the list,
	 * is returned.
	 * 
	 * @param lang Accept-Language HTTP header value.
	 * @return Locale derived from the accepted language.
	 */
	public static Locale getLocale( String lang )
	{

		/*
		 * Treat empty Accept-Language string as a null Header.
		 */
		if ( isEmptyString( lang ) )
			return Locale.getDefault( );

		Locale locale = null; // resulting locale
		double maxq = 0.0; // maximum acceptance

		StringTokenizer list;
		list = new StringTokenizer( lang, "," ); //$NON-NLS-1$

		while ( list.hasMoreTokens( ) )
		{
			String language = list.nextToken( ).trim( ); // Split on ","
			String variant = ""; //$NON-NLS-1$
			String qualifier = ""; //$NON-NLS-1$
			String val = ""; //$NON-NLS-1$
			double q = 0.0; // qualification

			// Lang;q=x parse qualifier.
			int pq = language.indexOf( ';' );
			if ( pq != -1 )
			{
				qualifier = language.substring( 0, pq );
				// The quality is read after ';' and an optional "q=", spaces allowed, so for
				// "de-ch; q=0.8" the value is "0.8"; an unparsable value counts as 1.0.
				String qvalue = language.substring( pq + 1 ).trim( );
				if ( qvalue.startsWith( "q=" ) ) //$NON-NLS-1$
					qvalue = qvalue.substring( 2 ).trim( );
				try
				{
					q = ( new Double( qvalue ) ).doubleValue( );
				}
				catch ( Throwable ignore )
				{
					q = 1.0; // ignore improperly formatted q values and treat
								// them as 1
				}
			}
			else
			{
				qualifier = language;
				q = 1.0;
			}

			// Split the tag into its language, country and variant parts.
			pq = qualifier.indexOf( '-' );
			// Splits on '-': for "de-ch" the language is "de" and "ch" becomes the Locale's second
			// argument; a third part becomes the third argument.
			if ( pq != -1 )
			{
				language = qualifier.substring( 0, pq );
				variant = qualifier.substring( pq + 1 );
				pq = variant.indexOf( '-' );
				if ( pq != -1 )
				{
					val = variant.substring( pq + 1 );
					variant = variant.substring( 0, pq );
				}
			}
			else
			{
				language = qualifier;
			}
			// Empty tags and the wildcard "*" never choose a locale.
			if ( isEmptyString( language ) || language.equals( "*" ) ) //$NON-NLS-1$
				continue;

			// Only a strictly higher q wins, so among equal weights the first tag is kept.
			if ( q > maxq )
			{
				maxq = q;
				locale = new Locale( language, variant, val );
			}
			// 1.0 is the highest weight, so no later tag can beat it.
			if ( q == 1.0 )
				break;

		} // While

		// If every tag was skipped or weighted 0, the platform default is used.
		return ( locale == null ) ? Locale.getDefault( ) : locale;

	} // EndOf: getLocale(lang)

}
