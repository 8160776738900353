/*
 * Handles developer admin requests sent by GET or POST and replies with a plain-text status
 * report. Both verbs go to processRequest, which runs submit and turns any exception into a status
 * code and reason. submit checks the request's arguments, authenticates the user against the
 * database, checks their privilege bits and then dispatches the function. RegisterBundle is the
 * only function it runs, handed to DevAdmin.
 */
package com.ibm.ive.eccomm.server.impl.dev;

import com.ibm.ive.eccomm.server.database.DatabaseFactory;
import com.ibm.ive.eccomm.server.framework.interfaces.ServerException;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.UserImpl;
import com.ibm.ive.eccomm.server.impl.web.WebServlet;

import java.security.MessageDigest;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DevAdminServlet extends WebServlet
                             implements DevConstants
{

  public DevAdminServlet()
  {
  }

  /**doGet
   * 
   * Process an HTTP "GET" request
   * 
   *    @param request  HttpServletRequest
   *    @param response HttpServletResponse
   * */
  public void doGet(HttpServletRequest request, HttpServletResponse response)
    throws ServletException
  {
    processRequest(request, response);
  }
  
  /**doPost
   *
   * Process an HTTP "POST" request
   * 
   *    @param request  HttpServletRequest
   *    @param response HttpServletResponse
   * */
  public void doPost(HttpServletRequest request, HttpServletResponse response)
    throws ServletException
  {
    processRequest(request, response);
  }

  private void processRequest(HttpServletRequest request, HttpServletResponse response)
    throws ServletException
  {
    // Stays OK only if submit returns normally; each catch below replaces it with the failure's
    // status.
    int status = OK;
    String message = "";

    try
    {
      submit(request, response);
    }
    catch(ServerException sex)
    {
      status = sex.getStatus();
      message = sex.getMessage();
    }
    catch(Exception ex)
    {
      status = STATUS_INTERNAL_ERROR;
      message = ex.getMessage();
    }

    try
    {
      response.setContentType("text/plain");
      // The HTTP status is 200 even on failure, so clients must read the STATUS line to learn the
      // outcome.
      response.setStatus(HttpServletResponse.SC_OK);
      
      ServletOutputStream output = response.getOutputStream();

      output.println("STATUS=" + status);

      // REASON is written only for a failure that carries a non-empty message.
      if(status != OK && message != null && message.length() > 0)
        output.println("REASON=" + message);
    }
    catch(Throwable t)
    {
      // Only a failure while writing the reply reaches the container, as a ServletException.
      throw new ServletException("Server Failure: " + t.getMessage());
    }
  }

  private void submit(HttpServletRequest request, HttpServletResponse response)
    throws ServerException
  {
    String userID = null;
    String password = null;
    String devReqFunction = null;

    userID = request.getParameter("UserID");
    if(userID == null)
      throw new ServerException(STATUS_ARGUMENT_MISSING, "UserID Required");

    password = request.getParameter("Passcode");
    if(password == null)
      throw new ServerException(STATUS_ARGUMENT_MISSING, "Password Required");
    
    try
    {
      String contentType = null;
      devReqFunction = request.getParameter("FUNCTION");
      contentType = request.getContentType();
      // A multipart upload always means RegisterBundle and overrides any FUNCTION parameter.
      if(contentType != null && contentType.toLowerCase().startsWith("multipart/form-data"))
        devReqFunction = "RegisterBundle";
      if(devReqFunction == null)
        throw new ServerException(STATUS_ARGUMENT_MISSING, "'Function' argument missing/required");
    }
    catch(ServerException sex)
    {
      // Rethrowing keeps the specific status and stops the generic catch from rewriting it as
      // Invalid Request.
      throw sex;
    }
    catch(Exception ex)
    {
      throw new ServerException(STATUS_ARGUMENT_MISSING, "Invalid Request");
    }

    try
    {
      UserImpl user = DatabaseFactory.getAccess(serviceContext.getConnection()).selectUser(userID);
      
      // Both passwords are compared as UTF-8 bytes, so the match is exact and case-sensitive.
      if(!MessageDigest.isEqual(user.getPassword().getBytes("UTF-8"), password.getBytes("UTF-8")))
      {
        throw new ServerException(STATUS_USER_NOT_AUTHORIZED, "Password Invalid");
      }

      // the user type must carry at least one of the two privilege bits
      if((user.getType() & 2) != 2 &&
         (user.getType() & 1) != 1)
      {
        // For example, type 3 passes because 3 & 2 is 2, but type 4 fails both tests because 4 & 2
        // and 4 & 1 are both 0.
        throw new ServerException(STATUS_USER_NOT_AUTHORIZED, "Insufficient User Privileges");
      }
    }
    catch(ServerException sex)
    {
      throw sex;
    }
    catch(Exception ex)
    {
      // Any other lookup or comparison failure, such as a null user from selectUser, is reported
      // as STATUS_USER_NOT_FOUND.
      throw new ServerException(STATUS_USER_NOT_FOUND, ex.getMessage());
    }

    try
    {
      if(devReqFunction.equals("RegisterBundle"))
      {
        DevAdmin devAdmin = new DevAdmin(serviceContext.getConnection());
        devAdmin.registerBundle(request, response, userID);
      }
      else
      {
        // Any FUNCTION value other than exactly RegisterBundle is rejected.
        throw new ServerException(STATUS_FUNCTION_NOT_SUPPORTED, "Function Not Supported: " + devReqFunction);
      }
    }
    catch(ServerException sex)
    {
      throw sex;
    }
    catch(Exception ex)
    {
      // An unexpected failure inside registerBundle is reported as STATUS_REQUEST_FAILED with its
      // message.
      throw new ServerException(STATUS_REQUEST_FAILED, ex.getMessage());
    }
    return;
  }
}
