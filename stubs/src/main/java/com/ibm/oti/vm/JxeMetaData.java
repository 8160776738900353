// Stand-in for the device VM's class of the same name (the device VM is not available): the
// descriptive data of an executable image. In this stand-in an image is a jar; its data comes from
// the manifest: Main-Class (startup class), Implementation-Title (name), Implementation-Version
// (version), Jxe-Uuid and Jxe-Description. Images hold class files of this host, so the int size is
// 32 and the byte order is the host's.
package com.ibm.oti.vm;

import java.nio.ByteOrder;
import java.util.jar.Attributes;

public class JxeMetaData {

	private Attributes attributes;

	JxeMetaData(Attributes attributes) {
		this.attributes = attributes == null ? new Attributes() : attributes;
	}

	public String getStartupClass() {
		return attributes.getValue(Attributes.Name.MAIN_CLASS);
	}

	public String getJxeName() {
		return attributes.getValue(Attributes.Name.IMPLEMENTATION_TITLE);
	}

	public String getUuid() {
		return attributes.getValue("Jxe-Uuid");
	}

	public String getDescription() {
		return attributes.getValue("Jxe-Description");
	}

	public String getVersion() {
		return attributes.getValue(Attributes.Name.IMPLEMENTATION_VERSION);
	}

	public int getIntSize() {
		return 32;
	}

	public boolean isBigEndian() {
		return ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN;
	}
}
