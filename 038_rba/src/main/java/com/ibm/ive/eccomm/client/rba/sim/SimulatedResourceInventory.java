/*
 * Writes a gateway resource inventory as two Key elements of Attribute entries: a network key with
 * the local host name and IP address, and a hardware key with type, model, version and station id
 * read through the activator's getProperty. The activator must be started, since those property
 * lookups go through its bundle context.
 */
package com.ibm.ive.eccomm.client.rba.sim;

import com.ibm.ive.eccomm.client.rba.RBAActivator;
import com.ibm.ive.eccomm.client.rba.ResourceInventory;
import com.ibm.osg.smf.Constants;

import java.io.PrintWriter;
import java.net.InetAddress;

/**
 *
 * A (fake) resource inventory for a gateway.
 *
 */
public class SimulatedResourceInventory implements ResourceInventory, Constants
{
	private SimulatedResourceInventory()
	{
		super();		
	}

	private RBAActivator serviceManager;
	
	public SimulatedResourceInventory(RBAActivator serviceManager)
	{
		this();
		this.serviceManager = serviceManager;
	}

	/**
	 * Emits one Attribute element with its type, name and value; a null value is printed by
	 * PrintWriter as the text null, as happens when a hardware property is not set.
	 */
	private void writeAttribute(PrintWriter out, String name, String type, String value)
	{
		out.print("<Attribute Type=\"");
		out.print(type);
		out.println("\"><AttributeName>");
		out.print(name);
		out.println("</AttributeName><AttributeValue>");
		out.print(value);
		out.println("</AttributeValue></Attribute>");
	}

	public void writeTo(PrintWriter out)
	{		
		out.println("<Key><KeyName>com.ibm.ive.eccomm.net</KeyName>");
		out.println("<Attribute Type=\"Integer\"><AttributeName/><AttributeValue>0</AttributeValue></Attribute>");
		InetAddress address=null;
		// If the local host lookup fails, the exception is swallowed and the network key is closed
		// with only its leading attribute.
		try {
			address = InetAddress.getLocalHost();
			writeAttribute(out,"hostname", "String", address.getHostName());
			writeAttribute(out,"ipAddress", "String", address.getHostAddress());
		} catch (Exception e) {};
		out.println("</Key>");
		out.println("<Key><KeyName>com.ibm.ive.eccomm.hardware</KeyName>");
		out.println("<Attribute Type=\"Integer\"><AttributeName/><AttributeValue>0</AttributeValue></Attribute>");
		writeAttribute(out, "type",
			"String", serviceManager.getProperty("com.ibm.osg.smf.hardware.type"));
		writeAttribute(out, "model",
			"String", serviceManager.getProperty("com.ibm.osg.smf.hardware.model"));
		writeAttribute(out, "version",
			"String", serviceManager.getProperty("com.ibm.osg.smf.hardware.version"));
		writeAttribute(out, "id",
			"String", serviceManager.getProperty("com.ibm.osg.smf.stationid"));

		out.println("</Key>");
	}
}
