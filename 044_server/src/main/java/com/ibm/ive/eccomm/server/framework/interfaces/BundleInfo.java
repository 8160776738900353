package com.ibm.ive.eccomm.server.framework.interfaces;

import com.ibm.ive.eccomm.server.impl.common.Version;

/**
 * This interface is used to validate a bundle target device being used as I/O into the bundle
 * manager implementation.
 * 
 * 
 * @see BundleManager
 */
public interface BundleInfo extends Pluggable
{

	/**
	 * adds a resource to the bundle
	 * 
	 * @param resourceKey the resource
	 * @param resourceSize the resource's size
	 */
	void addResource( String resourceKey, int resourceSize );

	/**
	 * Compares the current version with the supplied version.
	 * 
	 * @param compareTo the version to compare
	 * @return int value indicating either less, greater or equal
	 */
	int compareToVersion( Version compareTo );

	/**
	 * Output the elements object data to stdout.
	 */
	void display();

	/**
	 * Get the bundle address length
	 * 
	 * @return address length
	 */
	String getAddressLength();

	/**
	 * Get the bundle key
	 * 
	 * @return name
	 */
	String getBundleKey();

	/**
	 * get the bundle size
	 * 
	 * @return size
	 */
	int getBundleSize();

	/**
	 * get the bundle type
	 * 
	 * @return type
	 */
	int getBundleType();

	/** Get Manifest Bundle URI
		
	 *
	 * @return String
	 */
	String getBundleURI();

	/**
	 * get the bundle country - Country
	 * 
	 * @return country
	 */
	String getCountry();

	/**
	 * Get the bundle description
	 * 
	 * @return description
	 */
	String getDescription();

	/**
	 * Get the bundle endian format
	 * 
	 * @return endian
	 */
	String getEndian();

	/**
	 * get the bundle implementation type
	 * 
	 * @return impltype
	 */
	String getImplType();

	/**
	 * get the bundle language
	 * 
	 * @return language
	 */
	String getLanguage();

	/**
	 * get the bundle name
	 * 
	 * @return name
	 */
	String getName();

	/**
	 * get the bundle OS
	 * 
	 * @return OS
	 */
	String getOS();

	/**
	 * Get the bundle OS Version
	 * 
	 * @return OSVersion
	 */
	String getOSVersion();

	/**
	 * get the bundle processor type
	 * 
	 * @return Processor
	 */
	String getProcessor();

	/**
	 * Gets the replaces ID
	 * 
	 * @return replaces ID string
	 */
	String getReplacesID();

	/**
	 * get the bundle url
	 * 
	 * @return url
	 */
	String getURL();

	/**
	 * get the version
	 * 
	 * @return the version
	 */
	Version getVersion();

	/**
	 * get the bundle VM
	 * 
	 * @return VM
	 */
	String getVM();

	/**
	 * get the bundle should be added to system bundle list
	 * 
	 * @return boolean
	 */
	boolean isSystemBundle();

	/**
	 * checks to see the version is the same as supplied
	 * 
	 * @param b
	 *            the version
	 * @return true or false
	 */
	boolean isVersion( Version b );

	/**
	 * Fills the value read from the client's AddressLength element, kept as a string rather than a
	 * number.
	 */
	void setAddressLength( String len );

	/**
	 * The key is separate from the name; AppManager never sets it.
	 */
	void setBundleKey( String key );

	void setBundleSize( int size );

	void setCountry( String country );

	void setDescription( String desc );

	void setEndian( String endian );

	void setImplType( String type );

	/**
	 * Set the language encoding
	 * 
	 * @param lang Java Language ID
	 */
	void setLanguage( String lang );

	/**
	 * AppManager fills this from the client's BundleName, and its reply prints getName() as both
	 * ApplicationName and BundleName.
	 */
	void setName( String name );

	void setOS( String os );

	/**
	 * set the Os version
	 * 
	 * @param version OSVersion
	 */
	void setOSVersion( String version );

	void setProcessor( String proc );

	/**
	 * Sets the replaces ID
	 * 
	 * @param id replaces bundle ID string
	 */
	void setReplacesID( String id );

	/**
	 * Unlike most setters this one may reject its input with a ServerException, so callers must
	 * handle it.
	 */
	void setURL( String url ) throws ServerException;

	/**
	 * set the version
	 * 
	 * @param ver the version
	 * 
	 */
	void setVersion( String ver );

	void setVM( String vm );
	
	/**
	 * Manifest and ROM accessors are not read or written by AppManager.
	 */
	String getManifestID();

	int getRomImageVersion();
	
	String getRomVersion();
	
	/**
	 * Declared to throw any Exception, so callers cannot narrow the failure type.
	 */
	void setBundleURI( String bundleURI ) throws Exception;
	
	void setManifestID( String manifestID );
	
	void setRomVersion( String romVersion );

}
