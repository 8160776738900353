/*
 * Serves the administration's bundle pages. With a bundleid parameter naming an installed bundle,
 * doGet prints a table of that bundle's manifest headers. Otherwise it lists every installed
 * bundle with its id, location, state and start level, plus links that send start, stop, update or
 * uninstall to the SMFAdmin servlet with the URL-encoded location. The static helpers decide which
 * bundles the administration itself depends on, for checks against start level changes.
 */
package com.ibm.osg.smfadmin;

import com.ibm.pvc.msg.MessageFormat;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.util.Dictionary;
import java.util.Enumeration;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * The bundle list of the administration pages (and, with "bundledetail&bundleid=n", one bundle's
 * headers), with the SMFAdmin actions of each bundle.
 */
public class BundleMain extends HttpServlet {
	private SMFAdminBundle adminBundle;

	public BundleMain(SMFAdminBundle ab) {
		adminBundle = ab;
	}

	/**
	 * @return true when the bundles this admin needs (the system bundle, this bundle, the HTTP
	 * service's bundles) would stop at the framework start level sl
	 */
	static boolean isProtectedBundleStateAffected(int sl) {
		// True as soon as one protected bundle has a start level above sl; for example, a bundle
		// at level 3 gives true for sl 2 and false for sl 3.
		Bundle[] protectedBundles = getProtectedBundles();
		for (int i = 0; i < protectedBundles.length; i++)
			if (SMFAdminBundle.startLevel.getBundleStartLevel(protectedBundles[i]) > sl)
				return true;
		return false;
	}

	/**
	 * @return true when the bundle is one the admin needs and the start level sl would stop it
	 */
	static boolean isProtectedBundleStateAffected(Bundle bundle, int sl) {
		Bundle[] protectedBundles = getProtectedBundles();
		// For a protected bundle the answer compares sl with the framework's current start level;
		// any other bundle gives false.
		for (int i = 0; i < protectedBundles.length; i++)
			if (protectedBundles[i] == bundle)
				return sl > SMFAdminBundle.startLevel.getStartLevel();
		return false;
	}

	/**
	 * Collects the system bundle (id 0), this bundle and the bundle registering each HttpService
	 * in httpRef; entries are not deduplicated.
	 */
	static Bundle[] getProtectedBundles() {
		BundleContext bc = SMFAdminBundle.instance.bc;
		java.util.Vector v = new java.util.Vector();
		v.addElement(bc.getBundle(0));
		v.addElement(bc.getBundle());
		for (int i = 0; i < SMFAdminBundle.httpRef.size(); i++)
			v.addElement(((org.osgi.framework.ServiceReference)SMFAdminBundle.httpRef.get(i)).getBundle());
		Bundle[] result = new Bundle[v.size()];
		v.copyInto(result);
		return result;
	}

	static String stateName(int state) {
		switch (state) {
			case Bundle.INSTALLED: return "INSTALLED";
			case Bundle.RESOLVED: return "RESOLVED";
			case Bundle.STARTING: return "STARTING";
			case Bundle.STOPPING: return "STOPPING";
			case Bundle.ACTIVE: return "ACTIVE";
			// Any value that is not one of the five states listed, including UNINSTALLED itself,
			// is shown as UNINSTALLED.
			default: return "UNINSTALLED";
		}
	}

	public void doGet(HttpServletRequest req, HttpServletResponse res) throws IOException {
		MessageFormat resource = Utils.getMessageFormat(req, adminBundle);
		Utils.setHeader(res);
		PrintWriter writer = res.getWriter();
		BundleContext bc = adminBundle.bc;
		String id = req.getParameter("bundleid");
		// An id naming no installed bundle falls through to the full list instead of an error
		// page.
		if (id != null && bc.getBundle(Long.parseLong(id)) != null) {
			Bundle b = bc.getBundle(Long.parseLong(id));
			Utils.writeTitle(writer, null, resource.getString("IND_BUNDLES"), b.getLocation(), resource.getString("ADMINISTRATION"), resource);
			writer.print("<TABLE>");
			Dictionary headers = b.getHeaders();
			for (Enumeration e = headers.keys(); e.hasMoreElements();) {
				Object key = e.nextElement();
				writer.print("<TR><TD>" + key + "</TD><TD>" + headers.get(key) + "</TD></TR>");
			}
			writer.print("</TABLE>");
			Utils.closePage(writer, resource);
			return;
		}
		Utils.writeTitle(writer, null, resource.getString("BUNDLES"), resource.getString("BUNDLES"), resource.getString("ADMINISTRATION"), resource);
		writer.print("<TABLE border=\"1\"><TR><TH>Id</TH><TH>Location</TH><TH>State</TH><TH>Start level</TH><TH></TH></TR>");
		Bundle[] bundles = bc.getBundles();
		for (int i = 0; i < bundles.length; i++) {
			Bundle b = bundles[i];
			// The location is encoded once per bundle so it can travel as the url parameter of
			// each action link.
			String url = URLEncoder.encode(b.getLocation(), "UTF-8");
			// The Start level column stays empty while no StartLevel service is held.
			writer.print("<TR><TD>" + b.getBundleId() + "</TD><TD><A href=\"/bundlemain?bundledetail&bundleid=" + b.getBundleId() + "\">"
					+ b.getLocation() + "</A></TD><TD>" + stateName(b.getState()) + "</TD><TD>"
					+ (SMFAdminBundle.startLevel == null ? "" : String.valueOf(SMFAdminBundle.startLevel.getBundleStartLevel(b))) + "</TD><TD>");
			String[] actions = {"start", "stop", "update", "uninstall"};
			for (int k = 0; k < actions.length; k++)
				writer.print("<A href=\"" + SMFAdminBundle.ADMIN_ALIAS + "?action=" + actions[k] + "&url=" + url + "\">" + actions[k] + "</A> ");
			writer.print("</TD></TR>");
		}
		writer.print("</TABLE>");
		Utils.closePage(writer, resource);
	}
}
