package com.ibm.ive.eccomm.client;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

/**
 * Packages the device bundles from the one build (each NNN_part/src/main/bundle/*.mf names the
 * parts whose classes and resources go in, "Include-Parts: part[:pkg,pkg] ...") and runs them in
 * an Apache Felix framework, loaded in a class loader of its own (the build's class path holds an
 * older OSGi API). Services are reached by reflection.
 *
 * main(classesDir, outDir) writes the bundle jars, for the README's command.
 */
public class BundleHost {

	/** the served bundles (test dependencies of pom.xml), in install order */
	public static final String[] SERVED = {"org.apache.felix:org.apache.felix.http.servlet-api:1.2.0",
		"org.apache.felix:org.apache.felix.http.jetty:4.2.0", "org.apache.felix:org.apache.felix.log:1.3.0",
		"org.apache.felix:org.apache.felix.eventadmin:1.6.4", "org.apache.felix:org.apache.felix.configadmin:1.9.26",
		"org.apache.felix:org.apache.felix.useradmin:1.0.4", "org.apache.felix:org.apache.felix.useradmin.filestore:1.0.2",
		"org.osgi:org.osgi.service.prefs:1.1.2"};
	public static final String FELIX = "org.apache.felix:org.apache.felix.main:7.0.5";

	Object framework;
	public Object context;
	public int httpPort;

	public static void main(String[] args) throws Exception {
		File out = new File(args[1]);
		out.mkdirs();
		buildJars(new File(args[0]), new File("."), out);
	}

