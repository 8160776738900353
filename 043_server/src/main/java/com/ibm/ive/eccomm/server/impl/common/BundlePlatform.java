/*
 * Holds a platform identifier paired with a bundle key as a plain mutable value, filled either
 * through the two-argument constructor or through the setters, and copyable through clone.
 */
package com.ibm.ive.eccomm.server.impl.common;

/******************************************************************************
 * <p>
 * BundlePlatform.
 * Platform data used for the name mapping table given to the client.
 * </p>
 *****************************************************************************/

public class BundlePlatform implements java.lang.Cloneable{
    private String platformId;
    private String bundleKey;

     public BundlePlatform (){
     }

     public BundlePlatform(String platformId, String bundleKey) {
        this.platformId = platformId;
        this.bundleKey = bundleKey;
     }

     public void setPlatformId(String platformId) {
        this.platformId = platformId;
     }
     public void setBundleKey (String bundleKey) {
        this.bundleKey = bundleKey;
     }
     public String getPlatformId () {
        return platformId;
     }
     public String getBundleKey () {
        return bundleKey;
     }
     /**
      * Object.clone gives a shallow field copy, so the copy shares the same two Strings; because
      * the class implements Cloneable the catch branch cannot be reached.
      */
     public Object clone(){
          try{
               return ((BundlePlatform)super.clone());
          }catch (java.lang.CloneNotSupportedException e){
               return(null);
          }
     }

}
