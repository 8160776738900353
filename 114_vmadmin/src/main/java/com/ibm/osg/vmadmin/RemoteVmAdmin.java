/*
 * Serves an HTML administration console for the running VM as a servlet, and manages its own
 * publication as an OSGi bundle activator and service listener. start records the bundle context,
 * listens for service events and tries to bind an HttpService. serviceChanged binds when an
 * HttpService appears, and withdraws the servlet and releases the service when the bound one
 * unregisters; stop does the same teardown. obtainHttpService and releaseHttpService share httpRef
 * and httpProvider under httpServiceLock. doGet dispatches on the Action parameter to pages that
 * list memory spaces, threads and system properties or run a garbage collection, and doPost
 * handles the forms those pages emit to create or remove a memory space or move a thread.
 */
package com.ibm.osg.vmadmin;

import com.ibm.oti.vm.MemorySpace;
import com.ibm.oti.vm.MemorySpaceException;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceEvent;
import org.osgi.framework.ServiceListener;
import org.osgi.framework.ServiceReference;
import org.osgi.service.http.HttpService;
import org.osgi.service.log.LogService;

/**
 * Provide remote access to a Target VM (JVM), via a servlet.
 * 
 * This OSGI bundle is designed to be dynamically loaded (and unloaded, and
 * reloaded, etc.). When loaded, it attaches a servlet to the web server
 * instance available from the OSGI Framework's HttpService.
 */

