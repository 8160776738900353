package com.ibm.ive.eccomm.server.framework.interfaces;

/*
	A bundle digest is created by the Bundle Manager and used to verify a download request
	for a bundle.
*/

public interface BundleDigest extends Pluggable {

/**
  * Returns the signature for this bundle
  */

  public String getSignature();

/**
  * Sets the signature for this bundle
  */

  public void setSignature(String Signature);

} // BundleDigest
