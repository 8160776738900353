package com.ibm.ive.eccomm.bde.server.launching;

import static org.junit.Assert.assertTrue;

import com.ibm.ive.eccomm.bde.ui.server.launching.LocalServerOptionsTab;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants;
import org.junit.Test;

/**
 * The local server launch: the options the server options tab stores become system properties of
 * the server's VM, next to the VM arguments the user gave.
 */
public class LocalServerLaunchUtilsTest {

	/** A launch configuration that keeps the attributes set on it */
	static ILaunchConfigurationWorkingCopy config() {
		// Only setAttribute and the two-argument getAttribute work here; any other call is
		// answered with its second argument.
		final Map attributes = new HashMap();
		return (ILaunchConfigurationWorkingCopy) Proxy.newProxyInstance(LocalServerLaunchUtilsTest.class.getClassLoader(),
				new Class[] {ILaunchConfigurationWorkingCopy.class}, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						if (method.getName().equals("setAttribute"))
							return attributes.put(args[0], args[1]);
						// getAttribute(name, default)
						return attributes.containsKey(args[0]) ? attributes.get(args[0]) : args[1];
					}
				});
	}

	/** A launch configuration whose attributes are only the given VM arguments */
	static ILaunchConfigurationWorkingCopy config(String vmArguments) {
		ILaunchConfigurationWorkingCopy config = config();
		config.setAttribute(IJavaLaunchConfigurationConstants.ATTR_VM_ARGUMENTS, vmArguments);
		return config;
	}

	@Test
	public void serverOptionsBecomeSystemProperties() throws Exception {
		ILaunchConfigurationWorkingCopy config = config();
		new LocalServerOptionsTab().setDefaults(config);
		// The user's VM arguments already name port 80; the tab's option below must replace it.
		config.setAttribute(IJavaLaunchConfigurationConstants.ATTR_VM_ARGUMENTS, "-Xmx64m -Dorg.osgi.service.http.port=80");
		// The attribute key is the option's own "-D...=" prefix.
		config.setAttribute("-Dorg.osgi.service.http.port=", "8081");

		// Padding with spaces lets each indexOf match whole arguments, the first and the last
		// included.
		String args = " " + LocalServerLaunchUtils.getVMArguments(config) + " ";
		assertTrue(args, args.indexOf(" -Xmx64m ") >= 0);
		assertTrue(args, args.indexOf(" -Dorg.osgi.service.http.port=8081 ") >= 0);
		// The trailing space tells port 80 apart from 8081.
		assertTrue(args, args.indexOf("port=80 ") < 0);
		// These come from the tab's defaults.
		assertTrue(args, args.indexOf(" -Dcom.ibm.ive.eccomm.server.context.names=/smf ") >= 0);
		assertTrue(args, args.indexOf(" -Dcom.ibm.osg.smf.bd.initialUser=Admin ") >= 0);
		assertTrue(args, args.indexOf(" -Dcom.ibm.osg.smf.bd.initialUserPassword=Admin ") >= 0);
	}

	/** VM arguments given one per line: the port given on the second line is replaced, not kept beside the option */
	@Test
	public void serverOptionsReplaceVmArgumentsGivenOnSeparateLines() throws Exception {
		// Without the tab's defaults the port comes out as 8080, and the newline between the
		// arguments is kept.
		String args = LocalServerLaunchUtils.getVMArguments(config("-Xmx64m\n-Dorg.osgi.service.http.port=80")) + " ";
		assertTrue(args, args.indexOf("port=80 ") < 0);
		assertTrue(args, args.startsWith("-Xmx64m\n-Dorg.osgi.service.http.port=8080 "));
	}

	/** A quote the user left open in the VM arguments still lets the server options be added */
	@Test
	public void serverOptionsAreAddedAfterAnUnclosedQuote() throws Exception {
		// The quote is never closed.
		String args = LocalServerLaunchUtils.getVMArguments(config("-Xmx64m \"-Dtitle=my server"));
		assertTrue(args, args.indexOf(" -Dorg.osgi.service.http.port=8080 ") >= 0);
	}
}
