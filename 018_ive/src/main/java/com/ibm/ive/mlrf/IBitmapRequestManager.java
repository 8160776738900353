package com.ibm.ive.mlrf;

import com.ibm.ive.pgl.IBitmap;
import com.ibm.ive.util.uri.URI;

/**
 * APIs used to access image management routines.
 * <p>
 * The methods in <CODE>IBitmapRequestManager</CODE> are used to specialize the
 * bitmap search in the viewer.
 * 
 */
public interface IBitmapRequestManager {

  /**
   * Lookup for a bitmap which has been installed locally.
   * 
   */
  public abstract IBitmap getLocalBitmap(String key);

  /**
   * Return a <CODE>IBitmap</CODE> after having executed a request.
   * <p>
   * This method differs from {@link #getBitmap(URI)} in the sense that it is
   * used internally by the system to obey the routines order recommandations.
   * This method should not normally have to be used directly.
   * 
   */
  public abstract IBitmap loadBitmap(URI requestURI);

  /**
   * Release a bitmap.
   * 
   */
  public abstract void unloadBitmap(URI bitmapURI);

  /**
   * Add a new bitmap to the local repository of bitmaps for the document.
   * <p>
   * A bitmap added will replace any other bitmap bounded to the key.
   */
  public abstract void addLocalBitmap(String key, IBitmap bitmap);

  /**
   * Add a new bitmap to the local repository of bitmaps for the document.
   * <p>
   * A bitmap added will replace any other bitmap bounded to the key.
   */
  public abstract void addLocalBitmap(String key, URI uri);

  /**
   * Remove a local bitmap entry from the related repository.
   */
  public abstract void removeLocalBitmap(String key);

  /**
   * Return the "no bitmap" bitmap.
   */
  public abstract IBitmap getNoBitmap();

  /**
   * Return a <CODE>IBitmap</CODE> for a given URI.
   * <p>
   * This must be the preferred way to get a bitmap.
   * 
   */
  public abstract IBitmap getBitmap(URI uri);

  /**
   * Change the default exensions lookup order for image sources.
   * 
   */
  public abstract void setBitmapExtensionsLookupOrder(String extensions[]);

  /**
   * Return the ordered list of extensions to check for and image which cannot
   * be found in its default format.
   */
  public abstract String[] getBitmapExtensionsLookupOrder();

  /**
   * Release all stored resources.
   */
  public abstract void releaseResources();
}