public class RemoteVmAdmin extends HttpServlet implements BundleActivator,
		ServiceListener {
	/**
	 * Alias under which the servlet is registered and withdrawn. Every generated link and form
	 * action points back to it, so changing it changes every URL the pages produce.
	 */
	public static final String SERVLET_NAME = "/Services/com.ibm.ive.eccomm.client.RemoteVmAdmin"; //$NON-NLS-1$

	private static final int IVEERR_NOTALLOWED = 105;
	
	private static final int IVEERR_NOTFOUND = 6;
	
	private static final int IVEERR_NOERR = 0;
	
	/**
	 * Reference to the bound HttpService, or null when none is bound. obtainHttpService binds only
	 * while this is null, which stops a second registration from replacing the first.
	 */
	private ServiceReference httpRef;

	private BundleContext context;

	/**
	 * Service object obtained from httpRef. publishServlet and withdrawServlet act only while it
	 * is non-null.
	 */
	private HttpService httpProvider;

	/**
	 * Guards the paired update of httpRef and httpProvider, so a bind and a release on different
	 * threads cannot interleave.
	 */
	private Object httpServiceLock = new Object();

	/**
	 * Cap on objects printed by the msobjects page. A space holding 250 objects prints the first
	 * 100 and then a truncation note.
	 */
	private static final int MAX_LISTING = 100;

	/*
	 * Implementation of ServiceListener interface
	 */

	public void serviceChanged(ServiceEvent theEvent) {
		// Only REGISTERED and UNREGISTERING events are handled. MODIFIED events fall through both
		// branches and are ignored.
		if (theEvent.getType() == ServiceEvent.REGISTERED) {
			// The objectclass property lists every interface the new service was registered under.
			// A match on the HttpService name triggers a bind attempt, which obtainHttpService
			// ignores if a service is already bound.
			String interfaces[] = (String[]) theEvent.getServiceReference()
					.getProperty("objectclass"); //$NON-NLS-1$
			for (int i = 0; i < interfaces.length; i++) {
				if (interfaces[i].equals("org.osgi.service.http.HttpService")) //$NON-NLS-1$
					obtainHttpService();
			}
		} else {
			if (theEvent.getType() == ServiceEvent.UNREGISTERING) {
				ServiceReference sr = theEvent.getServiceReference();
				// Only the departure of the bound HttpService matters. The servlet is withdrawn
				// first, while httpProvider still points at the service; releaseHttpService clears
				// that field, after which withdrawServlet would find nothing to unregister from.
				if (sr.equals(httpRef)) {
					withdrawServlet();
					releaseHttpService();
				}
			}
		}
	}

	public void start(BundleContext theContext) throws Exception {
		// context must be set before obtainHttpService runs, because the lookup and the log calls
		// both go through it.
		context = theContext;
		// The listener is added before the first lookup, so an HttpService that registers after
		// that lookup still reaches serviceChanged and gets bound.
		theContext.addServiceListener(this);
		obtainHttpService();
	}

	public void stop(BundleContext theContext) throws Exception {
		// Mirrors start. The listener is removed first so no event can rebind during teardown, and
		// the servlet is withdrawn before the service is released, for the same reason as in
		// serviceChanged.
		theContext.removeServiceListener(this);
		withdrawServlet();
		releaseHttpService();
		// Cleared last because withdrawServlet logs and releaseHttpService ungets through context.
		context = null;
	}

	//  ----------------- HTTP Servlet Interface -----------------

	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		resp.setContentType("text/html"); //$NON-NLS-1$
		PrintWriter out = resp.getWriter();

		// Every page shares this header and the closing tags written after the dispatch.
		out.println("<html>\n<head>\n<title>Target VM Administration</title>\n</head>\n<body>\n"); //$NON-NLS-1$

		// Action selects the page. Each branch writes only its body, and most end with links back
		// to the pages above it.
		String action = req.getParameter("Action"); //$NON-NLS-1$

		// With no Action the main menu is shown, with a summary of host, VM name, OS and
		// architecture.
		if (action == null) { // --------- Main Menu

			// Summary:
			out.print("<H4>Connected to "); //$NON-NLS-1$
			// If the host name cannot be resolved, a placeholder is printed instead of failing the
			// page.
			try {
				out.print(InetAddress.getLocalHost().getHostName());
			} catch (UnknownHostException e) {
				out.print("[unknown host]"); //$NON-NLS-1$
			}
			out.println(" (" + System.getProperty("java.vm.name", "unknown vm") + //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					"/" + System.getProperty("os.name", "unknown os") + //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					"/" + System.getProperty("os.arch", "unknown architecture") + ")</H4>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			// Class.forName probes whether MemorySpace can be loaded. The Memory Spaces link is
			// offered only then; otherwise plain text explains why it is missing.
			try {
				Class.forName("com.ibm.oti.vm.MemorySpace"); //$NON-NLS-1$
				out.println("<a href=\"" + SERVLET_NAME + "?Action=memspace\"><b><big>Memory Spaces</big></b></a><br>"); //$NON-NLS-1$ //$NON-NLS-2$
			} catch (ClassNotFoundException e) {
				out.println("<big>Memory Spaces</big> (class com.ibm.oti.vm.MemorySpace not found)<br>"); //$NON-NLS-1$
			}
			out.println("<a href=\"" + SERVLET_NAME + "?Action=threads\"><b><big>Threads</big></b></a><br>"); //$NON-NLS-1$ //$NON-NLS-2$
			out.println("<a href=\"" + SERVLET_NAME + "?Action=props\"><b><big>Properties</big></b></a><br>"); //$NON-NLS-1$ //$NON-NLS-2$
			out.println("<a href=\"" + SERVLET_NAME + "?Action=gc\"><b><big>Run Garbage Collection</big></b></a><br>"); //$NON-NLS-1$ //$NON-NLS-2$

		} else if (action.equals("memspace")) { // --------- Memory Spaces
			out.println("<h3>Memory and Memory Spaces:</h3>"); //$NON-NLS-1$
			// Radix 10 prints segment sizes in decimal; passing 16 would print them in hex.
			printMemoryInfo(10, out);

			out.println("<p><a href=\"" + SERVLET_NAME + "?Action=creatememspace\"><b><big>Create Memory Space</big></b></a><br>"); //$NON-NLS-1$ //$NON-NLS-2$
			out.println("<p><a href=\"" + SERVLET_NAME + "?Action=removememspace\"><b><big>Remove Memory Space</big></b></a><br>"); //$NON-NLS-1$ //$NON-NLS-2$
			out.println("<p><a href=\"" + SERVLET_NAME + "\"><b><big>Main Menu</big></b></a><br>"); //$NON-NLS-1$ //$NON-NLS-2$
		} else if (action.equals("creatememspace")) { // --------- Create Memory Space Page
			generateMsCreateForm(out);
			out.println("<p><a href=\"" + SERVLET_NAME + "?Action=memspace\"><b><big>Memory Spaces</big></b></a><br>"); //$NON-NLS-1$ //$NON-NLS-2$
			out.println("<p><a href=\"" + SERVLET_NAME + "\"><b><big>Main Menu</big></b></a><br>"); //$NON-NLS-1$ //$NON-NLS-2$
		} else if (action.equals("removememspace")) { // --------- Remove Memory Space Page
			generateMsRemoveForm(out);
			out.println("<p><a href=\"" + SERVLET_NAME + "?Action=memspace\"><b><big>Memory Spaces</big></b></a><br>"); //$NON-NLS-1$ //$NON-NLS-2$
			out.println("<p><a href=\"" + SERVLET_NAME + "\"><b><big>Main Menu</big></b></a><br>"); //$NON-NLS-1$ //$NON-NLS-2$

		} else if (action.equals("memspacedetail")) { // --------- One Memory Space Page
			// TODO Need to list the memory space details for this VM
			out.println("<p><a href=\"" + SERVLET_NAME + "?Action=memspace\"><b><big>Memory Spaces</big></b></a><br>"); //$NON-NLS-1$ //$NON-NLS-2$
			out.println("<p><a href=\"" + SERVLET_NAME + "\"><b><big>Main Menu</big></b></a><br>"); //$NON-NLS-1$ //$NON-NLS-2$
		} else if (action.equals("msclasses")) { // --------- List Classes in Memory Space Page
			String spacename = req.getParameter("spacename"); //$NON-NLS-1$
			listClassesInMemorySpace(out, spacename);
			out.println("<p><a href=\"" + SERVLET_NAME + "?Action=memspace\"><b><big>Memory Spaces</big></b></a><br>"); //$NON-NLS-1$ //$NON-NLS-2$
			out.println("<p><a href=\"" + SERVLET_NAME + "\"><b><big>Main Menu</big></b></a><br>"); //$NON-NLS-1$ //$NON-NLS-2$
		} else if (action.equals("msobjects")) { // --------- List Objects in Memory Space Page
			String spacename = req.getParameter("spacename"); //$NON-NLS-1$
			// Looks the space up by the name in the query. A null result skips the listing but
			// still prints the navigation links.
			MemorySpace mem = MemorySpace.getMemorySpace(spacename);
			if (mem != null) {
				Object[] objects = mem.getObjects();
				out.println("Memory space " + escapeHtml(mem.getName()) + " contains " + //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						objects.length + " objects:<br>"); //$NON-NLS-1$

				// Limits the loop to MAX_LISTING entries while the heading still reports the full
				// count. For example, 250 objects prints "contains 250 objects", then 100 lines
				// and the truncation marker.
				int maxObjects = objects.length;
				if (objects.length > MAX_LISTING) {
					out.println("Listing first " + MAX_LISTING + "...");
					maxObjects = MAX_LISTING;
				}

				// Each object's text is escaped, because object strings can contain markup
				// characters.
				for (int obj = 0; obj < maxObjects; obj++)
					out.println("&gt;&gt;&gt;<nobr><samp>" //$NON-NLS-1$
							+ escapeHtml(TestTools.toString(objects[obj]))
							+ "</samp></nobr><br>"); //$NON-NLS-1$

				if (objects.length > MAX_LISTING)
					out.println("<<------------ Output truncated due to length -------->>"); 
								
			}
			out.println("<p><a href=\"" + SERVLET_NAME + "?Action=memspace\"><b><big>Memory Spaces</big></b></a><br>"); //$NON-NLS-1$ //$NON-NLS-2$
			out.println("<p><a href=\"" + SERVLET_NAME + "\"><b><big>Main Menu</big></b></a><br>"); //$NON-NLS-1$ //$NON-NLS-2$
		} else if (action.equals("mspointers")) { // --------- List References From Memory Space Page
			String spacename = req.getParameter("spacename"); //$NON-NLS-1$
			MemorySpace mem = MemorySpace.getMemorySpace(spacename);
			MemorySpaceTools.listReferencesFrom(
					out, mem);
			out.println("<p><a href=\"" + SERVLET_NAME + "?Action=memspace\"><b><big>Memory Spaces</big></b></a><br>"); //$NON-NLS-1$ //$NON-NLS-2$
			out.println("<p><a href=\"" + SERVLET_NAME + "\"><b><big>Main Menu</big></b></a><br>"); //$NON-NLS-1$ //$NON-NLS-2$
		} else if (action.equals("msrefs")) { // --------- List References To Memory Space Page
			String space = req.getParameter("spacename"); //$NON-NLS-1$
			MemorySpaceTools.listReferencesTo(
					out, MemorySpace.getMemorySpace(space), 4);

			out.println("<p><a href=\"" + SERVLET_NAME + "?Action=memspace\"><b><big>Memory Spaces</big></b></a><br>"); //$NON-NLS-1$ //$NON-NLS-2$
			out.println("<p><a href=\"" + SERVLET_NAME + "\"><b><big>Main Menu</big></b></a><br>"); //$NON-NLS-1$ //$NON-NLS-2$
		} else if (action.equals("movethread")) { // --------- Move Thread page
			String threadName = req.getParameter("threadname"); //$NON-NLS-1$
			generateThreadMoveForm(out, threadName);
			out.println("<p><a href=\"" + SERVLET_NAME + "?Action=threads\"><b><big>Threads</big></b></a><br>"); //$NON-NLS-1$ //$NON-NLS-2$
			out.println("<p><a href=\"" + SERVLET_NAME + "\"><b><big>Main Menu</big></b></a><br>"); //$NON-NLS-1$ //$NON-NLS-2$
		} else if (action.equals("stopthread")) { // --------- Confirm Thread Stop page
			String threadName = req.getParameter("threadname"); //$NON-NLS-1$
			// Shows a confirmation form only. The actual stop happens when that form posts.
			confirmThreadStop(out, threadName);
			out.println("<p><a href=\"" + SERVLET_NAME + "?Action=threads\"><b><big>Threads</big></b></a><br>"); //$NON-NLS-1$ //$NON-NLS-2$
			out.println("<p><a href=\"" + SERVLET_NAME + "\"><b><big>Main Menu</big></b></a><br>"); //$NON-NLS-1$ //$NON-NLS-2$
		} else if (action.equals("threads")) { // --------- List Threads Page
			out.println("<p><h3>Threads:</h3>"); //$NON-NLS-1$
			printThreadInfo(out);
			out.println("<p><a href=\"" + SERVLET_NAME + "\"><b><big>Main Menu</big></b></a><br>"); //$NON-NLS-1$ //$NON-NLS-2$
		} else if (action.equals("props")) { // --------- List Properties Page
			out.println("<p><h3>System Properties:</h3>"); //$NON-NLS-1$
			printSystemProperties(out);
			out.println("<p><a href=\"" + SERVLET_NAME + "\"><b><big>Main Menu</big></b></a><br>"); //$NON-NLS-1$ //$NON-NLS-2$
		} else if (action.equals("gc")) { // --------- Garbage Collection Page
			out.println("<p><h3>Garbage Collection:</h3>"); //$NON-NLS-1$
			gc(out);
			out.println("<p><a href=\"" + SERVLET_NAME + "?Action=gc\"><b><big>Run Again</big></b></a><br>"); //$NON-NLS-1$ //$NON-NLS-2$
			out.println("<p><a href=\"" + SERVLET_NAME + "\"><b><big>Main Menu</big></b></a><br>"); //$NON-NLS-1$ //$NON-NLS-2$
		} else {
			// Unknown actions still get the standard page frame, with just this message as the
			// body.
			out.println("Illegal \"Action\" parameter."); //$NON-NLS-1$
		}

		// Footer and flush run for every branch, including the unknown-action case.
		out.println("</body>\n</html>\n");
		out.flush();
	}

	/**
	 * Only sets the Allow header; no body is written.
	 */
	protected void doOptions(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		resp.setHeader("Allow", "HEAD, OPTION, TRACE, POST"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		resp.setContentType("text/html"); //$NON-NLS-1$
		PrintWriter out = resp.getWriter();
		out.println("<html>\n<head>\n<title>Target VM Administration</title>\n</head>\n<body>\n"); //$NON-NLS-1$

		// Only the three form actions are dispatched. Any other Action value produces a page with
		// an empty body.
		String action = req.getParameter("Action"); //$NON-NLS-1$

		if (action.equals("creatememspace")) { // ----- Create - submit - was pressed
			createMemSpaceAction(out, req);
		} else if (action.equals("removememspace")) { // ------- Remove memory space - submit - was pressed
			removeMemSpaceAction(out, req);
		} else if (action.equals("movethread")) { // ------- Move thread - submit - was pressed
			moveThreadAction(out, req);
		}

		out.println("</body>\n</html>\n");
		out.flush();
	}

	//  ----------------- Implementation Methods -----------------

	/**
	 * Create a web form to allow user to choose options to create a memory
	 * space.
	 */
	protected void generateMsCreateForm(PrintWriter out) {
		// Both checkboxes start checked, so unless the user clears them the typed sizes are
		// ignored and createMemSpaceAction uses its defaults.
		out.println("<H4>Create a Memory Space:</H4>"); //$NON-NLS-1$
		out.println("<FORM action=\"" + SERVLET_NAME + "\" method=post>"); //$NON-NLS-1$ //$NON-NLS-2$
		// The hidden Action field routes the POST to createMemSpaceAction through doPost.
		out.println("<INPUT type=hidden name=Action value=creatememspace>"); //$NON-NLS-1$
		out.println("Name for new memory space: <INPUT type=text name=spacename size=16><br>"); //$NON-NLS-1$
		out.println("Tenure segment size: (<INPUT type=checkbox checked name=tenuredefault>default) <INPUT type=text name=tenuresize size=16><br>"); //$NON-NLS-1$
		out.println("Allocation segment size: (<INPUT type=checkbox checked name=allocdefault>default) <INPUT type=text name=allocsize size=16><br>"); //$NON-NLS-1$
		out.println("<INPUT type=submit value=Submit>"); //$NON-NLS-1$
		out.println("</FORM>"); //$NON-NLS-1$
	}

	protected void generateMsRemoveForm(PrintWriter out) {
		out.println("<H4>Remove a Memory Space:</H4>"); //$NON-NLS-1$
		out.println("<FORM action=\"" + SERVLET_NAME + "\" method=post>"); //$NON-NLS-1$ //$NON-NLS-2$
		out.println("<INPUT type=hidden name=Action value=removememspace>"); //$NON-NLS-1$
		out.println("Name of space to remove: "); //$NON-NLS-1$
		// Both lists include every memory space, including the one being removed. Names are
		// escaped so markup characters show as text in the options.
		out.println("<SELECT name=spacename size=1>"); //$NON-NLS-1$
		MemorySpace spaces[] = MemorySpace.getMemorySpaces();
		for (int i = 0; i < spaces.length; i++)
			out.println("<OPTION>" + escapeHtml(spaces[i].getName()) + "</OPTION>"); //$NON-NLS-1$ //$NON-NLS-2$
		out.println("</SELECT><br>"); //$NON-NLS-1$
		out.println("Name of remnants space (optional):<br>"); //$NON-NLS-1$
		// size=5 renders the remnants list as a box that can be left unselected. A browser then
		// omits remnantsname, which removeMemSpaceAction treats as "no remnants space".
		out.println("<SELECT name=remnantsname size=5>"); //$NON-NLS-1$
		for (int i = 0; i < spaces.length; i++)
			out.println("<OPTION>" + escapeHtml(spaces[i].getName()) + "</OPTION>"); //$NON-NLS-1$ //$NON-NLS-2$
		out.println("</SELECT><br>"); //$NON-NLS-1$
		out.println("<INPUT type=submit value=Submit>"); //$NON-NLS-1$
		out.println("</FORM>"); //$NON-NLS-1$
	}

	protected void generateThreadMoveForm(PrintWriter out, String threadName) {
		out.println("<H4>Set the MemorySpace for the given Thread:</H4>"); //$NON-NLS-1$
		out.println("<FORM action=\"" + SERVLET_NAME + "\" method=post>"); //$NON-NLS-1$ //$NON-NLS-2$
		out.println("<INPUT type=hidden name=Action value=movethread>"); //$NON-NLS-1$
		// The thread name travels in a hidden field, escaped so a quote in the name cannot end the
		// attribute value early.
		out.println("<INPUT type=hidden name=threadname value=\"" + escapeHtml(threadName) + "\">"); //$NON-NLS-1$ //$NON-NLS-2$
		out.println("Name of memory space to which to move thread: &nbsp;"); //$NON-NLS-1$
		out.println("<SELECT name=spacename size=1>"); //$NON-NLS-1$
		MemorySpace spaces[] = MemorySpace.getMemorySpaces();
		for (int i = 0; i < spaces.length; i++) {
			// DeathRow is left out of the choices; moving a thread there goes through the stop
			// confirmation page instead.
			if (!spaces[i].getName().equals("DeathRow")) //$NON-NLS-1$
				out.println("<OPTION>" + escapeHtml(spaces[i].getName()) + "</OPTION>"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		out.println("</SELECT><br>"); //$NON-NLS-1$
		out.println("<br>"); //$NON-NLS-1$
		out.println("<INPUT type=submit value=Submit>"); //$NON-NLS-1$
		out.println("</FORM>"); //$NON-NLS-1$
	}

	protected void confirmThreadStop(PrintWriter out, String threadName) {
		out.println("<H4>Sentence thread \"" + escapeHtml(threadName) + "\" to death?</H4>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		out.println("<FORM action=\"" + SERVLET_NAME + "\" method=post>"); //$NON-NLS-1$ //$NON-NLS-2$
		// Reuses the movethread action with spacename fixed to DeathRow, so a confirmed stop is
		// handled by moveThreadAction like any other move.
		out.println("<INPUT type=hidden name=Action value=movethread>"); //$NON-NLS-1$
		out.println("<INPUT type=hidden name=threadname value=\"" + escapeHtml(threadName) + "\">"); //$NON-NLS-1$ //$NON-NLS-2$
		out.println("<INPUT type=hidden name=spacename value=DeathRow>"); //$NON-NLS-1$
		out.println("<INPUT type=submit value=Submit>"); //$NON-NLS-1$
		out.println("</FORM>"); //$NON-NLS-1$
	}

	protected void createMemSpaceAction(PrintWriter out, HttpServletRequest req) {
		// These sizes apply whenever the matching default checkbox is posted as checked.
		int defaultTenureSize = 200000; // TODO get actual default sizes
		int defaultAllocSize = 200000;
		int tenureSize = defaultTenureSize;
		int allocSize = defaultAllocSize;

		// Process the response
		String tenuretext = "tenuredefault"; //$NON-NLS-1$
		String tenureDefault = req.getParameter(tenuretext);
		// A checked checkbox without a value attribute posts "on"; an unchecked one posts nothing,
		// so getParameter returns null. Anything other than "on" falls through to reading the
		// typed size.
		if (tenureDefault == null || !tenureDefault.equals("on")) { //$NON-NLS-1$
			String tenuresizetext = "tenuresize"; //$NON-NLS-1$
			String tenuresizestring = req.getParameter(tenuresizetext);
			try {
				// Integer.parseInt throws NumberFormatException for null as well as for
				// non-numeric text. A missing field therefore takes the same error path, and the
				// method returns before any space is created. For example, "64k" prints the
				// bad-size message and stops.
				tenureSize = Integer.parseInt(tenuresizestring);
			} catch (NumberFormatException e) {
				out.println("Bad tenure segment size \"" + escapeHtml(tenuresizestring) //$NON-NLS-1$
						+ "\".<br>");
				return;
			}
		}

		String alloctext = "allocdefault"; //$NON-NLS-1$
		String allocDefault = req.getParameter(alloctext);
		// Same default-or-typed rule as the tenure size, applied to the allocation segment.
		if (allocDefault == null || !allocDefault.equals("on")) { //$NON-NLS-1$
			String allocsizetext = "allocsize"; //$NON-NLS-1$
			String allocsizestring = req.getParameter(allocsizetext);
			try {
				allocSize = Integer.parseInt(allocsizestring);
			} catch (NumberFormatException e) {
				out.println("Bad allocate segment size \"" //$NON-NLS-1$
						+ escapeHtml(allocsizestring) + "\".<br>");
				return;
			}
		}

		String spacename = req.getParameter("spacename"); //$NON-NLS-1$
		// A null result means createMemorySpace caught a MemorySpaceException, which it has
		// already logged.
		MemorySpace ms = createMemorySpace(spacename, tenureSize, allocSize);
		if (ms == null)
			out.println("Failed on MemorySpaceException.<br>");
		else
			out.println("Created Memory Space \"" + escapeHtml(spacename) + "\".<br>"); //$NON-NLS-1$ //$NON-NLS-2$

		// TODO Remove details code
		out.println("<br>Request details:<br>"); //$NON-NLS-1$
		// Echoes the raw request parameters after the outcome. Absent ones print as the text null,
		// because escapeHtml passes null through and string concatenation renders it that way.
		out.println("Name: " + escapeHtml(req.getParameter("spacename")) + "<br>"); //$NON-NLS-1$ //$NON-NLS-2$
		out.println("Tenure default: " + escapeHtml(req.getParameter("tenuredefault")) + "<br>"); //$NON-NLS-1$ //$NON-NLS-2$
		out.println("Tenure size: " + escapeHtml(req.getParameter("tenuresize")) + "<br>"); //$NON-NLS-1$ //$NON-NLS-2$
		out.println("Allocate default: " + escapeHtml(req.getParameter("allocdefault")) + "<br>"); //$NON-NLS-1$ //$NON-NLS-2$
		out.println("Allocate size: " + escapeHtml(req.getParameter("allocsize")) + "<br>"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	protected void removeMemSpaceAction(PrintWriter out, HttpServletRequest req) {
		String spacename = req.getParameter("spacename"); //$NON-NLS-1$
		String remnantsname = req.getParameter("remnantsname"); //$NON-NLS-1$
		// A missing spacename is rejected before any removal is attempted.
		if (spacename == null) {
			out.println("Must enter name for space to remove."); //$NON-NLS-1$
		} else if (!removeMemorySpace(spacename, remnantsname)) {
			out.print("Failed to remove Memory Space " + escapeHtml(spacename)); //$NON-NLS-1$
			if (remnantsname == null)
				out.println(" without remnants space."); //$NON-NLS-1$
			else
				out.println(" with remnants space " + escapeHtml(remnantsname)); //$NON-NLS-1$
		} else { 	// Success
			out.println("Memory Space \"" + escapeHtml(spacename) + "\" removed."); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	protected void moveThreadAction(PrintWriter out, HttpServletRequest req)
			throws RuntimeException {
		// Each step is logged at debug level through log, which needs the bundle context set by
		// start.
		log(LogService.LOG_DEBUG, "Entering moveThreadAction.", null); //$NON-NLS-1$
		String threadName = req.getParameter("threadname"); //$NON-NLS-1$
		String memSpaceName = req.getParameter("spacename"); //$NON-NLS-1$
		log(LogService.LOG_DEBUG, "Threadname = " + threadName, null); //$NON-NLS-1$
		log(LogService.LOG_DEBUG, "Spacename = " + memSpaceName, null); //$NON-NLS-1$
		try { 
			// The memory space and the thread are both looked up by name. Any RuntimeException
			// from the lookups or the move is logged and rethrown, so the success message is
			// skipped and the exception propagates out of doPost.
			MemorySpace.setCurrentMemorySpaceFor(MemorySpace.getMemorySpace(memSpaceName),
					TestTools.getThread(threadName)
				);
		} catch ( RuntimeException e ) {
			log( LogService.LOG_ERROR, "Failed setting memory space for thread", e );
			throw e;
		}
		log(LogService.LOG_INFO, "Thread " + threadName + " moved to memory space " + memSpaceName, null); //$NON-NLS-1$ //$NON-NLS-2$
		out.println("Thread \"" + escapeHtml(threadName) + "\" moved to memory space \"" + escapeHtml(memSpaceName) + "\"."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	protected void listClassesInMemorySpace(PrintWriter out, String memorySpace) {
		MemorySpace space = MemorySpace.getMemorySpace(memorySpace);
		// An unknown name produces a message instead of a listing.
		if (space == null)
			out.println("Memory space \"" + escapeHtml(memorySpace) + "\" not found.<p>"); //$NON-NLS-1$ //$NON-NLS-2$
		else
			listClassesIn(out, space);
	}

	protected void listClassesIn(PrintWriter out, MemorySpace space) {
		// Runs gc() before counting, so the class table is built after a collection.
		gc();

		// The table is keyed by Class, and the value for each class is printed in parentheses
		// beside its name.
		Hashtable classes = MemorySpaceTools.getClassesIn(space);
		int n = classes.size();
		// Pluralises the heading: n=1 prints "1 class has instances", n=3 prints "3 classes have
		// instances". The figure in parentheses is the total object count of the space.
		out.println("\n" + n + " class" + //$NON-NLS-1$ //$NON-NLS-2$
				(n == 1 ? " has" : "es have") + //$NON-NLS-1$ //$NON-NLS-2$
				" instances (" + space.getObjects().length + ")" + " in " + escapeHtml(space.getName()) + ":<br>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// The keys are copied into an array of exactly size() entries so they can be sorted. This
		// relies on the table not changing between size() and the copy.
		Class[] sorted = new Class[n];
		Enumeration enumeration = classes.keys();
		for (int i = 0; i < sorted.length; i++)
			sorted[i] = (Class) enumeration.nextElement();

		TestTools.sort(sorted);
		for (int i = 0; i < sorted.length; i++)
			out.println("&nbsp;&nbsp; - " + sorted[i].getName() + " (" + classes.get(sorted[i]) + ")<br>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * Print the "classical" JavaVM total and free memory stats.
	 */
	protected void printMemoryInfo(PrintWriter out) {
		long totalmem = 0;
		String totalex = ""; //$NON-NLS-1$
		// Each Runtime query is wrapped separately, so a VM that throws from one still reports the
		// other. A failure prints 0 followed by the exception's simple class name in parentheses.
		try {
			totalmem = Runtime.getRuntime().totalMemory();
		} catch (Throwable e) {
			totalex = " (" + TestTools.simpleClassName(e) + ")"; //$NON-NLS-1$ //$NON-NLS-2$
		}

		out.println("Runtime.totalMemory:" + //$NON-NLS-1$
				TestTools.toString(new Long(totalmem), 9) + totalex + "<br>"); //$NON-NLS-1$

		long freemem = 0;
		String freeex = ""; //$NON-NLS-1$
		try {
			freemem = Runtime.getRuntime().freeMemory();
		} catch (Throwable e) {
			freeex = " (" + TestTools.simpleClassName(e) + ")"; //$NON-NLS-1$ //$NON-NLS-2$
		}

		out.println("Runtime.freeMemory:" + //$NON-NLS-1$
				TestTools.toString(new Long(freemem), 10) + freeex + "<br>"); //$NON-NLS-1$
	}

	/**
	 * For each memory space, print out the "classical" free memory info.
	 * 
	 * @param radix
	 *            16 for hex values, anything else for decimal.
	 */
	protected void printMemoryInfo(int radix, PrintWriter out) {
		// An empty array is taken to mean the VM has no memory space support. The early return
		// also skips the Runtime totals printed at the end.
		MemorySpace[] ms = MemorySpace.getMemorySpaces();
		if (ms.length == 0) {
			out.println("Memory spaces are not supported.<br>"); //$NON-NLS-1$
			return;
		}
		// The current thread's space is read once, so the loop can mark the space this request is
		// running in.
		MemorySpace thisthread = MemorySpace.getCurrentMemorySpace();
		TestTools.sort(ms);
		for (int i = 0; i < ms.length; i++) {
			MemorySpace self = ms[i];
			// Invalid spaces print only their string form, with no links or size table.
			if (self.isValid() == false) {
				out.println(escapeHtml(String.valueOf(self)) + " is invalid<br>"); //$NON-NLS-1$
				out.println("<br>"); //$NON-NLS-1$
			} else {
				out.print("<b>" + escapeHtml(self.toString()) + "</b>"); //$NON-NLS-1$ //$NON-NLS-2$
				if (self == thisthread)
					out.println("&nbsp;(active for thread " + escapeHtml(Thread.currentThread().getName()) + ")"); //$NON-NLS-1$ //$NON-NLS-2$
				// The classes, objects and refs-in links carry the escaped space name in the query
				// string. doGet reads it back as the spacename parameter.
				out.println("&nbsp;<a href=\"" + SERVLET_NAME + "?Action=msclasses&spacename=" + //$NON-NLS-1$ //$NON-NLS-2$
						escapeHtml(self.getName()) + "\">(classes)</a>"); //$NON-NLS-1$
				out.println("&nbsp;<a href=\"" + SERVLET_NAME + "?Action=msobjects&spacename=" + //$NON-NLS-1$ //$NON-NLS-2$
						escapeHtml(self.getName()) + "\">(objects)</a>"); //$NON-NLS-1$
				out.println("&nbsp;<a href=\"" + SERVLET_NAME + "?Action=msrefs&spacename=" + //$NON-NLS-1$ //$NON-NLS-2$
						escapeHtml(self.getName()) + "\">(refs in)</a>"); //$NON-NLS-1$
				out.println("<table BORDER COLS=8 WIDTH=\"100%\" >\n"); //$NON-NLS-1$
				out.println("<thead align=center><tr><td>Segment</td><td>size</td><td>used</td><td>free</td></tr></thead>"); //$NON-NLS-1$
				out.print("<tr align=right><td align=left>Tenure</td>"); //$NON-NLS-1$
				// Used is derived as size minus free for the tenure (old space) segment. For
				// example, 200000 total and 150000 free gives 50000 used.
				int totalSize = self.getOldSpaceSize();
				int freeSize = self.getOldSpaceFreeSize();
				int usedSize = totalSize - freeSize;
				// Radix 16 formats each figure with Long.toHexString; any other radix prints
				// decimal.
				if (radix == 16) {
					out.print("<td>" //$NON-NLS-1$
							+ TestTools.toString(Long.toHexString(totalSize), 10, ' ', true) + "</td>"); //$NON-NLS-1$
					out.print("<td>" //$NON-NLS-1$
							+ TestTools.toString(Long.toHexString(usedSize), 10, ' ', true) + "</td>"); //$NON-NLS-1$
					out.println("<td>" //$NON-NLS-1$
							+ TestTools.toString(Long.toHexString(freeSize), 10, ' ', true) + "</td>"); //$NON-NLS-1$
				} else {
					out.print("<td>" //$NON-NLS-1$
							+ TestTools.toString(Long.toString(totalSize), 10, ' ', true) + "</td>"); //$NON-NLS-1$
					out.print("<td>" //$NON-NLS-1$
							+ TestTools.toString(Long.toString(usedSize), 10, ' ', true) + "</td>"); //$NON-NLS-1$
					out.println("<td>" //$NON-NLS-1$
							+ TestTools.toString(Long.toString(freeSize), 10, ' ', true) + "</td>"); //$NON-NLS-1$
				}
				out.println("</tr>"); //$NON-NLS-1$
				out.print("<tr align=right><td align=left>Allocate</td>"); //$NON-NLS-1$
				// The same size, used and free computation is applied to the allocate (new space)
				// segment.
				totalSize = self.getNewSpaceSize();
				freeSize = self.getNewSpaceFreeSize();
				usedSize = totalSize - freeSize;
				if (radix == 16) {
					out.print("<td>" //$NON-NLS-1$
							+ TestTools.toString(Long.toHexString(totalSize), 10, ' ', true) + "</td>"); //$NON-NLS-1$
					out.print("<td>" //$NON-NLS-1$
							+ TestTools.toString(Long.toHexString(usedSize), 10, ' ', true) + "</td>"); //$NON-NLS-1$
					out.println("<td>" //$NON-NLS-1$
							+ TestTools.toString(Long.toHexString(freeSize), 10, ' ', true) + "</td>"); //$NON-NLS-1$
				} else {
					out.print("<td>" //$NON-NLS-1$
							+ TestTools.toString(Long.toString(totalSize), 10, ' ', true) + "</td>"); //$NON-NLS-1$
					out.print("<td>" //$NON-NLS-1$
							+ TestTools.toString(Long.toString(usedSize), 10, ' ', true) + "</td>"); //$NON-NLS-1$
					out.println("<td>" //$NON-NLS-1$
							+ TestTools.toString(Long.toString(freeSize), 10, ' ', true) + "</td>"); //$NON-NLS-1$
				}
				out.println("</tr></table>"); //$NON-NLS-1$
				out.println("<br>"); //$NON-NLS-1$
			}
		}
		// The whole-VM Runtime totals are appended after the per-space tables.
		printMemoryInfo(out);
	}

	protected void printThreadInfo(PrintWriter out) {
		// The thread group table is printed above the thread table.
		printThreadGroupInfo(out);

		out.println("<p><table border>\n<caption align=top>Threads</caption>"); //$NON-NLS-1$
		out.println("</thead><tr align=center>"); //$NON-NLS-1$
		out.println("<td>ThreadType</td>"); //$NON-NLS-1$
		out.println("<td>Name</td><td>ThreadGroup</td><td>Prio</td><td>" + //$NON-NLS-1$
				"State</td><td>Memory Space</td>"); //$NON-NLS-1$
		out.println("<td>Operations</td>"); //$NON-NLS-1$
		out.println("</thead></tr>"); //$NON-NLS-1$

		// Threads are sorted before listing, so rows come out in a stable order between requests.
		Thread[] threads = TestTools.getAllThreads();
		TestTools.sort(threads);
		for (int i = 0; i < threads.length; i++) {
			Thread t = threads[i];

			out.println("<tr align=center>"); //$NON-NLS-1$
			out.println("<td>" + TestTools.toString(TestTools.simpleClassName(t), 20) + "</td>"); //$NON-NLS-1$
			out.println("<td>" + escapeHtml(TestTools.toString(t.getName(), 21)) + "</td>"); //$NON-NLS-1$ //$NON-NLS-2$
			out.println("<td>" + escapeHtml(TestTools.toString(t.getThreadGroup().getName(), 14)) + "</td>"); //$NON-NLS-1$
			out.println("<td>" + TestTools.toString(new Integer(t.getPriority()), 3) + "</td>"); //$NON-NLS-1$
			out.println("<td>" + TestTools.threadState(t) + "</td>"); //$NON-NLS-1$
			String msname;
			// getCurrentMemorySpaceFor may throw for a thread with no memory space. The catch then
			// prints Base and N/A in place of the space and operation cells, so move and stop
			// links appear only for threads that have a space.
			try {
				msname = MemorySpace.getCurrentMemorySpaceFor(t).getName();
				out.println("<td>" + escapeHtml(msname) + "</td>"); //$NON-NLS-1$
				// Both links carry the escaped thread name. move opens the move form and stop
				// opens the confirmation page.
				out
						.println("<td><a href=\"" + SERVLET_NAME + "?Action=movethread&threadname=" //$NON-NLS-1$ //$NON-NLS-2$
								+ escapeHtml(t.getName())
								+ "\">move</a>, <a href=\"" //$NON-NLS-1$
								+ SERVLET_NAME + "?Action=stopthread&threadname=" //$NON-NLS-1$
								+ escapeHtml(t.getName()) + "\">stop</a></td>"); //$NON-NLS-1$

				out.println("</tr>"); //$NON-NLS-1$
			} catch (Throwable e) {
				// No memory space available for this thread
				out.println("<td>Base</td>"); //$NON-NLS-1$
				out.println("<td>N/A</td>");
			}
		}

		out.println("</table>"); //$NON-NLS-1$
	}

	protected void printThreadGroupInfo(PrintWriter out) {
		ThreadGroup[] groups = TestTools.getAllThreadGroups();
		TestTools.sort(groups);

		out
				.println("<table border>\n<caption align=top>Thread Groups</caption>"); //$NON-NLS-1$
		out.println("</thead><tr align=center>"); //$NON-NLS-1$
		out.println("<td>ThreadGroupType</td>"); //$NON-NLS-1$
		out
				.println("<td>Name</td><td>ParentGroup</td><td>MaxP</td><td>Threads</td>"); //$NON-NLS-1$
		out.println("</thead></tr>"); //$NON-NLS-1$

		for (int i = 0; i < groups.length; i++) {
			ThreadGroup tg = groups[i];

			// activeCount includes threads in subgroups, while enumerate with recurse false fills
			// only the group's direct threads, capped at the array length. The Threads column
			// therefore shows direct/active: 2/5 for a group whose subgroups hold three more
			// threads.
			int activeCount = tg.activeCount();

			Thread[] enumeratedThreads = new Thread[activeCount];
			int enumerated = tg.enumerate(enumeratedThreads, false);
			ThreadGroup pg = tg.getParent();
			String parentName;
			// Only the root group has no parent, and it is shown as -none-.
			if (pg == null)
				parentName = "-none-"; //$NON-NLS-1$
			else
				parentName = pg.getName();

			out.println("<tr align=center>"); //$NON-NLS-1$
			out.println("<td>" + TestTools.toString(TestTools.simpleClassName(tg), 20) + "</td>"); //$NON-NLS-1$
			out.println("<td>" + escapeHtml(TestTools.toString(tg.getName(), 21)) + "</td>"); //$NON-NLS-1$ //$NON-NLS-2$
			out.println("<td>" + escapeHtml(TestTools.toString(parentName, 14)) + "</td>"); //$NON-NLS-1$
			out.println("<td>" + TestTools.toString(new Integer(tg.getMaxPriority()), 3) + "</td>"); //$NON-NLS-1$
			out.println("<td>" + TestTools.toString(new Integer(enumerated), 4) + "/" + //$NON-NLS-1$ //$NON-NLS-2$
					TestTools.toString(String.valueOf(activeCount), 6) + "</td>"); //$NON-NLS-1$
			out.println("</tr>"); //$NON-NLS-1$
		}

		out.println("</table>"); //$NON-NLS-1$
	}

	protected void printSystemProperties(PrintWriter out) {
		// Two passes over propertyNames: the first counts the names and the second fills an array
		// of that size for sorting. This assumes the property set does not change between the
		// passes.
		int m = 0;
		int n = 0;
		out.println("<blockquote>"); //$NON-NLS-1$
		Enumeration enumeration = System.getProperties().propertyNames();
		while (enumeration.hasMoreElements()) {
			enumeration.nextElement();
			n++;
		}
		String names[] = new String[n];
		enumeration = System.getProperties().propertyNames();
		while (enumeration.hasMoreElements()) {
			names[m++] = (String) enumeration.nextElement();
		}
		TestTools.sort(names);
		for (int i = 0; i < n; i++) {
			out.println(" " + names[i] + " = " + System.getProperty(names[i]) + "<br>"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		out.println("</blockquote>"); //$NON-NLS-1$
	}

	protected void gc(PrintWriter out) {
		// Free memory is sampled on both sides of gc(), and the gain is after minus before. For
		// example, 1000000 before and 1400000 after reports 400000; the figure can be negative if
		// free memory fell meanwhile.
		long before = Runtime.getRuntime().freeMemory();
		gc();
		long after = Runtime.getRuntime().freeMemory();
		out.println("Free memory before GC:" + TestTools.toString(new Long(before), 9) + "<br>"); //$NON-NLS-1$
		out.println("Free memory after GC:" + TestTools.toString(new Long(after), 10) + "<br>"); //$NON-NLS-1$
		out.println("Memory gained with GC:" + TestTools.toString(new Long(after - before), 9) + "<br>"); //$NON-NLS-1$
	}

	/**
	 * Returns a HttpService instance.
	 * 
	 * @return a HttpService object, or null if none was found.
	 */
	HttpService getHttpService() {
		// Null whenever no HttpService is bound, before start or after a release.
		return httpProvider;
	}

	/*
	 * Log a message through the LogService, if one is available.
	 * 
	 * @param msgLevel The severity of the message.
	 * @param msg The message text.
	 * @param ex An exception to include, or null.
	 */
	void log(int msgLevel, String msg, Throwable ex) {
		ServiceReference ref;
		LogService log;
		// Looks up the LogService on every call and ungets it in finally, so a throwing log call
		// still releases the reference. With no LogService the message is dropped. context must be
		// set, so this may only run between start and the end of stop.
		if ((ref = context.getServiceReference("org.osgi.service.log.LogService")) != null //$NON-NLS-1$
				&& (log = (LogService) context.getService(ref)) != null) {
			try {
				log.log(msgLevel, "RemoteVmAdminAgent: " + msg, ex); //$NON-NLS-1$
			} finally {
				context.ungetService(ref);
			}
		}
	}

	private void gc() {
		// Shared by the gc page and the class listing.
		TestTools.thoroughGc();
	}

	private static String escapeHtml(String s) {
		// Null passes through unchanged, so callers concatenating the result print the text null.
		if (s == null)
			return null;
		// Starts with the input's length as capacity; the buffer grows as entities replace single
		// characters.
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// The five HTML-special characters become entities. For example, a<b&"c" becomes
			// a&lt;b&amp;&quot;c&quot;, which is usable both in element text and inside quoted
			// attribute values.
			switch (c) {
			case '<': sb.append("&lt;"); break; //$NON-NLS-1$
			case '>': sb.append("&gt;"); break; //$NON-NLS-1$
			case '&': sb.append("&amp;"); break; //$NON-NLS-1$
			case '"': sb.append("&quot;"); break; //$NON-NLS-1$
			case '\'': sb.append("&#39;"); break; //$NON-NLS-1$
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * @return MemorySpace instance, or null if the space was not created.
	 */
	private MemorySpace createMemorySpace(String name, int tenureSize,
			int allocSize) {
		MemorySpace ms = null;

		try {
			// Passes allocSize before tenureSize, the reverse of this method's own parameter
			// order.
			ms = MemorySpace.createMemorySpace(name, allocSize, tenureSize);
		} catch (MemorySpaceException e) {
			log(LogService.LOG_DEBUG,
					"Unable to create memory space", e); //$NON-NLS-1$
			ms = null;
		}

		return ms;
	}

	private boolean removeMemorySpace(String name, String remnants) {
		try {
			MemorySpace remnantSpace = null;
			// With no remnants name, a null remnants space is passed to the removal.
			if (remnants != null)
				remnantSpace = MemorySpace.getMemorySpace(remnants);
			// A NullPointerException or MemorySpaceException from the lookups or the removal is
			// logged at debug level and reported as false.
			MemorySpace.removeMemorySpace(MemorySpace.getMemorySpace(name),
					remnantSpace);
		} catch (NullPointerException e) {
			log(LogService.LOG_DEBUG, "Unable to remove memory space " + name, e); //$NON-NLS-1$
			return false;
		} catch (MemorySpaceException e) {
			log(LogService.LOG_DEBUG, "Unable to remove memory space " + name, e); //$NON-NLS-1$
			return false;
		}
		return true;
	}

	/**
	 * Gets a HttpService from the registry, and registers the RemoteVmAdmin
	 * servlet with it.
	 */
	private void obtainHttpService() {
		synchronized (httpServiceLock) {
			// The chained condition binds only when nothing is bound yet, with assignments made
			// inside it. If a reference is found but getService returns null, httpRef stays set
			// with httpProvider null, and releaseHttpService handles that by skipping
			// ungetService.
			if (httpRef == null
					&& (httpRef = context
							.getServiceReference("org.osgi.service.http.HttpService")) != null //$NON-NLS-1$
					&& (httpProvider = (HttpService) context.getService(httpRef)) != null) {
				// Publishing happens inside the lock, so a concurrent releaseHttpService cannot
				// clear httpProvider while the registration is in progress.
				publishServlet();
			}
		}
	}

	/**
	 * Registers the RemoteVmAdmin servlet with the HttpService to publish it
	 * and make it available for general use.
	 */
	private void publishServlet() {
		HttpService http = getHttpService();
		if (http != null) {
			try {
				// Registers this instance under SERVLET_NAME with no init parameters and a new
				// MyHttpContext. Any exception, such as the alias already being in use, is logged
				// rather than thrown.
				http.registerServlet(SERVLET_NAME, this, null,
						new MyHttpContext());
				log(LogService.LOG_DEBUG, "RemoteVmAdminAgent published", //$NON-NLS-1$
						null);
			} catch (Exception e) {
				log(LogService.LOG_ERROR, "Error publishing servlet", e); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Releases the use of HttpService.
	 */
	private void releaseHttpService() {
		synchronized (httpServiceLock) {
			if (httpRef != null) {
				// ungetService is called only when getService succeeded. Both fields are then
				// cleared so a later REGISTERED event can bind again.
				if (httpProvider != null)
					context.ungetService(httpRef);
				httpRef = null;
				httpProvider = null;
			}
		}
	}

	/**
	 * Unregisters servlet from the HttpService.
	 */
	private void withdrawServlet() {
		HttpService http = getHttpService();
		if (http != null) {
			try {
				// unregister throws IllegalArgumentException when the alias is not registered, for
				// example after publishServlet failed. That case is logged as a warning.
				http.unregister(SERVLET_NAME);
				log(LogService.LOG_DEBUG, "Web interface withdrawn", null); //$NON-NLS-1$
			} catch (IllegalArgumentException e) {
				log(LogService.LOG_WARNING, "Could not unregister " //$NON-NLS-1$
						+ "Web interface", e); //$NON-NLS-1$
			}
		}
	}

}
