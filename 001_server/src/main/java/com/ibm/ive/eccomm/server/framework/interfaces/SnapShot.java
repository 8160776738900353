package com.ibm.ive.eccomm.server.framework.interfaces;

/**
 * The SnapShot is the representation of the installed software contents in a device.
 *
 */

public interface SnapShot extends Pluggable {

//	-----------------------------------------------------------------------------------
//		S u p p o r t e d   A r c h i t e c t u r e
//		S u p p o r t e d   O p e r a t i n g   S y s t e m   S o f t w a r e
//		S u p p o r t e d   V i r t u a l   M a c h i n e   I m p l e m e n t a t i o n
//	-----------------------------------------------------------------------------------

/**
  * Returns the supported address length (i.e. 32 or 64) of this snapshot.
  */

  public String getAddressLength();

/**
  * Returns the countryID of the platform localization for this snapshot.
  *
  */
 public String getCountry();

/**
  * Returns the supported endian (i.e. big or little endian) of this snapshot.
  */

  public String getEndian();

/**
  * Returns the supported implementation (i.e. CLDC or CDC implementation) of this snapshot.
  */

  public String getImplType();

/**
  * Returns the language of the platform localization for this snapshot.
  *
  */
 public String getLanguage();

/**
  * Returns the name of this snapshot.
    */

	public String getName();

/**
  * Returns the supported operating system for this snapshot.
  */

  public String getOS();

/**
  * Returns the supported operating system version for this snapshot.
  */

  public String getOSVersion();

/**
  * Returns the supported processor architecture for this snapshot.
  */

  public String getProcessor();

/**
	* Gets a URI identifying a location when meta data is installed
	*/

	public String getSnapShotURI();

/**
	* Returns the supported virtual machine for this snapshot.
	*/

	public String getVM();

//	-----------------------------------------------------------------------------------
//		snapShot's server-side identifier
//		snapShot server side location
//  	snapShot user specified description
//	-----------------------------------------------------------------------------------

/**
  * Returns the description of this snapShot.
  *
  * @return The description.
  */

  public String getDescription();

/**
  * Returns the server-side identifier of this snapShot.
  */

	public String getID();

/**
  * Returns the URL of this snapShot.
  */

	public String getURL();

/**
  * Indicates a supported address length (i.e. 32 or 64) of this snapshot.
  *
  * @param addressLength		the address length.
  */

  public void setAddressLength(String addressLength);

/**
 * Indicates the country ID for this snapshot.
  *
  * @param country the country ID.
  */
 public void setCountry(String country);

/**
  * sets the description of this snapShot.
 */

	public void setDescription(String description);

/**
  * Indicates a supported endian (i.e. big or little endian) of this snapshot.
  *
  * @param endian		the endian.
  */

 public void setEndian(String endian);

/**
  * Sets the server-side identifier of this snapShot.
  */

	public void setID(String aSnapShotID);

/**
  * Indicates a supported implementation (i.e. CLDC or CDC implementation) of this snapshot.
  *
  * @param implType		the implementation type.
  */

  public void setImplType(String implType);

/**
 * Indicates the language of this snapshot.
  *
  * @param language the language.
  */
 public void setLanguage(String language);

/**
  * Indicates a supported operating system for this snapshot.
  *
  * @param  os		the operating system.
  */
  
  public void setOS(String os);

/**
  * Indicates a supported operating system version for this snapshot.
  *
  * @param  version		the operating system version.
  */
  
  public void setOSVersion(String version);

/**
  * Indicates a supported processor architecture for this snapshot.
  *
  * @param  processor		the processor architecture.
  */
  
  public void setProcessor(String processor);

/**
  * Sets a URI identifying a location when meta data is installed.
  */

	public void setSnapShotURI(String snapShotURI) throws Exception;

/**
  * Sets the name of this snapShot.
  */

	public void setName(String name);


/**
  * Indicates a supported virtual machine for this snapshot.
  *
  * @param vm		the virtual machine.
  */

 public void setVM(String vm);

/**
	* Displays the content of this snapshot on the standard output
	*/

	public void display();


	} // SnapShot
