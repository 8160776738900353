package com.ibm.ive.eccomm.server.impl.common;

import com.ibm.ive.eccomm.server.framework.services.Config;

/**
 * This class is an extension of BundleSpecification. It is used to model
 * package specifications.
 */
public class PackageSpecification extends BundleSpecification implements Cloneable {

  /**
   * Constructor for a package specification. Creates an empty instance of this class.
   *
   */
  public PackageSpecification() {
    // The three empty strings go through the full constructor, so name, spec data and version are
    // all set to empty rather than left unset.
    this("","","");
  }

  /**
   * Constructor for a package specification. Creates an instance of this class 
   * with a name that matches the specName.
   *
   * @param specName      the name of the specification that this object will model.
   */
  public PackageSpecification(String specName) {
    super(specName);
  }

  /**
   * Constructor for a package specification. Creates an instance of this class initialized 
   * with version information.
   *
   * @param specName       the name of the specification that this object will model.
   * @param specData       a text string describing the specification that this object will model.
   * @param initialVersion a version string to use in initializing the version of this class.
   */
  public PackageSpecification(String specName, String specData, String initialVersion) {
    this.setName(specName);
    this.setSpecData(specData);
    this.setVersion(initialVersion);
  }
  
  /**
   * Creates and returns a copy of this object.  
   *
   * @return a copy of this class.
   */
  public Object clone() {
    // The cast holds because super.clone is expected to return an object of this runtime class.
    return (PackageSpecification)super.clone();
  }

  /** 
   * Writes the contents of the class to the console.
   */
  public void display() {
	// A new MsgUtil switches the shared static bundle back to the default locale, which also
	// affects other MsgUtil users.
	MsgUtil Msg = new MsgUtil();
    Config.console.println("\n-- " + Msg.getString("_Package_Specification_4") + " --");
    super.display();
  }
}
