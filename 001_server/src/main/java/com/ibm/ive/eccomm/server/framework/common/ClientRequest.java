package com.ibm.ive.eccomm.server.framework.common;

import com.ibm.ive.eccomm.server.framework.datastream.InterchangeDocument;
import com.ibm.ive.eccomm.server.framework.interfaces.ServiceManager;

import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
*	@ Description: This class has all the objects that represents a request from the client.
*	Use this object to get the HTTP request and response, the parsed request document in 
*	interchange form, the request attributes, context and service manager.
*	@ See Also: ServiceManager, InterchangeDocument
*/

public class ClientRequest
{
	/**
	 * Every field starts null and only its setter fills it, so each getter returns null until set.
	 */
	private HttpServletRequest req = null;
	private HttpServletResponse rsp = null;
	private InterchangeDocument doc = null;
	private Object context = null;
	private ServiceManager serviceManager = null;
	private Hashtable requestAttributes = null;	
	
	/**
	*	Use this method to get the HTTP request for this ClientRequest instance
	*/
	public HttpServletRequest getHttpRequest()
	{
		return this.req;
	}
	
	
	/**
	*	Use this method to get the HTTP response for this ClientRequest instance
	*/	
	public HttpServletResponse getHttpResponse()
	{
		return this.rsp;
	}
	
	
	/**
	*	Use this method to get the request attributes.
	*/	
	public Hashtable getRequestAttributes()
	{
		// Hands out the stored Hashtable, not a copy, so changes are visible to every holder of
		// this request.
		return this.requestAttributes;
	}
	
	
	/**
	*	Use this method to get the request document for this ClientRequest instance
	*/	
	public InterchangeDocument getRequestDocument()
	{
		return this.doc;
	}
	

	/**
	*	Use this method to get the service context for this ClientRequest instance
	*/	
	public Object getServiceContext()
	{
		// The context is untyped; callers must cast it to whatever type was passed to
		// setServiceContext.
		return this.context;
	}	

	/**
	*	Use this method to get the ServiceManager for this ClientRequest instance
	*/	
	public ServiceManager getServiceManager()
	{
		return this.serviceManager;
	}	
	
	/**
	 * The setters only store references and do no checking, so null is accepted and a later value
	 * replaces an earlier one.
	 */
	public void setHttpRequest(HttpServletRequest req)
	{
		this.req = req;
	}
	
	public void setHttpResponse(HttpServletResponse rsp)
	{
		this.rsp = rsp;
	}
	
	public void setRequestAttributes(Hashtable attributes)
	{
		this.requestAttributes = attributes;
	}
	
	public void setRequestDocument(InterchangeDocument doc)
	{
		this.doc = doc;
	}

	public void setServiceContext(Object obj)
	{
		this.context = obj;
	}	
	
	public void setServiceManager(ServiceManager sm)
	{
		serviceManager = sm;
	}	
}
