/*
 * Lets an administrator choose where the server's trace output goes: nowhere, standard output, a
 * file or a socket. A GET without a TraceOption parameter just renders TraceFacility.html, while a
 * GET with one, and every POST, goes through process. process replaces the shared Config.console
 * and stores a status text in the message field. PageBuilder then renders the same page with
 * traceCallback, which swaps the $$MESSAGE$$ marker for that text. init starts a
 * ServiceManagerImpl once, fed with the servlet's init parameters or, lacking those, the
 * configured server home.
 */
import com.ibm.ive.eccomm.server.framework.common.Tools;
import com.ibm.ive.eccomm.server.framework.services.Config;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.ConsoleImplFile;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.ConsoleImplSocket;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.ConsoleImplStdout;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.ServiceManagerImpl;
import com.ibm.ive.eccomm.server.impl.web.PageBuilder;

import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class TraceFacility extends HttpServlet {

    /**
     * Set only after ServiceManagerImpl.init succeeds, so a failed start leaves it false and a
     * later init call on this instance tries again.
     */
    private boolean initialized = false;
    /**
     * Status text from the latest process call, kept on the servlet instance because traceCallback
     * reads it during page generation; it stays null until an option has been processed.
     */
    private String message = null;

    public void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException {
        if (req.getParameter("TraceOption") != null) {
        	process(req,resp);
        }else{
		    // generate the trace facility page from its html file
		    try {
		    	PageBuilder pageBuilder = new PageBuilder(false, req, resp, null, null);
		        pageBuilder.generateResponse("TraceFacility.html", resp);
		    } catch (Exception e) {
		        throw new ServletException("PageBuilder - Exception: " + e.getMessage());
		    }
        }
    }

    public void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException {
       	process(req,resp);
    }
   
    private String[] getInitArgs() {
        Vector vArgs = new Vector();
        Enumeration eKeys = getInitParameterNames();
        while ( eKeys.hasMoreElements() ) {
            String key = (String)eKeys.nextElement();
            String value = getInitParameter(key);

            // Each init parameter becomes one argument: key "Port" with value "80" gives
            // "Port=80", while a null or empty value gives just the key.
            if ( value != null && value.length() > 0) 
                vArgs.addElement(key + "=" + value);
            else
                vArgs.addElement(key);
        }
        
        String[] aInitArgs;
        if (vArgs.size() > 0) {
            aInitArgs = new String[vArgs.size()];
            for (int i = 0; i < aInitArgs.length; i ++)
                aInitArgs[i] = (String)vArgs.elementAt(i);
        }
        else {
            // no init parameters: fall back to the configured server home
            String sServerHome = Config.getServerHome();
            // With a server home of "h" the result is {"ServerHome=h"}; with no home configured
            // the Service Manager gets an empty array.
            if (sServerHome != null) {
                aInitArgs = new String[1];
                aInitArgs[0] = "ServerHome=" + sServerHome;
            }
            else
                aInitArgs = new String[0];
        }

        return aInitArgs;

    }

   
    public void init(ServletConfig config) throws ServletException {
        super.init (config);

        if (!initialized) {
	        // pass servlet init parameters to the Service Manager
	        String[] aInitArgs = getInitArgs();
	        
	        
	        // attempt to initialize the Service Manager reference implementation of the framework.
	        try {
            ServiceManagerImpl sm = new ServiceManagerImpl();
            sm.init(aInitArgs);
        	}
        	catch (Exception e) {
            throw new ServletException("Service Manager Initialization failed :" + e.getMessage());
        	}

        	initialized = true;
        }
    }
    

    public void process(HttpServletRequest req, HttpServletResponse resp) throws ServletException {
        String Trace_File = null;
        String hostname = null;
        String portnumber = null;
        String opt;
        
        try{
        	opt = req.getParameter("TraceOption"); 
	        // Any of the four known options first closes the current console, if there is one,
	        // before the branches below install a replacement; NoTrace installs nothing. A request
	        // without TraceOption leaves opt null, so the equals call throws and the catch below
	        // turns that into a ServletException.
	        if (opt.equals("NoTrace") || opt.equals("Stdout") || opt.equals("File") || opt.equals("Socket") )  {   
		    	if (Config.console != null) {
		    		Config.closeConsole();
		    	}    
		    	if (opt.equals("NoTrace")) {
		    		message = "&nbsp; &nbsp; Trace option has been set to OFF";
		    	}else if (opt.equals("Stdout")){
		    		message = "&nbsp; &nbsp; Trace option has been set to ON" + "\n<br>";
		    		message = message + "&nbsp; &nbsp; Trace output will be directed to Stdout";
		            Config.console = new ConsoleImplStdout();
		            Config.console.setPrintLevel(1);
		      	}else if (opt.equals("File")){
		        	Trace_File = req.getParameter("filename");
		        	// An empty filename counts as missing, and no file console is opened then.
		        	if (Trace_File == null || Trace_File.length() == 0) {		    			     	
		        		message = "File Name Expected - not Supplied ";
		        	}else{		        		
			            Config.console = new ConsoleImplFile(Trace_File);
			            Config.console.setPrintLevel(1);
		        		message = "&nbsp; &nbsp; Trace option has been set to ON" + "\n<br>";
			            // The file name comes from the request, so it passes through escapeHtml
			            // before it goes into the page text; the host name below is treated the
			            // same way.
			            message = message + "&nbsp; &nbsp; Trace output will be directed to file: &nbsp;" + escapeHtml(Trace_File);
		        	}
		    	}else if (opt.equals("Socket")) {
		    		hostname = req.getParameter("hostname");
		    		portnumber = req.getParameter("port");
		    		if (hostname == null) {	        		
		        		message = "Host Name Expected - not Supplied ";
		    		}else if (portnumber == null || !Tools.isNumeric(portnumber)) {
		        		message = "Port Number Not Specified or Not Valid";
		    		}else{
			            Config.console = new ConsoleImplSocket(hostname, Integer.parseInt(portnumber));
			            Config.console.setPrintLevel(1);
		        		message = "&nbsp; &nbsp; Trace Option has been set to ON" + "\n<br>";
			            message = message + "&nbsp; &nbsp; Trace output will be directed to: &nbsp;" + escapeHtml(hostname) + " &nbsp; "  + " on port: &nbsp;" + portnumber;
		    		}
		    	}   
	        }else{
	        	message = "&nbsp; &nbsp; Invalid Option Specified";
	        }

		    // generate the trace facility page, filling in the status message
			PageBuilder pageBuilder = new PageBuilder(false, req, resp, this, "traceCallback");
			pageBuilder.generateResponse("TraceFacility.html", resp);
			
		} catch (Exception e) {      		
		    throw new ServletException("TraceFacility - Exception: " + e.getMessage());
	    }
    } 

    // escapes request values before they are placed into the html page
    private static String escapeHtml(String val) {
        // Replaces the five characters that have meaning in HTML with entity references and copies
        // every other character unchanged, so "a<b" becomes "a&lt;b" and "it's" becomes
        // "it&#39;s".
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < val.length(); i++) {
            char c = val.charAt(i);
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    public void traceCallback(PrintWriter writer, String val) throws Exception {

        String newVal;
    	// Only text that contains the marker is written here, with every occurrence replaced by
    	// message. Text without the marker, or any text while message is null, is not printed by
    	// this method.
    	if ( (val.indexOf("$$MESSAGE$$") >= 0 ) 
    			&& (message != null) ) {   
    	    newVal = Tools.changeAll("$$MESSAGE$$", message, val);
    	    writer.print(newVal);
    	    writer.flush();
    	}
    }
}
