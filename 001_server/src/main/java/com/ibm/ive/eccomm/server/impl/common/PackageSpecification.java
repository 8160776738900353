/*
 * Bundle specification for packages. The constructors fill in name, spec data and version, and the
 * no-arg form uses empty strings. display prints a package heading before the inherited output.
 */
package com.ibm.ive.eccomm.server.impl.common;

import com.ibm.ive.eccomm.server.framework.services.Config;

public class PackageSpecification extends BundleSpecification implements Cloneable {
	public PackageSpecification() {
		this("", "", "");
	}

	public PackageSpecification(String name) {
		super(name);
	}

	public PackageSpecification(String name, String specData, String version) {
		setName(name);
		setSpecData(specData);
		setVersion(version);
	}

	public Object clone() {
		return (PackageSpecification) super.clone();
	}

	public void display() {
		Config.console.println("\n-- Package Specification --");
		super.display();
	}
}
