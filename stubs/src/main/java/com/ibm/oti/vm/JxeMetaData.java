// Stand-in for the device VM's class of the same name (the device VM is not available): the
// descriptive data of an executable image. In this stand-in its data comes from the image's
// META-INF/JXE.MF: startupClass, jxeName, and uuid, description and versionName (named as the
// linker options are). Images hold class files of this host, so the int size is 32 and the byte
// order is the host's.
package com.ibm.oti.vm;

import java.nio.ByteOrder;
import java.util.Properties;

public class JxeMetaData {

	private Properties info;

	JxeMetaData(Properties info) {
		this.info = info;
	}

	public String getStartupClass() {
		return info.getProperty("startupClass");
	}

	public String getJxeName() {
		return info.getProperty("jxeName");
	}

	public String getUuid() {
		return info.getProperty("uuid");
	}

	public String getDescription() {
		return info.getProperty("description");
	}

	public String getVersion() {
		return info.getProperty("versionName");
	}

	public int getIntSize() {
		return 32;
	}

	public boolean isBigEndian() {
		return ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN;
	}
}
