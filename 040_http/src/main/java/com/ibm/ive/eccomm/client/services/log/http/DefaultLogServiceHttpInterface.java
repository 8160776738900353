package com.ibm.ive.eccomm.client.services.log.http;

import com.ibm.ive.eccomm.client.xml.DefaultApplication;
import com.ibm.ive.eccomm.client.xml.XmlDocumentElement;
import com.ibm.ive.eccomm.client.xml.XmlException;
import com.ibm.ive.eccomm.client.xml.XmlInvalidException;
import com.ibm.ive.eccomm.client.xml.XmlParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceEvent;
import org.osgi.framework.ServiceListener;
import org.osgi.framework.ServiceReference;
import org.osgi.service.http.HttpService;
import org.osgi.service.log.LogEntry;
import org.osgi.service.log.LogReaderService;
import org.osgi.service.log.LogService;

/**
 * A default HTTP interface to the Log Service.  The servlet will register
 * itself with the Http service so that it can service requests for access
 * to the log.
 *
 */
public class DefaultLogServiceHttpInterface extends HttpServlet implements
		BundleActivator, ServiceListener
{
	private BundleContext context;
	
	private ServiceReference logReaderRef;
	private LogReaderService logReaderProvider;
	private Object logReaderServiceLock = new Object();

	private ServiceReference httpRef;
	private HttpService httpProvider;
	private Object httpServiceLock = new Object();

    /**
     * Handles get requests.
     * 
     * @param req -
     *            servlet request
     * @param res -
     *            servlet response
     */
    protected void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException
    {
        try
        {
            MessageParser requestParser = new MessageParser(this);

            requestParser.beginDocument();

            // process the query part of the url
            if ("GetEntry".equals(req.getParameter("Action")))
            {
                requestParser.requestReceived = REQUEST_GETLOGENTRY;
            }
            else {
            	requestParser.requestReceived = REQUEST_GETLOG;
            }

            // get the key for the request
            String key = req.getParameter("Key"); 
            // A Key or Level that is not a number throws NumberFormatException, which this method
            // does not catch.
            if (key != null) {
            	requestParser.requestKey = Long.parseLong(key);
            }

     		// get the level of logging to return for a get log request
            String level = req.getParameter("Level");
            if (level != null) {
            	requestParser.requestLevel = Integer.parseInt(level);
            }
            
            // end the document
            requestParser.endDocument();

            // process according to the type of request
            switch (requestParser.requestReceived)
            {
                case REQUEST_GETLOG:
                    generateHttpGetLog(res, requestParser);
                    break;
                case REQUEST_GETLOGENTRY:
                    generateHttpGetLogEntry(res, requestParser);
                    break;
            }
        }
        catch (XmlInvalidException e)
        {
            // reply with an invalid message error
        	generateReply(res, HttpServletResponse.SC_BAD_REQUEST, IVEERR_XMLERR, "Invalid request format");
        }
       
    }

    /**
     * Handles HTTP OPTIONS requests by telling the client which methods
     * this servlet accepts.
     */
    protected void doOptions(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        response.setHeader("Allow", "HEAD, OPTION, TRACE, POST");
    }
    
    /**
     * Handles post requests.  The request body is an XML request message.
     * 
     * @param req -
     *            servlet request
     * @param res -
     *            servlet response
     */
    protected void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException
    {
        MessageParser requestParser = new MessageParser(this);

        try
        {
            XmlParser parser = new XmlParser(requestParser);

            // parse the input
            parser.parse(req.getInputStream());

            switch (requestParser.requestReceived)
            {
                case REQUEST_GETLOG:
                    generateHttpGetLog(res, requestParser);
                    break;
                case REQUEST_GETLOGENTRY:
                    generateHttpGetLogEntry(res, requestParser);
                    break;
            }
        }
        catch (XmlException e)
        {
            // The exception text is escaped by generateReply before it goes into the Reason
            // attribute.
            generateReply(res, HttpServletResponse.SC_BAD_REQUEST, DefaultLogServiceHttpInterface.IVEERR_XMLERR,
                    "Exception: " + e);
        }

    }
    
    /**
     * Builds an XML string that represents the supplied log entry according to
     * the DTD.
     * 
     * @param entry
     * @param includeStackTrace
     * @return An XML string for the supplied log entry
     */
    private String entryToXmlString(LogEntry entry, boolean includeStackTrace)
    {
        StringBuffer entryBuf = new StringBuffer(256);

        // build up time stamp
        Calendar cal = Calendar.getInstance();
        // The calendar uses the default time zone, so the time stamp fields are local time.
        cal.setTime(new Date(entry.getTime()));

        // add in entry
        entryBuf.append("<LogEntry Level=\"");
        entryBuf.append(entry.getLevel());
        entryBuf.append("\" Key=\"");
        // The Key attribute is the entry time in milliseconds, the same value a GetEntry request
        // matches on.
        entryBuf.append(entry.getTime());
        entryBuf.append("\">\r\n");
        entryBuf.append("<TimeStamp>\r\n<Year>\r\n");
        entryBuf.append(cal.get(Calendar.YEAR));
        entryBuf.append("\r\n</Year>\r\n<Month>\r\n");
        entryBuf.append(cal.get(Calendar.MONTH) + 1); // January is 0, so need
                                                      // to add 1
        entryBuf.append("\r\n</Month>\r\n<Day>\r\n");
        entryBuf.append(cal.get(Calendar.DAY_OF_MONTH));
        entryBuf.append("\r\n</Day>\r\n<Hour>\r\n");
        entryBuf.append(cal.get(Calendar.HOUR_OF_DAY));
        entryBuf.append("\r\n</Hour>\r\n<Minute>\r\n");
        entryBuf.append(cal.get(Calendar.MINUTE));
        entryBuf.append("\r\n</Minute>\r\n<Second>\r\n");
        entryBuf.append(cal.get(Calendar.SECOND));
        entryBuf.append("\r\n</Second>\r\n</TimeStamp>\r\n<EntryMessage>");
        // The message is escaped so markup characters in log text keep the reply well-formed.
        entryBuf.append(XmlParser.stringToPcdata(entry.getMessage()));
        entryBuf.append("</EntryMessage>\r\n");
        // Only the single-entry reply carries exception details; the full log listing omits them
        // to keep it small.
        if (includeStackTrace && (entry.getException() != null))
        {
            entryBuf.append("<Exception>");
            entryBuf.append(XmlParser.stringToPcdata(entry.getException().toString()));
            entryBuf.append("</Exception>\r\n<StackTrace>\r\n");
            appendStackTrace(entryBuf, entry.getException());
            entryBuf.append("\r\n</StackTrace>\r\n");
        }
        entryBuf.append("</LogEntry>\r\n");

        // return the constructed string
        return entryBuf.toString();
    }
    
    /**
     *  Appends the stack trace of the exception, followed by the stack traces
     *  of any nested exceptions returned by its public no-argument getters.
     * @param entryBuf
     * @param ex
     */
    protected void appendStackTrace (StringBuffer entryBuf, Throwable ex)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ex.printStackTrace(new PrintStream(baos));
        entryBuf.append(XmlParser.stringToPcdata(baos.toString()));	        
        
    	Class throwable;
    	// The Throwable class is looked up once and cached in a static field; concurrent callers
    	// at most look it up twice and get the same class.
    	if (throwableClass==null) {
    	    throwable = throwableClass = loadClass("java.lang.Throwable");
    	}else {
    	    throwable = throwableClass;
    	}
    	Method[] methods = ex.getClass().getMethods();
    	for (int i=0;i<methods.length;i++) {
    	    Method eachMethod = methods[i];
    	    if(Modifier.isPublic(eachMethod.getModifiers())) {
        	    final String name = eachMethod.getName();
        	    if (name.startsWith("get")) {
        	        // The return type must be Throwable or a subclass and the getter must take no
        	        // arguments, so any public getter such as getCause or a nested-exception
        	        // getter qualifies.
        	        Class rClass = eachMethod.getReturnType();
        	        if (throwable.isAssignableFrom(rClass)&&eachMethod.getParameterTypes().length==0) {
        		        try {
        		            Throwable nested = (Throwable)eachMethod.invoke(ex, null);
        		            // A getter that returns the same exception is skipped so its trace is
        		            // not printed again.
        		            if (nested != null && nested != ex) {
        		                entryBuf.append("Nested Exception:");
        		                appendStackTrace(entryBuf, nested);
        		            }
        		        }catch( IllegalAccessException e) {                
        		        } catch (InvocationTargetException e) {			
        		        }
        	        }
        	    }
    	    }
    	    
    	}
        
    }    

    /**
     * Generates an http response for a get log request.
     */
    private void generateHttpGetLog(HttpServletResponse res, MessageParser requestParser)
    {
        PrintWriter wr = null;
      
        try
        {
            // set the status code
            res.setStatus(HttpServletResponse.SC_OK);
            // Headers are set before getWriter so the content type applies to the writer obtained.
            res.setHeader("Content-type", "text/xml");

            // get a output writer to deliver the result
            wr = res.getWriter();

            // write the reply
            writeXmlFrontMatter(wr, getXslDocPath());
            // Status 0 is IVEERR_NOERR, meaning success.
            wr.println("<Reply Status=\"0\">");
            wr.println("<Log>");
            for (Enumeration e = getLogReaderService().getLog(); e.hasMoreElements();)
            {
                LogEntry logEntry = (LogEntry) e.nextElement();

                // Lower numbers are more severe (LOG_ERROR 1 up to LOG_DEBUG 4), so Level=2
                // returns errors and warnings; the default LOG_DEBUG from beginDocument returns
                // all four standard levels.
                if (logEntry.getLevel() <= requestParser.requestLevel)
                {
                    wr.print(entryToXmlString(logEntry, false));
                }
            }
            wr.println("</Log>\r\n</Reply>\r\n</Message>");
            wr.flush();

        }
        catch (IOException e)
        {
            // log the error, we can't do much more without access to the writer
        	log(LogService.LOG_ERROR, "Error producing reply.", e);
        }
    }

    /**
     * Generates an http response for a get log entry request.
     * 
     */
    private void generateHttpGetLogEntry(HttpServletResponse res, MessageParser requestParser)
    {
        // find the log entry
        LogEntry entry = null;
        // The key is the entry's time in milliseconds; the loop stops at the first entry whose
        // time matches, so of several entries logged in the same millisecond only the first is
        // returned.
        for (Enumeration e = getLogReaderService().getLog(); (entry == null)
                && e.hasMoreElements();)
        {
            entry = (LogEntry) e.nextElement();
            // With no Key parameter requestKey stays 0, which matches only an entry timestamped 0;
            // otherwise the reply is 410 with error code 6.
            if (entry.getTime() != requestParser.requestKey)
            {
                entry = null;
            }
        }

        // handle the reply
        if (entry != null)
        {
            PrintWriter pw = null;

            try
            {
                // set the status code
                res.setStatus(HttpServletResponse.SC_OK);
                res.setHeader("Content-type", "text/xml");

                // get a print writer to deliver the result
                pw = res.getWriter();

                // write the reply
                writeXmlFrontMatter( pw, "/xml/Log/LogEntry.xsl");
                pw.println("<Reply Status=\"0\">");
                pw.print(entryToXmlString(entry, true));
                pw.println("</Reply></Message>");
                pw.flush();
            }
            catch (IOException e)
            {
                // log the error, we can't do much more without access to the
                // writer
                log(LogService.LOG_ERROR, "Error producing reply.", e);
            }
        }
        else
        {
            // no match 
        	generateReply(res, HttpServletResponse.SC_GONE, IVEERR_NOTFOUND, "Entry not found.");
        }
    }

    /**
     * Generates a standard xml error response.
     * 
     * @param status
     * @param errorCode
     * @param reason
     */
    private void generateReply(HttpServletResponse res, int status, int errorCode, String reason)
    {
        // log an invalid request for any non-zero error code
        if (errorCode != 0)
        {
            log(LogService.LOG_WARNING, "Received invalid request: " + reason, null);
        }

        // write an error response
        PrintWriter pw = null;
        try
        {
            // set the status code
            res.setStatus(status);
            res.setHeader("Content-type", "text/xml");
          
            // get a print writer to deliver the result
            pw = res.getWriter();

            // write the reply
            writeXmlFrontMatter( pw, getXslDocPath());
            pw.println("<Reply Status=\"");
            pw.println(errorCode);
            pw.println("\" Reason=\"");
            // The reason is escaped because it can carry exception text.
            pw.println(XmlParser.stringToPcdata(reason));
            pw.println("\"/></Message>");
            pw.flush();
        }
        catch (IOException e)
        {
            // log the error, we can't do much more without access to the writer
            log(LogService.LOG_ERROR, "Error producing error message!", e);
        }
    }
    
    /**
     * Returns the path for the dtd document on the server.
     * 
     * @return dtd key
     */
    private String getDtdDocPath()
    {
        return "/xml/Log/Log.dtd";
    }

    /**
     * Returns the version for the dtd document on the server.
     * 
     * @return dtd version
     */
    private String getDtdVersion()
    {
        return "1.0";
    }

    /**
     * Returns the Http Service for this servlet.
     * 
     * @return Http Service
     */
    HttpService getHttpService()
    {
        return this.httpProvider;
    }

    /**
     * Returns the Log Reader Service for this servlet.
     * 
     * @return Log Reader Service
     */
    LogReaderService getLogReaderService()
    {
        return this.logReaderProvider;
    }

    /**
     * Returns the http path for the xsl doc on the server.
     * 
     * @return xsl key
     */
    private String getXslDocPath()
    {
        return "/xml/Log/Log.xsl";
    }

    /**
     * Logs a message to the log service.
     * 
     * @param level
     *            of message
     * @param message
     *            to log
     * @param exception
     *            to log
     */
    void log(int level, String message, Throwable exception)
    {
        // The log service is fetched and released on every call, so logging works whenever one is
        // registered and needs no stored reference.
        ServiceReference refLog = context.getServiceReference("org.osgi.service.log.LogService");
        if (refLog != null)
        {
            try
            {
                LogService logProvider = (LogService) context
                        .getService(refLog);
                if (logProvider != null)
                {
                    logProvider
                            .log(
                                    level,
                                    "Log HTTP Interface: " + message,
                                    exception);
                }
            }
            finally
            {
                // Runs even if the log call throws, so the reference count taken by getService is
                // always returned.
                context.ungetService(refLog);
            }
        }
    }

    /**
     * Obtain the http service and register the servlet, if necessary
     */
    private void obtainHttpService() {
        // now try to obtain the http service
        synchronized (this.httpServiceLock) {
            // A held reference is kept while more Http services register; a new one is picked up
            // only after this one unregisters and releaseHttpService clears httpRef.
            if (httpRef==null) {
                httpRef = context.getServiceReference("org.osgi.service.http.HttpService");
            
                if (httpRef != null)
                {
                    this.httpProvider = (HttpService) context.getService(httpRef);	
                    if (this.httpProvider != null) {
                        // publish the servlet
                        publishServlet();
                    }
                }
            }
        }
    }
    
    /**
     * Obtain the LogReaderService and register the servlet
     *
     */
    private void obtainLogReaderService() {
        // now try to obtain the log reader service
        synchronized (this.logReaderServiceLock) {
            // As with the Http service, the first log reader obtained stays in use until it
            // unregisters.
            if (logReaderRef==null) {

    	        logReaderRef = context.getServiceReference("org.osgi.service.log.LogReaderService");
    	        if(logReaderRef!=null){
    	            this.logReaderProvider = (LogReaderService) context
    	                    .getService(logReaderRef);
    	            if (this.logReaderProvider != null) {
            	        // publish the servlet
            	        publishServlet();
    	            }
    	        }
	    }
        }
    }

    
    /**
     * Publish the servlet
     *  
     */
    private void publishServlet()
    {
        if (getLogReaderService() != null)
        {
            HttpService httpService = this.getHttpService();
            if (httpService != null)
            {
                try
                {
                    httpService.registerServlet(SERVLET_NAME, this, null,
                            new MyHttpContext());

                    // Register the xml resources.
                    httpService.registerResources("/xml/Log", "",
                            new MyHttpContext());

                    // log the fact that we published the servlet
                    log(LogService.LOG_DEBUG, "Web interface published.", null);

                } catch (Exception e)
                {
                    log(LogService.LOG_ERROR, "Error publishing servlet.", e);
                }
            }
        }
    }
    
    /**
     * Releases the Http Service
     *  
     */
    private void releaseHttpService() {
        synchronized(httpServiceLock) {
            if (httpRef!=null) {
                // ungetService is called only when getService returned a provider, matching the
                // get made in the obtain methods.
                if (httpProvider != null) {
                    context.ungetService(httpRef);
                }
                httpRef = null;
                httpProvider = null;
            }
        }     
    }

    /**
     * Releases the Log Reader Service
     *
     */
    private void releaseLogReaderService()
    {
        synchronized(logReaderServiceLock) {
            if (logReaderRef!=null) {
                // Same rule as releaseHttpService: only a provider actually obtained is ungotten.
                if (logReaderProvider != null) {
                    context.ungetService(logReaderRef);
                }
                logReaderRef = null;
                logReaderProvider = null;
            }
        }
    }

    /**
     * ServiceListener's serviceChanged method
     */
    public void serviceChanged(ServiceEvent evt)
    {
        if (evt.getType() == ServiceEvent.REGISTERED)
        {
            ServiceReference ref = evt.getServiceReference();
            // OSGi property keys are case-insensitive, so "objectclass" reads the objectClass
            // property, which holds every interface name the service was registered under.
            String classes[] = (String[])ref.getProperty("objectclass");
            for (int i = 0; i < classes.length; i++)
            {
                /*
                 * If a Log Reader Service was registered, try to (re-)start the servlet. 
                 */
                if (classes[i].equals("org.osgi.service.log.LogReaderService"))
                {
                    obtainLogReaderService();
                }

                /*
                 * If an http service was registered, try to obtain the http
                 * service and (re-)start the servlet.
                 */
                else if (classes[i].equals("org.osgi.service.http.HttpService")) {
                    obtainHttpService();
                }
            }
        }
        /*
         * If a Log Reader Service was unregistered, remove the servlet.
         */
        else if (evt.getType() == ServiceEvent.UNREGISTERING)
        {
            // The servlet is withdrawn before the reference is released because withdrawServlet
            // still needs the Http provider; a later REGISTERED event for a log reader republishes
            // it.
            if (evt.getServiceReference().equals(logReaderRef)) {
                withdrawServlet();
                releaseLogReaderService();
            }
            /*
             * If an http service was unregistered, stop the servlet and unget the
             * http service.
             */
            else if (evt.getServiceReference().equals(this.httpRef))
            {
                withdrawServlet();
                releaseHttpService();
            }
        }
    }

    /**
     * BundleActivator's start method
     */
    public void start(BundleContext context) throws Exception
    {
        this.context = context;

        // The listener is added before the services are looked up so a registration in between is
        // not lost; the null-reference guards make a second obtain harmless.
        context.addServiceListener(this);

        obtainLogReaderService();

        obtainHttpService();

    }

    /**
     * BundleActivator's stop method
     */
    public void stop(BundleContext context) throws Exception
    {
        // unregister so that we no longer get any service events
        context.removeServiceListener(this);
        
        // withdraw the servlet
        withdrawServlet();
        
        // release services
        
        releaseLogReaderService();
        releaseHttpService();
        
        // do some cleanup
        this.context = null;
    }

    /**
     * Withdraws the servlet from use (servicing requests)
     *  
     */
    private void withdrawServlet()
    {
        HttpService httpService = this.getHttpService();
        if (httpService != null)
        {
            try
            {
                // Both aliases are unregistered together; an IllegalArgumentException from either,
                // such as when the servlet was never published, is logged as a warning.
                httpService.unregister(SERVLET_NAME);
                httpService.unregister("/xml/Log");

                // log the fact that we withdrew the servlet
                log(LogService.LOG_DEBUG, "Web interface withdrawn.", null);

            } catch (IllegalArgumentException e)
            {
                log(LogService.LOG_WARNING,
                        "Could not unregister Web interface", e);
            }
        }
    }


    /**
     * Writes the front matter for an xml document.
     * 
     * @param pw -
     *            stream to write to
     * @param xslKey -
     *            resource key for the xsl file
     * @throws IOException
     */
    private void writeXmlFrontMatter(PrintWriter pw, String xslKey) throws IOException
    {
        // The declaration must come first, then the stylesheet instruction and DOCTYPE, for the
        // reply to be well-formed XML.
        pw.println("<?xml version=\"1.0\" standalone=\"no\"?>");
        pw.print("<?xml-stylesheet type=\"text/xsl\" href=\"");
        pw.print(xslKey);
        pw.println("\"?>");
        pw.print("<!DOCTYPE Message SYSTEM \"");
        pw.print(getDtdDocPath());
        pw.println("\">");
        pw.print("<Message Version=\"");
        pw.print(getDtdVersion());
        // The Message element is left open; every caller must finish its reply with "</Message>".
        pw.println("\">");
    }

    /** Request code for no request received */
    private static final int REQUEST_NONE = 0;

    /** Request code for get log request */
    private static final int REQUEST_GETLOG = 1;

    /** Request code for get log entry request */
    private static final int REQUEST_GETLOGENTRY = 2;

    /** Error code for no errors occuring */
    private static final int  IVEERR_NOERR   = 0;

    /** Error code for entry not found. */
    private static final int  IVEERR_NOTFOUND = 6;

    /** Error code for an xml error */
    private static final int  IVEERR_XMLERR  = 4;

    /** Servlet's name */
    public static final String SERVLET_NAME = "/Services/" + 
    									"com.ibm.ive.eccomm.client.services.log.LogService";
      
    /**
     * XmlDocumentHandler for parsing the request.
     * 
     */
    static class MessageParser extends DefaultApplication
    {
        /** Type of request received */
        int  requestReceived;

        /** Log entry number of a get log entry request */
        long requestKey;
        
        /**
         * Level for get log request 
         */
        int requestLevel;
        
		private final DefaultLogServiceHttpInterface owner;

        /**
         * Constructor for the MessageParser class
         */
        MessageParser(DefaultLogServiceHttpInterface owner)
		{
			this.owner = owner;
		}


		public void beginDocument()
        {
            this.requestReceived = REQUEST_NONE;
            // Defaults before parsing: no request seen, and a log level that includes debug
            // entries.
            this.requestLevel = LogService.LOG_DEBUG;            
        }

        /**
         * Rules for a request: exactly one empty Request element with an Action attribute;
         * GetEntry also needs a Key. Other element names are ignored.
         */
        public void beginElement(XmlDocumentElement element) throws XmlInvalidException
        {
            // check for the request element
            if (element.getName().equals("Request"))
            {
                String param;

                // verify that we don't have more than one request element and
                // that it is empty
                if ((this.requestReceived != REQUEST_NONE) || (!element.getIsEmpty()))
                {
                    throw new XmlInvalidException();
                }

                // get the request type
                String requestType = element.getAttributeValue("Action");
                if (requestType == null)
                {
                    throw new XmlInvalidException();
                }

                // determine type and process parameters
                if (requestType.equals("GetLog"))
                {
                    this.requestReceived = REQUEST_GETLOG;

                    if ((param = element.getAttributeValue("Level")) != null)
                    {
                        // A non-numeric Level or Key throws NumberFormatException rather than
                        // XmlInvalidException.
                        this.requestLevel = Integer.parseInt(param);
                    }
                }
                else if (requestType.equals("GetEntry"))
                {
                    this.requestReceived = REQUEST_GETLOGENTRY;

                    if ((param = element.getAttributeValue("Key")) == null)
                    {
                        throw new XmlInvalidException();
                    }

                    this.requestKey = Long.parseLong(param);
                }
            }
        }

        public void endDocument() throws XmlInvalidException
        {
            // A document with no usable Request element is rejected here.
            if (this.requestReceived == REQUEST_NONE)
            {
                throw new XmlInvalidException();
            }
        }
     
     }
    
    static Class  throwableClass;
    
    static Class loadClass (String className) {
        try {
            // The checked ClassNotFoundException is turned into an Error so callers need no
            // handler.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }    

}
