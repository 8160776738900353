/*
 * Static checks that hand each call unchanged to org.eclipse.core.runtime.Assert, so failures and
 * return values are the platform's.
 */
package com.ibm.ive.eccomm.bde.util;

/**
 * Argument and state checks of the bundle tools; failures throw the platform's
 * unchecked exceptions (handed on to org.eclipse.core.runtime.Assert).
 */
public final class Assert {

	/**
	 * The private constructor keeps the class from being instantiated.
	 */
	private Assert() {
	}

	/**
	 * The returned boolean lets a check sit inside an expression.
	 */
	public static boolean isLegal(boolean expression) {
		return org.eclipse.core.runtime.Assert.isLegal(expression);
	}

	public static boolean isLegal(boolean expression, String message) {
		return org.eclipse.core.runtime.Assert.isLegal(expression, message);
	}

	public static void isNotNull(Object object) {
		org.eclipse.core.runtime.Assert.isNotNull(object);
	}

	public static void isNotNull(Object object, String message) {
		org.eclipse.core.runtime.Assert.isNotNull(object, message);
	}

	public static boolean isTrue(boolean expression) {
		return org.eclipse.core.runtime.Assert.isTrue(expression);
	}

	public static boolean isTrue(boolean expression, String message) {
		return org.eclipse.core.runtime.Assert.isTrue(expression, message);
	}
}
