package com.ibm.osg.smf.ide;

import com.ibm.osg.smf.SMF;
import com.ibm.osg.smf.platform.Platform;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * Starts the IDE agent on the port the property com.ibm.osg.smf.ide.port names (the IDE's
 * default client port 1457 when unset).
 */
public class IdeAgentActivator implements BundleActivator {
	public static final String PORT_PROPERTY = "com.ibm.osg.smf.ide.port";
	protected IdeAgent agent;

	public void start(BundleContext context) throws Exception {
		String port = context.getProperty(PORT_PROPERTY);
		// A port property that is not a number makes Integer.valueOf throw, so start fails.
		agent = new IdeAgent(new SMF(context), new Platform(), Integer.valueOf(port == null ? "1457" : port));
	}

	public void stop(BundleContext context) throws Exception {
		// The server is stopped before the agent is dropped.
		agent.getServer().stopServer();
		agent = null;
	}
}