	/** @return the jar of a Maven artifact (group:artifact:version) in the local repository of the tests' JUnit */
	public static File servedJar(String coordinate) throws Exception {
		String[] gav = coordinate.split(":");
		File junit = new File(org.junit.Test.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		File repository = junit.getParentFile().getParentFile().getParentFile().getParentFile();
		File jar = new File(repository, gav[0].replace('.', '/') + "/" + gav[1] + "/" + gav[2] + "/" + gav[1] + "-" + gav[2] + ".jar");
		if (!jar.isFile())
			throw new IllegalStateException("not in the local repository: " + jar);
		return jar;
	}

	/** Writes one jar per bundle manifest; @return the jars by manifest name */
	public static Map buildJars(File classes, File root, File out) throws IOException {
		return buildJars(classes, root, out, null);
	}

	/** Writes the jars of the named bundle manifests (all when names is null) */
	public static Map buildJars(File classes, File root, File out, List names) throws IOException {
		Map jars = new HashMap();
		File[] parts = root.listFiles();
		for (int p = 0; p < parts.length; p++) {
			File[] mfs = new File(parts[p], "src/main/bundle").listFiles();
			if (mfs == null)
				continue;
			for (int m = 0; m < mfs.length; m++) {
				String name = mfs[m].getName().replaceAll("\\.mf$", "");
				if (names != null && !names.contains(name))
					continue;
				InputStream in = new FileInputStream(mfs[m]);
				Manifest mf = new Manifest(in);
				in.close();
				String activator = mf.getMainAttributes().getValue("Bundle-Activator");
				// a bundle whose activator is left out of the build is not written
				if (activator != null && !new File(classes, activator.replace('.', '/') + ".class").isFile())
					continue;
				String include = mf.getMainAttributes().getValue("Include-Parts");
				mf.getMainAttributes().remove(new Attributes.Name("Include-Parts"));
				File jar = new File(out, name + ".jar");
				JarOutputStream jo = new JarOutputStream(new FileOutputStream(jar), mf);
				List done = new ArrayList();
				String[] incs = include.trim().split("\\s+");
				for (int i = 0; i < incs.length; i++) {
					String[] pp = incs[i].split(":");
					List pkgs = null;
					if (pp.length > 1) {
						pkgs = new ArrayList();
						String[] ps = pp[1].split(",");
						for (int k = 0; k < ps.length; k++)
							pkgs.add(ps[k].replace('.', '/'));
					}
					addTree(jo, classes, new File(root, pp[0] + "/src/main/java"), "", pkgs, done, true);
					addTree(jo, classes, new File(root, pp[0] + "/src/main/resources"), "", pkgs, done, false);
				}
				jo.close();
				jars.put(name, jar);
			}
		}
		return jars;
	}

	private static void addTree(JarOutputStream jo, File classes, File dir, String path, List pkgs, List done, boolean java) throws IOException {
		File[] files = dir.listFiles();
		if (files == null)
			return;
		for (int i = 0; i < files.length; i++) {
			File f = files[i];
			String rel = path.length() == 0 ? f.getName() : path + "/" + f.getName();
			if (f.isDirectory()) {
				addTree(jo, classes, f, rel, pkgs, done, java);
				continue;
			}
			if (pkgs != null && !pkgs.contains(path))
				continue;
			if (!java) {
				add(jo, new File(classes, rel), rel, done);
			} else if (rel.endsWith(".java")) {
				String base = rel.substring(0, rel.length() - 5);
				File cdir = new File(classes, path);
				final String simple = f.getName().substring(0, f.getName().length() - 5);
				String[] cls = cdir.list();
				for (int k = 0; cls != null && k < cls.length; k++) {
					if (cls[k].equals(simple + ".class") || cls[k].startsWith(simple + "$"))
						add(jo, new File(cdir, cls[k]), (path.length() == 0 ? "" : path + "/") + cls[k], done);
				}
			}
		}
	}

	private static void add(JarOutputStream jo, File f, String name, List done) throws IOException {
		if (!f.isFile() || done.contains(name))
			return;
		done.add(name);
		jo.putNextEntry(new ZipEntry(name));
		InputStream in = new FileInputStream(f);
		byte[] b = new byte[8192];
		int n;
		while ((n = in.read(b)) > 0)
			jo.write(b, 0, n);
		in.close();
		jo.closeEntry();
	}

	public static int freePort() throws IOException {
		ServerSocket s = new ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		return port;
	}

	/** The classes of the build: target/classes, or the folder the property bundles.classes names */
	public static File classes() {
		return new File(System.getProperty("bundles.classes", "target/classes"));
	}

	/**
	 * Starts the framework with the served services and the named bundles of this project.
	 * @param storage the framework's storage folder (kept: a second start finds the same state)
	 */
	public void start(File storage, Map props, String[] bundles) throws Exception {
		File jarDir = new File(storage, "jars");
		jarDir.mkdirs();
		Map jars = buildJars(classes(), new File("."), jarDir, java.util.Arrays.asList(bundles));
		ClassLoader loader = new URLClassLoader(new URL[] {servedJar(FELIX).toURI().toURL()},
				ClassLoader.getSystemClassLoader().getParent());
		Map config = new HashMap();
		Object port = props == null ? null : props.get("org.osgi.service.http.port");
		httpPort = port != null ? Integer.parseInt((String)port) : freePort();
		config.put("org.osgi.framework.storage", new File(storage, "felix").getAbsolutePath());
		config.put("org.osgi.service.http.port", String.valueOf(httpPort));
		config.put("org.apache.felix.http.host", "127.0.0.1");
		config.put("felix.log.level", "1");
		// the JVM-wide URL handler hook only where a bundle's URL scheme is needed (smfbd:)
		config.put("felix.service.urlhandlers", "false");
		if (props != null)
			config.putAll(props);
		framework = loader.loadClass("org.apache.felix.framework.Felix").getConstructor(Map.class).newInstance(config);
		call(framework, "start");
		context = call(framework, "getBundleContext");
		List started = new ArrayList();
		for (int i = 0; i < SERVED.length; i++)
			started.add(call(context, "installBundle", servedJar(SERVED[i]).toURI().toString()));
		for (int i = 0; i < bundles.length; i++)
			started.add(call(context, "installBundle", ((File)jars.get(bundles[i])).toURI().toString()));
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
			m.setAccessible(true);
			try {
				return m.invoke(target, args);
			} catch (InvocationTargetException e) {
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
				if (c.getResponseCode() != 404)
					return get(path);
			} catch (IOException e) {
			}
			Thread.sleep(100);
		}
		return get(path);
	}
}
