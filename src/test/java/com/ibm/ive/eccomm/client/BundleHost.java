package com.ibm.ive.eccomm.client;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs the device bundles in an Apache Felix framework, loaded in a class loader of its own (the
 * build's class path holds an older OSGi API), from the run folder the build lays out
 * (build/device/PackBundles.java: bin/felix.jar, bundle/ with the served bundles and one jar per
 * bundle manifest of the project). Services are reached by reflection.
 */
public class BundleHost {

	Object framework;
	public Object context;
	public int httpPort;

	/**
	 * Binds port 0 so the system picks a free port, then releases it. The port is known to be free
	 * only at the moment of this call.
	 */
	public static int freePort() throws IOException {
		ServerSocket s = new ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		return port;
	}

	/** The run folder of the build: target/device, or the folder the property bundles.run names */
	public static File run() {
		return new File(System.getProperty("bundles.run", "target/device"));
	}

	/** @return the jar of the run folder of a bundle manifest (NNN_part/src/main/bundle/<name>.mf) */
	public static File jar(String name) {
		return new File(run(), "bundle/" + name + ".jar");
	}

	/**
	 * Starts the framework with the served services and the named bundles of this project.
	 * @param storage the framework's storage folder (kept: a second start finds the same state)
	 */
	public void start(File storage, Map props, String[] bundles) throws Exception {
		// The parent is the system loader's parent, so nothing on the test class path is visible
		// to Felix, including the older OSGi API. felix.jar alone supplies the framework classes.
		ClassLoader loader = new URLClassLoader(new URL[] {new File(run(), "bin/felix.jar").toURI().toURL()},
				ClassLoader.getSystemClassLoader().getParent());
		Map config = new HashMap();
		Object port = props == null ? null : props.get("org.osgi.service.http.port");
		// A port given in props must be a String, or the cast fails. Without one, a free port is
		// picked.
		httpPort = port != null ? Integer.parseInt((String)port) : freePort();
		config.put("org.osgi.framework.storage", new File(storage, "felix").getAbsolutePath());
		config.put("org.osgi.service.http.port", String.valueOf(httpPort));
		config.put("org.apache.felix.http.host", "127.0.0.1");
		config.put("felix.log.level", "1");
		// the JVM-wide URL handler hook only where a bundle's URL scheme is needed (smfbd:)
		config.put("felix.service.urlhandlers", "false");
		// Given props are put last, so they override every default above, such as
		// felix.service.urlhandlers.
		if (props != null)
			config.putAll(props);
		framework = loader.loadClass("org.apache.felix.framework.Felix").getConstructor(Map.class).newInstance(config);
		call(framework, "start");
		context = call(framework, "getBundleContext");
		List started = new ArrayList();
		// the served bundles: the jars of the run folder that no bundle manifest of the project names
		File[] jars = new File(run(), "bundle").listFiles();
		// listFiles gives no fixed order. Sorting makes the install order, and so the bundle ids,
		// the same on every run.
		Arrays.sort(jars);
		for (int i = 0; i < jars.length; i++) {
			String name = jars[i].getName().replaceAll("\\.jar$", "");
			boolean own = false;
			// A jar counts as the project's own when any folder of the working directory has
			// src/main/bundle/<name>.mf. Such jars are installed only when named in bundles.
			File[] parts = new File(".").listFiles();
			for (int p = 0; p < parts.length; p++)
				own |= new File(parts[p], "src/main/bundle/" + name + ".mf").isFile();
			if (!own)
				started.add(call(context, "installBundle", jars[i].toURI().toString()));
		}
		for (int i = 0; i < bundles.length; i++)
			started.add(call(context, "installBundle", jar(bundles[i]).toURI().toString()));
		// Every bundle is installed before any is started, so imports between them can resolve on
		// the first start. Fragments are skipped because OSGi refuses to start a fragment.
		for (int i = 0; i < started.size(); i++) {
			Object b = started.get(i);
			Dictionary h = (Dictionary)call(b, "getHeaders");
			if (h.get("Fragment-Host") == null)
				call(b, "start");
		}
	}

	public void stop() throws Exception {
		if (framework != null) {
			call(framework, "stop");
			// Waits at most ten seconds for the framework to stop. Clearing the field makes a
			// second stop do nothing.
			call(framework, "waitForStop", new Long(10000));
			framework = null;
		}
	}

	/** @return the service registered under the class name, or null */
	public Object service(String clazz) throws Exception {
		Object ref = call(context, "getServiceReference", clazz);
		return ref == null ? null : call(context, "getService", ref);
	}

	/** Waits up to ten seconds for a service */
	public Object awaitService(String clazz) throws Exception {
		// 100 tries of 100 ms each make about ten seconds. Returns null if the service never
		// appears.
		for (int i = 0; i < 100; i++) {
			Object s = service(clazz);
			if (s != null)
				return s;
			Thread.sleep(100);
		}
		return null;
	}

	/** Calls a public method by name and argument count (first match). */
	public static Object call(Object target, String name, Object... args) throws Exception {
		// Only public methods are considered, inherited ones included. The first one whose name,
		// argument count and argument types fit is called. A null argument fits any parameter
		// type.
		Method[] ms = target.getClass().getMethods();
		for (int i = 0; i < ms.length; i++) {
			Method m = ms[i];
			if (!m.getName().equals(name) || m.getParameterTypes().length != args.length)
				continue;
			boolean fits = true;
			for (int k = 0; k < args.length; k++)
				if (args[k] != null && !wrap(m.getParameterTypes()[k]).isInstance(args[k]))
					fits = false;
			if (!fits)
				continue;
			// The method may be public but declared in a non-public framework class. Without this,
			// invoke throws IllegalAccessException.
			m.setAccessible(true);
			try {
				return m.invoke(target, args);
			} catch (InvocationTargetException e) {
				// Unwrapped so the caller sees the service's own exception. An Error stays
				// wrapped.
				if (e.getTargetException() instanceof Exception)
					throw (Exception)e.getTargetException();
				throw e;
			}
		}
		throw new NoSuchMethodException(target.getClass().getName() + "." + name);
	}

	private static Class wrap(Class c) {
		if (!c.isPrimitive())
			return c;
		if (c == long.class)
			return Long.class;
		if (c == int.class)
			return Integer.class;
		if (c == boolean.class)
			return Boolean.class;
		return c;
	}

	/** @return the body of a GET of the framework's HTTP service */
	public String get(String path) throws IOException {
		URL url = new URL("http://127.0.0.1:" + httpPort + path);
		java.net.HttpURLConnection c = (java.net.HttpURLConnection)url.openConnection();
		// Error statuses have their body read from the error stream, which may be null. A null
		// stream gives an empty string.
		InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
		java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while (in != null && (n = in.read(buf)) > 0)
			b.write(buf, 0, n);
		return b.toString("UTF-8");
	}

	/** Waits up to ten seconds for a path of the HTTP service to answer other than 404 */
	public String awaitGet(String path) throws Exception {
		for (int i = 0; i < 100; i++) {
			URL url = new URL("http://127.0.0.1:" + httpPort + path);
			try {
				java.net.HttpURLConnection c = (java.net.HttpURLConnection)url.openConnection();
				// Any status other than 404 ends the wait, 5xx included. Connection failures are
				// retried. After ten seconds, one last get returns its result or throws to the
				// caller.
				if (c.getResponseCode() != 404)
					return get(path);
			} catch (IOException e) {
			}
			Thread.sleep(100);
		}
		return get(path);
	}
}
