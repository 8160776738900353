package com.ibm.ive.eccomm.server.framework.interfaces;

/**
 * This is the base interface for information describing a set of bundles coming from the device
 *	to the server as a snapshot, and bundles provided by the server.
 *
 */

public interface BundleInfo extends Pluggable {

//	-----------------------------------------------------------------------------------
//		B u n d l e - T y p e
//	-----------------------------------------------------------------------------------

/**
  * Retrieves the bundle type, which is determined from the bundle information.<br>
  * This is one of the BUNDLE_TYPE values defined in InterfaceConstants.
  */

  public int getBundleType();

	
//	-----------------------------------------------------------------------------------
//		S u p p o r t e d   A r c h i t e c t u r e
//		S u p p o r t e d   O p e r a t i n g   S y s t e m   S o f t w a r e
//		S u p p o r t e d   V i r t u a l   M a c h i n e   I m p l e m e n t a t i o n
//	-----------------------------------------------------------------------------------

/**
  * Returns the supported address length (i.e. 32 or 64) of this bundle.
  */

  public String getAddressLength();

/**
  * Returns the supported processor architecture for this bundle.
  */

  public String getProcessor();

/**
  * Returns the supported operating system for this bundle.
  */

  public String getOS();

/**
  * Returns the supported operating system version for this bundle.
  */

  public String getOSVersion();

/**
  * Returns the supported virtual machine for this bundle.
  */

  public String getVM();

/**
  * Returns the supported endian (i.e. big or little endian) of this bundle.
  */

  public String getEndian();

/**
  * Returns the supported implementation (i.e. CLDC or CDC implementation) of this bundle.
  */

  public String getImplType();

	
//	-----------------------------------------------------------------------------------
//		Manifest ID
//	-----------------------------------------------------------------------------------

/**
  * Returns the Manifest ID of this bundle.
  */
		
  public String getManifestID();

	
//	-----------------------------------------------------------------------------------
//		Location
//	-----------------------------------------------------------------------------------

/**
  * Returns the URL of this bundle.
  */
		
  public String getURL();

/**
  * Sets the URL of this bundle.
  *
  * @param url		the URL of this bundle.
  */

  public void setURL(String url) throws ServerException;

  /**
  	* Returns the bundle URI (Uniform Resource Identifier) of this bundle,
    * or null if no URI is available.
    */

  public String getBundleURI();

  /**
    * Sets the uri that is preferred for handling this bundle.
    * 
    */
  public void setBundleURI(String s) throws Exception;

/**
  * Adds the specified resource to this bundle.
  *
  *	@param dataURI		A URI identifying a processor and system data.
  *	@param dataFormatVersion  an int indicating the version of the expected string format
  *	 that {@code dataURI} should have.
  */

 public void addResource(String dataURI, int dataFormatVersion);

/**
  * Sets the resource bundle description to give better information to the user,
  *
  *	@param description		A descriptive name of the software product.
  */

  public void setDescription(String description);

/**
  * Retrieves the resource bundle description.
  */

  public String getDescription();

/**
 * Returns true if this bundle is a system bundle.
 *
 */

  public boolean isSystemBundle();

/**
  * Returns the ID of the replaced product, in case this bundle is or contains
  * meta data about a system bundle replacement.
  */

  public String getReplacesID();
  
/**
  * An application-defined key that identifies this bundle.
  * <br>This key may be null if not set.
  *
  * @return The application-defined key that identifies this bundle.
  * @see #setBundleKey
  */
 public String getBundleKey();

/**
  * Returns the name of this bundle.
  *
  * @return the name of this bundle.
  */
 public String getName();

/**
  * Sets the name of this bundle.
  *
  * @param name		the name of this bundle.
  */
 public void setName(String name);

/**
  * Returns the version of this bundle.
  *
  * @return the version of this bundle.
  */
 public String getVersion();

/**
  * Given a version string of the form a.b.c.(qualifier)
  *		compare it to the current instance.
  * Returns :
  *		1 if the current instance is HIGHER
  *	   -1 if the current instance is LOWER
  *		0 if the current instance is EQUAL
  */

	public int compareToVersion(String ver);

/**
  * Returns true if aVersion is equal to the version of this bundle
  *
  * @return true if the versions are equal.
  */

 public boolean isVersion(String aVersion);

/**
  * Returns the byte size of this bundle.
  *
  * @return the size of this object in bytes.
  */
 public int getBundleSize();

/**
  * Returns the ROM support level of this bundle.
  *
  * @return the supported rom level
  */
 public String getRomVersion();

/**
  * Returns the ROM image version of this bundle.
  *
  * @return the supported rom image version
  */
 public int getRomImageVersion();

/**
  * Returns the countryID of the platform localization for which this
  * bundle is applicable.
  *
  * @return the countryID for this bundle.
  */
 public String getCountry();

/**
  * Returns the language of the platform localization for which this
  * bundle is applicable.
  *
  * @return the language for this bundle.
  */
 public String getLanguage();

/**
  * Sets an application-defined key that identifies this bundle.
  *
  * @param key the application-defined key that identifies this bundle.
  * @see #getBundleKey
  */
 public void setBundleKey(String key);

/**
  * Display this instance.
  *
  */
 public void display();

/**
  * Sets the version of this bundle.
  *
  * @param aVersion		the version of this bundle.
  */
 public void setVersion(String aVersion);

/**
  * Sets the size of this bundle in bytes.
  *
  * @param bundleSize the size of this bundle in bytes.
  */
 public void setBundleSize(int bundleSize);

/**
  * Indicates the supported address length (i.e. 32 or 64) of this bundle.
  *
  * @param addressLength		the address length.
  */
 public void setAddressLength(String addressLength);

/**
  * Indicates the supported endian (i.e. big or little endian) of this bundle.
  *
  * @param endian		the endian.
  */
 public void setEndian(String endian);

/**
  * Indicates the supported implementation (i.e. CLDC or CDC implementation) of this bundle.
  *
  * @param implType		the implementation type.
  */
 public void setImplType(String implType);

/**
  * Indicates the supported virtual machine for this bundle.
  *
  * @param vm		the virtual machine.
  */
 public void setVM(String vm);

/**
  * Sets the Manifest ID of this bundle.
  *
  * @param manifestID		the manifest ID.
  */

 public void setManifestID(String manifestID);

/**
  * Sets the supported rom support level for this bundle.
  *
  * @param romVersion		the rom version.
  */

 public void setRomVersion(String romVersion);

/**
  * Indicates the supported processor architecture for this bundle.
  *
  * @param  processor		the processor architecture.
  */
  
 public void setProcessor(String processor);

/**
  * Indicates the supported operating system for this bundle.
  *
  * @param os	the operating system.
  */
	
 public void setOS(String os);

/**
 * Indicates the country ID for this bundle.
  *
  * @param country the country ID.
  */
 public void setCountry(String country);

/**
 * Indicates the language of this bundle.
  *
  * @param language the language.
  */
 public void setLanguage(String language);

/**
  * Sets the supported operating system version for this bundle.
  *
  * @param  version	the operating system version.
  */
	
 public void setOSVersion(String version);

/**
  * Sets the ID of the replaced product, in case this bundle is or contains
  * meta data about a system bundle replacement.
  */
	
  public void setReplacesID(String id);

  } // BundleInfo
