/*
 * Registers a bundle with the server from one of two sources: a file named by the BUNDLE_PATH
 * request parameter under the configured bundle directory, or the body of a multipart/form-data
 * upload. The public registerBundle picks the source and loads the bytes. It passes them, with the
 * user ID and replace flag, to BundleRegistration.registerAndReleaseBundle. The chosen file name
 * is stored in the bundleFileName field between steps, and every failure reaches the caller as a
 * ServerException.
 */
package com.ibm.ive.eccomm.server.impl.dev;

import com.ibm.ive.eccomm.server.database.DataConnection;
import com.ibm.ive.eccomm.server.framework.common.Tools;
import com.ibm.ive.eccomm.server.framework.interfaces.ServerException;
import com.ibm.ive.eccomm.server.framework.services.Config;
import com.ibm.ive.eccomm.server.impl.multipart.MultiPartFileUpload;
import com.ibm.ive.eccomm.server.impl.web.BundleRegStatus;
import com.ibm.ive.eccomm.server.impl.web.BundleRegistration;
import com.ibm.ive.eccomm.server.impl.web.WebConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DevAdmin implements
            WebConstants,
            DevConstants
{
  DataConnection connection = null;
  String infoMessage = null;
  String userID = null;

  /**
   * Set by registerBundle or registerUploadBundle just before it is read for the
   * BundleRegistration and for error messages.
   */
  String bundleFileName = null;

  /**
   * Static, so uploads from every instance run one at a time; path-based registration does not
   * take this lock.
   */
  private static Object syncLock = new Object();

  public DevAdmin(DataConnection connection)
  {
    this.connection = connection;
  }
  
  private String getBundleFileName()
  {
    return(bundleFileName);
  }

  /**
   * Appends the BUNDLE_PATH parameter, after Tools.strip with '/' and then '\\', to
   * Config.getBundlePath() with no separator added, and rejects a result that canonicalises
   * outside the base directory.
   */
  private String getBundlePath(HttpServletRequest request)
    throws Exception
  {
    String bundlePath = request.getParameter("BUNDLE_PATH");
    if(bundlePath == null)
      throw new Exception("Parameter is missing: BundlePath");

    String fullPath;

    bundlePath = Tools.strip(bundlePath, '/');
    bundlePath = Tools.strip(bundlePath, '\\');

    String basePath = Config.getBundlePath();
    fullPath = basePath + bundlePath;
    if(!isWithinBase(basePath, fullPath))
      throw new Exception("Invalid Bundle Path: " + bundlePath);
    return(fullPath);
  }

  /**
   * When the base text does not end in a slash, its parent becomes the prefix, because the
   * concatenation glues the name onto the last component: "/opt/bundles" plus "a.jar" gives
   * "/opt/bundlesa.jar", checked against "/opt/". A null or empty base means the current
   * directory.
   */
  private static boolean isWithinBase(String basePath, String fullPath)
    throws IOException
  {
    String baseText = (basePath == null) ? "" : basePath;
    File base = new File(baseText.length() == 0 ? "." : baseText).getCanonicalFile();
    if(baseText.length() > 0 && !baseText.endsWith("/") && !baseText.endsWith("\\"))
    {
      File parent = base.getParentFile();
      if(parent != null)
        base = parent;
    }
    String prefix = base.getPath();
    // The trailing separator stops a prefix "/opt/b" from matching "/opt/bundles/x".
    if(!prefix.endsWith(File.separator))
      prefix = prefix + File.separator;
    String target = new File(fullPath).getCanonicalFile().getPath();
    return(target.startsWith(prefix));
  }

  /**
   * Sizes the buffer from available() and reads once. A short read or an empty file gives "Read
   * Failure", which escapes unchanged because only IOException is caught; an IOException becomes
   * "Unable to Load File".
   */
  private byte[] loadFile(String fileName)
    throws Exception
  {
    FileInputStream input = null;
    try
    {
      byte[] data = null;
      int read = 0;
      int totalAvailable = 0;
      input = new FileInputStream(fileName);
      totalAvailable = input.available();
      if(totalAvailable > 0)
      {
        data = new byte[totalAvailable];
        read = input.read(data);
      }
      input.close();
      input = null;
      if(data != null && read == totalAvailable)
      {
        return(data);
      }
      throw new Exception("Read Failure");
    }
    catch(IOException ioex)
    {
      // reported below as a load failure
    }
    finally
    {
      try
      {
        if(input != null)
          input.close();
      }
      catch(IOException ioex)
      {
      }
    }
    throw new Exception("Unable to Load File: " + fileName);
  }

  private BundleRegStatus registerBundle(String userID, String bundlePath, boolean replace)
    throws Exception
  {
    byte[] bundle = null;
    BundleRegStatus regStatus = null;

    setBundleFileName(bundlePath);

    BundleRegistration bundleReg = new BundleRegistration(connection, getBundleFileName());
    
    try
    {
      bundle = loadFile(getBundleFileName());
    }
    catch(Exception ex)
    {
      // Carries STATUS_FILE_LOAD_ERROR so the public method rethrows it unchanged rather than as
      // STATUS_REQUEST_FAILED.
      throw new ServerException(STATUS_FILE_LOAD_ERROR, ex.getMessage());
    }
    
    regStatus = bundleReg.registerAndReleaseBundle(bundle, userID, replace);

    return(regStatus);
  }

  /**
   * Replace is true only for a case-insensitive "TRUE". ServerExceptions pass through, other
   * exceptions become STATUS_REQUEST_FAILED, and a non-OK registration status is thrown with its
   * own code and message.
   */
  public void registerBundle(HttpServletRequest request, HttpServletResponse response, String userID)
    throws ServerException
  {
    BundleRegStatus regStatus = null;
    String bundlePath = null;
    String contentType = request.getContentType();
    boolean replace = false;

    String replaceParam = request.getParameter("Replace");
    if(replaceParam != null && replaceParam.equalsIgnoreCase("TRUE"))
      replace = true;

    try
    {
      if(request.getParameter("SUBMIT_FILE") != null)
      {
        bundlePath = getBundlePath(request);
        regStatus = registerBundle(userID, bundlePath, replace);
      }
      else
      {
        if(contentType == null || !contentType.toLowerCase().startsWith("multipart/form-data"))
          throw new ServerException(STATUS_ARGUMENT_MISSING, "Bundle Registration Target");
        synchronized(syncLock)
        {
          regStatus = registerUploadBundle(userID, request, replace);
        }
      }
    }
    catch(ServerException sex)
    {
      throw sex;
    }
    catch(Exception ex)
    {
      throw new ServerException(STATUS_REQUEST_FAILED, ex.getMessage());
    }
    
    if(regStatus.getStatus() != OK)
      throw new ServerException(regStatus.getStatus(), regStatus.getMessage());
  }

  /**
   * Any failure, including an empty upload, is rethrown as a plain Exception whose wording depends
   * on replace, so the caller reports it as STATUS_REQUEST_FAILED.
   */
  private BundleRegStatus registerUploadBundle(String userID, HttpServletRequest request, boolean replace)
    throws Exception
  {
    byte[] bundle = null;
    BundleRegStatus regStatus = null;

    try
    {
      MultiPartFileUpload fileUpload = new MultiPartFileUpload(request);

      bundle = fileUpload.getData();

      if(bundle != null)
      {
        setBundleFileName(fileUpload.getFileName());

        BundleRegistration bundleReg = new BundleRegistration(connection, getBundleFileName());

        regStatus = bundleReg.registerAndReleaseBundle(bundle, userID, replace);
      }
      else
        throw new Exception("No data submitted");
    }
    catch(Exception ex)
    {
      if(replace)
        throw new Exception("Unable to Replace Bundle " + getBundleFileName() + " - " + ex.getMessage());
      else
        throw new Exception("Registration failed: " + ex.getMessage());
    }

    return(regStatus);
  }

  private void setBundleFileName(String bundleFileName)
  {
    this.bundleFileName = bundleFileName;
  }
}
