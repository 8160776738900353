// Stand-in for the device VM's class of the same name (the device VM is not available): loads the
// classes of an executable image once JxeUtil.romImageLoad has loaded the image into it; other
// classes come from the parent loader.
package com.ibm.oti.vm;

public class JxeClassLoader extends ClassLoader {

	private Jxe jxe;
	private Jxe loaded;

	public JxeClassLoader(ClassLoader parent, Jxe jxe) {
		super(parent);
		this.jxe = jxe;
	}

	void load(Jxe image) throws JxeException {
		if (image != jxe)
			throw new JxeException("the image is not the one this loader was made for");
		loaded = image;
	}

	protected Class findClass(String name) throws ClassNotFoundException {
		byte[] bytes = loaded == null ? null : loaded.getEntry(name.replace('.', '/') + ".class");
		if (bytes == null)
			throw new ClassNotFoundException(name);
		return defineClass(name, bytes, 0, bytes.length);
	}
}
