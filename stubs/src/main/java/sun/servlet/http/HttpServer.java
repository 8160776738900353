/*
 * Stand-in for the JSDK 2.0 web server (sun.servlet.http.HttpServer), which ServerStartup looks up
 * and starts by reflection. JSDK is not served; this class hands the serving on to Jetty 9.4.
 *
 *   main(-p <port> -s <servlet.properties> [-d <dir>] [-b <backlog>] [-m <max>] [-t <timeout ms>])
 *
 * The servlet property file names servlets as servlet.<name>.code=<class> and
 * servlet.<name>.initArgs=<key>=<value>,<key>=<value>. A request to /servlet/<name>/... goes to the
 * named servlet, a request to /servlet/<fully.qualified.Class>/... to an instance of that class;
 * the servlet path is /servlet/<name> and the rest is the path info. Each servlet is made and
 * initialized once, on its first request, from the class loader of this class. HTTP sessions work
 * through cookies. main blocks while the server runs. The system property sun.servlet.http.host
 * names the address to listen on (all addresses when not set).
 */
package sun.servlet.http;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

public class HttpServer {

	private static final String PREFIX = "/servlet";

	private final Properties servletProperties = new Properties();
	private final Map servlets = new HashMap();
	private Server server;

	public static void main(String[] args) throws Exception {
		int port = 8080;
		int timeout = -1;
		String propertyFile = null;
		for (int i = 0; i < args.length; i++) {
			String a = args[i];
			// -d, -b and -m take their value and drop it. Servlets load from this class's loader,
			// not from the -d directory as in the JSDK server.
			if (i + 1 < args.length && a.startsWith("-") && a.length() == 2) {
				String v = args[++i];
				switch (a.charAt(1)) {
					case 'p' : port = Integer.parseInt(v.trim()); break;
					case 's' : propertyFile = v; break;
					case 't' : timeout = Integer.parseInt(v.trim()); break;
					default : break; // -d, -b, -m: nothing to set up
				}
			}
		}
		HttpServer s = new HttpServer();
		if (propertyFile != null)
			s.loadProperties(propertyFile);
		s.start(System.getProperty("sun.servlet.http.host"), port, timeout);
		s.server.join();
	}

	private void loadProperties(String fileName) throws IOException {
		FileInputStream in = new FileInputStream(fileName);
		try {
			servletProperties.load(in);
		} finally {
			in.close();
		}
	}

	private void start(String host, int port, int timeout) throws Exception {
		server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost(host);
		connector.setPort(port);
		if (timeout > 0)
			connector.setIdleTimeout(timeout);
		server.addConnector(connector);
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.setContextPath("/");
		context.addServlet(new ServletHolder(new Invoker()), PREFIX + "/*");
		server.setHandler(context);
		try {
			server.start();
		} catch (Exception e) {
			server.stop(); // the threads it started would keep the process running
			throw e;
		}
		System.out.println("HttpServer: listening on port " + connector.getLocalPort());
	}

	/**
	 * Returns the servlet of a name from the property file, or of a class name; made and
	 * initialized on first use.
	 */
	private synchronized Servlet getServlet(String name, ServletContext context) throws ServletException {
		Servlet servlet = (Servlet) servlets.get(name);
		if (servlet != null)
			return servlet;
		String className = servletProperties.getProperty("servlet." + name + ".code");
		final Hashtable initArgs = new Hashtable();
		if (className == null) {
			className = name;
		} else {
			String args = servletProperties.getProperty("servlet." + name + ".initArgs");
			if (args != null) {
				StringTokenizer st = new StringTokenizer(args, ",");
				while (st.hasMoreTokens()) {
					String arg = st.nextToken().trim();
					int eq = arg.indexOf('=');
					if (eq > 0)
						initArgs.put(arg.substring(0, eq).trim(), arg.substring(eq + 1).trim());
					else if (arg.length() > 0)
						initArgs.put(arg, "");
				}
			}
		}
		try {
			servlet = (Servlet) Class.forName(className.trim(), true, HttpServer.class.getClassLoader()).newInstance();
		} catch (Exception e) {
			return null;
		}
		final String servletName = name;
		final ServletContext servletContext = context;
		servlet.init(new ServletConfig() {
			public String getServletName() {
				return servletName;
			}
			public ServletContext getServletContext() {
				return servletContext;
			}
			public String getInitParameter(String key) {
				return (String) initArgs.get(key);
			}
			public Enumeration getInitParameterNames() {
				return initArgs.keys();
			}
		});
		servlets.put(name, servlet);
		return servlet;
	}

	/**
	 * Serves /servlet/*: hands the request to the servlet named by the first path segment.
	 */
	private class Invoker extends HttpServlet {
		protected void service(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
			String info = req.getPathInfo();
			if (info == null || info.length() < 2) {
				res.sendError(HttpServletResponse.SC_NOT_FOUND);
				return;
			}
			int slash = info.indexOf('/', 1);
			String name = (slash < 0) ? info.substring(1) : info.substring(1, slash);
			final String servletPath = PREFIX + "/" + name;
			final String pathInfo = (slash < 0) ? null : info.substring(slash);
			Servlet servlet = getServlet(name, getServletContext());
			if (servlet == null) {
				res.sendError(HttpServletResponse.SC_NOT_FOUND, "Servlet not found: " + name);
				return;
			}
			servlet.service(new HttpServletRequestWrapper(req) {
				public String getServletPath() {
					return servletPath;
				}
				public String getPathInfo() {
					return pathInfo;
				}
				public String getPathTranslated() {
					return (pathInfo == null) ? null : getServletContext().getRealPath(pathInfo);
				}
			}, res);
		}

		public void destroy() {
			synchronized (HttpServer.this) {
				for (java.util.Iterator it = servlets.values().iterator(); it.hasNext();)
					((Servlet) it.next()).destroy();
				servlets.clear();
			}
		}
	}
}
