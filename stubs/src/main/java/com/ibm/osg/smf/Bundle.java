/*
 * Stand-in for the device framework's own bundle type (framework internal), which adds the bundle's
 * metadata to the standard bundle. of() gives that view of any framework's bundle: the standard
 * calls go to the bundle itself; the metadata is read off the bundle's location - "bundleKey", the
 * server's URI of a bundle installed from it ("smfbd:/<name>", see smfbd.BundleKeys),
 * "jxe", whether the bundle is a .jxe image, and "prereq", whether it was installed as a
 * prerequisite of another.
 */
package com.ibm.osg.smf;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Dictionary;
import java.util.Hashtable;

import org.osgi.framework.BundleException;

public interface Bundle extends org.osgi.framework.Bundle {

	public Object getMetadata() throws BundleException;

	public static Bundle of(final org.osgi.framework.Bundle bundle) {
		if (bundle instanceof Bundle)
			return (Bundle)bundle;
		return (Bundle)Proxy.newProxyInstance(Bundle.class.getClassLoader(), new Class[] {Bundle.class},
			new InvocationHandler() {
				public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
					if (method.getName().equals("getMetadata") && method.getParameterTypes().length == 0)
						return metadata(bundle);
					if (method.getName().equals("equals") && args != null && args.length == 1)
						return Boolean.valueOf(args[0] == proxy || bundle.equals(args[0]));
					try {
						return method.invoke(bundle, args);
					} catch (InvocationTargetException e) {
						throw e.getTargetException();
					}
				}
			});
	}

	static Dictionary metadata(org.osgi.framework.Bundle bundle) {
		Hashtable metadata = new Hashtable();
		String location = bundle.getLocation();
		if (location != null) {
			String key = com.ibm.osg.smf.smfbd.BundleKeys.get(location);
			if (key != null)
				metadata.put("bundleKey", key);
			else if (location.startsWith("smfbd:"))
				metadata.put("bundleKey", location.substring(location.startsWith("smfbd:/") ? 7 : 6));
			metadata.put("jxe", String.valueOf(location.endsWith(".jxe")));
			metadata.put("prereq", String.valueOf(com.ibm.osg.smf.smfbd.BundleKeys.isPrereq(location)));
		}
		return metadata;
	}
}
