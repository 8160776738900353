package com.ibm.ive.pgl;

/**
 * Console logging switched per level by public static flags that any code may toggle at run time;
 * by default trace output is off.
 */
public class Log {
	public static boolean DisplayLog = true;
	public static boolean TraceLog = false;
	public static boolean ErrorLog = true;

	public static final boolean DEBUG_MODE = false;
/**
 * Prints a log message if DisplayLog is enabled.
 * @param message java.lang.String
 */
public static void println(String message) {
	if (DisplayLog){
		System.out.print("MLLog>>");
		System.out.println(message);
	}	
}
/**
 * Prints a trace message if TraceLog is enabled.
 *
 * @param message java.lang.String
 */
public static void traceln(String message) {
	if (TraceLog) {
		System.out.print("MLTrace>>");
		System.out.println(message);
	}
}
/**
 * Prints an error message if ErrorLog is enabled.
 *
 * @param message java.lang.String
 */
public static void errorln(String message) {
	if (ErrorLog) {
		System.out.print("MLError>>");
		System.out.println(message);
	}
}
}
