/*
 * Stand-in for the device framework's console (framework internal), the activator of the console
 * bundle: reads command lines on the framework's standard input and hands each to the
 * CommandProvider service that has a public "_<command>(CommandInterpreter)" method (the words
 * after the command are its arguments, the output goes to standard output); "help" prints the
 * providers' help.
 */
package com.ibm.osg.smf.console;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.StringTokenizer;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class Console implements BundleActivator, Runnable, CommandInterpreter {
	protected BundleContext context;
	protected BufferedReader in;
	protected StringTokenizer args;

	public void start(BundleContext context) {
		this.context = context;
		in = new BufferedReader(new InputStreamReader(System.in));
		Thread thread = new Thread(this, "Console");
		thread.setDaemon(true);
		thread.start();
	}

	public void stop(BundleContext context) {
		this.context = null;
	}

	public void run() {
		try {
			for (String line; (line = in.readLine()) != null && context != null;)
				execute(line);
		} catch (IOException e) {
		}
	}

	protected void execute(String line) {
		args = new StringTokenizer(line);
		if (!args.hasMoreTokens())
			return;
		String command = args.nextToken();
		ServiceReference[] refs = null;
		try {
			refs = context.getServiceReferences(CommandProvider.class.getName(), null);
		} catch (Exception e) {
		}
		for (int i = 0; refs != null && i < refs.length; i++) {
			Object provider = context.getService(refs[i]);
			try {
				if (command.equals("help")) {
					println(((CommandProvider)provider).getHelp());
					continue;
				}
				Method m = provider.getClass().getMethod("_" + command, new Class[] {CommandInterpreter.class});
				m.setAccessible(true);
				m.invoke(provider, new Object[] {this});
				return;
			} catch (NoSuchMethodException e) {
			} catch (InvocationTargetException e) {
				printStackTrace(e.getTargetException());
				return;
			} catch (Exception e) {
				printStackTrace(e);
				return;
			} finally {
				context.ungetService(refs[i]);
			}
		}
		if (!command.equals("help"))
			println("Unknown command: " + command);
	}

	public String nextArgument() {
		return args.hasMoreTokens() ? args.nextToken() : null;
	}

	public void print(Object o) {
		System.out.print(o);
		System.out.flush();
	}

	public void println() {
		System.out.println();
	}

	public void println(Object o) {
		System.out.println(o);
	}

	public void printStackTrace(Throwable t) {
		t.printStackTrace(System.out);
	}
}
