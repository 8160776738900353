/*
 * Publishes the administration servlets and static images in each HttpService and tracks the
 * StartLevel service through one service listener. start records the context and the static
 * instance, registers the listener, then picks up whatever StartLevel and HttpServices already
 * exist; serviceChanged keeps both up to date afterwards. httpRef holds the references whose four
 * registrations all succeeded, and withdraw acts only on those, so stop can drain it.
 */
package com.ibm.osg.smfadmin;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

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
import org.osgi.service.startlevel.StartLevel;

/**
 * Activator of the SMF administration pages: publishes SMFAdmin (/smfadmin), its bundle list
 * (/bundlemain), its menu (/leftframe) and its images (/staticcontent) in every HttpService, and
 * holds the StartLevel service the pages use.
 */
public class SMFAdminBundle implements BundleActivator, ServiceListener {
	public static final String ADMIN_ALIAS = "/smfadmin";
	static final String HTTP_SERVICE = HttpService.class.getName();
	static final String STARTLEVEL_SERVICE = StartLevel.class.getName();

	BundleContext bc;
	static SMFAdminBundle instance;
	static StartLevel startLevel;
	/** references of the HttpServices the pages are published in */
	static Vector httpRef = new Vector();
	/** ids of the sessions waiting for a framework start level change */
	static Vector fwActiveSL = new Vector();

	public void start(BundleContext context) throws Exception {
		bc = context;
		instance = this;
		// The filter lets through only HttpService and StartLevel registrations, which
		// serviceChanged relies on when it treats every non-HTTP event as StartLevel.
		context.addServiceListener(this, "(|(objectClass=" + HTTP_SERVICE + ")(objectClass=" + STARTLEVEL_SERVICE + "))");
		ServiceReference sl = context.getServiceReference(STARTLEVEL_SERVICE);
		if (sl != null)
			startLevel = (StartLevel)context.getService(sl);
		ServiceReference[] refs = context.getServiceReferences(HTTP_SERVICE, null);
		for (int i = 0; refs != null && i < refs.length; i++)
			publish(refs[i]);
	}

	public void stop(BundleContext context) throws Exception {
		context.removeServiceListener(this);
		// Each withdraw removes the reference it is given, so the loop ends once every published
		// service is released.
		while (!httpRef.isEmpty())
			withdraw((ServiceReference)httpRef.get(0));
		startLevel = null;
		instance = null;
	}

	public void serviceChanged(ServiceEvent event) {
		ServiceReference ref = event.getServiceReference();
		String[] classes = (String[])ref.getProperty("objectClass");
		// Only the first objectClass entry decides; a service registered under several classes
		// counts as HTTP only when HttpService is listed first.
		boolean http = classes[0].equals(HTTP_SERVICE);
		if (event.getType() == ServiceEvent.REGISTERED) {
			if (http)
				publish(ref);
			else if (startLevel == null)
				startLevel = (StartLevel)bc.getService(ref);
		} else if (event.getType() == ServiceEvent.UNREGISTERING) {
			if (http)
				withdraw(ref);
			else
				startLevel = null;
		}
	}

	void publish(ServiceReference ref) {
		HttpService http = (HttpService)bc.getService(ref);
		if (http == null)
			return;
		try {
			http.registerServlet(ADMIN_ALIAS, new SMFAdmin(this), null, null);
			http.registerServlet("/bundlemain", new BundleMain(this), null, null);
			http.registerServlet("/leftframe", new LeftFrame(), null, null);
			http.registerResources("/staticcontent", "/com/ibm/osg/smfadmin", null);
			// The reference is recorded only after all four registrations succeed, so a failed
			// publish is never withdrawn later.
			httpRef.addElement(ref);
		} catch (Exception e) {
			logError("Cannot publish the administration pages", e);
		}
	}

	void withdraw(ServiceReference ref) {
		// References that were never published, or were already withdrawn, are left alone.
		if (!httpRef.removeElement(ref))
			return;
		HttpService http = (HttpService)bc.getService(ref);
		if (http != null) {
			String[] aliases = {ADMIN_ALIAS, "/bundlemain", "/leftframe", "/staticcontent"};
			for (int i = 0; i < aliases.length; i++) {
				try {
					// Each alias is unregistered on its own so one that is missing does not keep
					// the rest registered.
					http.unregister(aliases[i]);
				} catch (IllegalArgumentException e) {
				}
			}
			bc.ungetService(ref);
		}
		// This unget releases the service obtained in publish; the one inside the branch releases
		// the getService just above.
		bc.ungetService(ref);
	}

	static void logError(String message, Throwable t) {
		SMFAdminBundle self = instance;
		// With no running instance or no LogService the message goes to standard error.
		ServiceReference ref = self == null ? null : self.bc.getServiceReference(LogService.class.getName());
		if (ref != null) {
			LogService log = (LogService)self.bc.getService(ref);
			if (log != null) {
				log.log(LogService.LOG_ERROR, message, t);
				self.bc.ungetService(ref);
				return;
			}
		}
		System.err.println(message);
		if (t != null)
			t.printStackTrace();
	}

	/** The menu of the administration frameset */
	class LeftFrame extends HttpServlet {
		public void doGet(HttpServletRequest req, HttpServletResponse res) throws IOException {
			com.ibm.pvc.msg.MessageFormat resource = Utils.getMessageFormat(req, SMFAdminBundle.this);
			Utils.setHeader(res);
			PrintWriter writer = res.getWriter();
			writer.print("<HTML><HEAD><TITLE>" + resource.getString("MENU") + "</TITLE></HEAD><BODY>");
			writer.print("<A href=\"/bundlemain\" target=\"right\">" + resource.getString("BUNDLES") + "</A><P>");
			// Submitting the form sends action=install with the typed URL to SMFAdmin, showing the
			// result in the frame named right.
			writer.print("<FORM action=\"" + ADMIN_ALIAS + "\" target=\"right\"><INPUT type=\"hidden\" name=\"action\" value=\"install\">");
			writer.print("<INPUT type=\"text\" name=\"url\"><INPUT type=\"submit\" value=\"install\"></FORM>");
			writer.print("</BODY></HTML>");
			writer.close();
		}
	}
}
