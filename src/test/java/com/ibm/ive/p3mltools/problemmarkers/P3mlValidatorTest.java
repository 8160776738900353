/*
 * Gives the validator in-memory workspace files and checks the markers it creates for schema
 * problems. The file proxy stores each new marker as a map in a list the test owns, so marker
 * attributes can be read back directly. deleteMarkers empties that list, and findMarkers builds
 * marker proxies from it again. The test validates an invalid page, a valid page, and a malformed
 * page whose list already holds an old entry. It counts listener calls across all three.
 */
package com.ibm.ive.p3mltools.problemmarkers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.junit.Test;

import com.ibm.ive.p3mltools.IP3mlValidationListener;

/**
 * The validator checks a .p3ml file against the plug-in's p3ml.xsd and puts the problems on the
 * file as markers (message, severity, line); a valid page gets none. The workspace file is a
 * recording stand-in (the host hands the validator its files).
 */
public class P3mlValidatorTest {

	/** A workspace file holding the text; its markers are maps of attributes. */
	static IFile file(final String text, final List markers) {
		// Dispatches on the method name only. The text is turned to bytes in the platform's
		// default charset.
		return (IFile) Proxy.newProxyInstance(IFile.class.getClassLoader(), new Class[] {IFile.class}, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) {
				String name = method.getName();
				if (name.equals("getContents")) return new ByteArrayInputStream(text.getBytes());
				// Clears the whole list whatever arguments are passed.
				if (name.equals("deleteMarkers")) { markers.clear(); return null; }
				// The new map is appended in creation order, and writes through marker(m) land in
				// it. So markers.get(0) is the first problem reported.
				if (name.equals("createMarker")) { Map m = new HashMap(); markers.add(m); return marker(m); }
				if (name.equals("findMarkers")) {
					IMarker[] all = new IMarker[markers.size()];
					// Each call wraps the same maps in new proxies, so attributes set earlier
					// through any proxy are visible here.
					for (int i = 0; i < all.length; i++) all[i] = marker((Map) markers.get(i));
					return all;
				}
				// Equality is identity: each file proxy equals only itself.
				if (name.equals("equals")) return Boolean.valueOf(proxy == args[0]);
				if (name.equals("hashCode")) return Integer.valueOf(System.identityHashCode(proxy));
				return null;
			}
		});
	}

	static IMarker marker(final Map attributes) {
		return (IMarker) Proxy.newProxyInstance(IMarker.class.getClassLoader(), new Class[] {IMarker.class}, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) {
				// Every setAttribute overload stores its value under its key as passed, so line
				// numbers come back as Integer objects.
				if (method.getName().equals("setAttribute")) { attributes.put(args[0], args[1]); return null; }
				// Only the two-argument form is answered: it returns the stored value, or the
				// given default when the key is absent. Every other call returns null.
				if (method.getName().equals("getAttribute") && args.length == 2)
					return attributes.containsKey(args[0]) ? attributes.get(args[0]) : args[1];
				return null;
			}
		});
	}

	@Test
	public void problemsOfAPageBecomeMarkersAndAValidPageHasNone() throws Exception {
		// The relative path resolves against the working directory, so the test must run from the
		// folder that contains 088_p3mltools.
		P3mlValidator validator = new P3mlValidator(new File("088_p3mltools/p3ml.xsd").toURI().toURL());
		final List validated = new ArrayList();
		validator.addP3mlValidationListener(new IP3mlValidationListener() {
			public void validationComplete(IFile file) {
				validated.add(file);
			}
		});

		List markers = new ArrayList();
		IFile bad = file("<?xml version=\"1.0\"?>\n<p3ml>\n <body>\n  <label text=\"a\" colour=\"red\"/>\n  <blink/>\n </body>\n</p3ml>\n", markers);
		validator.validate(bad);
		assertEquals(2, markers.size());
		Map attribute = (Map) markers.get(0), element = (Map) markers.get(1);
		assertEquals(Integer.valueOf(4), attribute.get(IMarker.LINE_NUMBER));
		assertTrue((String) attribute.get(IMarker.MESSAGE), ((String) attribute.get(IMarker.MESSAGE)).indexOf("colour") != -1);
		assertEquals(Integer.valueOf(5), element.get(IMarker.LINE_NUMBER));
		assertTrue((String) element.get(IMarker.MESSAGE), ((String) element.get(IMarker.MESSAGE)).indexOf("blink") != -1);
		// findHighestSeverity reads the markers back through the proxy's findMarkers.
		assertEquals(IMarker.SEVERITY_ERROR, P3mlParserErrorHandler.findHighestSeverity(bad));

		List none = new ArrayList();
		IFile good = file("<?xml version=\"1.0\"?>\n<p3ml><head><accesskey key=\"N\" href=\"n.p3ml\"/></head>"
				+ "<body width=\"240\"><list id=\"l\"><li label=\"one\"/></list><area><button label=\"Go\" href=\"n.p3ml\"/></area></body></p3ml>\n", none);
		validator.validate(good);
		assertEquals(none.toString(), 0, none.size());
		// A file with no markers reports info as its highest severity.
		assertEquals(IMarker.SEVERITY_INFO, P3mlParserErrorHandler.findHighestSeverity(good));

		// Added before validating the unclosed page. A count of exactly one afterwards shows the
		// old entry was removed before the new error was recorded.
		markers.add(new HashMap()); // a stale marker goes on revalidation
		IFile broken = file("<p3ml><body>", markers);
		validator.validate(broken);
		assertEquals(1, markers.size());
		assertEquals(Integer.valueOf(IMarker.SEVERITY_ERROR), ((Map) markers.get(0)).get(IMarker.SEVERITY));
		// One listener call for each of the three validate calls.
		assertEquals(3, validated.size());
	}
}
