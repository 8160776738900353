// Stand-in for the device VM's class of the same name (the device VM is not available): loads an
// image into its class loader and runs a class's main method.
package com.ibm.oti.vm;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class JxeUtil {

	public static void romImageLoad(Jxe jxe, JxeClassLoader loader) throws JxeException {
		loader.load(jxe);
	}

	/**
	 * Calls the static main(String[]) of the class; what it throws is printed.
	 */
	public static void runMainMethod(Class mainClass, String[] args) {
		try {
			Method main = mainClass.getMethod("main", new Class[] { String[].class });
			main.invoke(null, new Object[] { args });
		} catch (InvocationTargetException e) {
			e.getTargetException().printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
