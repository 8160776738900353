/*
 * Bundle specification for services. The constructors fill in name, spec data and version, and the
 * no-arg form uses empty strings. display prints a service heading before the inherited output.
 */
package com.ibm.ive.eccomm.server.impl.common;

import com.ibm.ive.eccomm.server.framework.services.Config;

public class ServiceSpecification extends BundleSpecification implements Cloneable {
	public ServiceSpecification() {
		this("", "", "");
	}

	public ServiceSpecification(String name) {
		super(name);
	}

	public ServiceSpecification(String name, String specData, String version) {
		setName(name);
		setSpecData(specData);
		setVersion(version);
	}

	public Object clone() {
		return (ServiceSpecification) super.clone();
	}

	public void display() {
		Config.console.println("\n-- Service Specification --");
		super.display();
	}
}
