/*
 * Checked exception for tracing failures; Tracer rethrows collector errors as this, carrying their
 * message text.
 */
package com.ibm.ive.analyzer.tracing;

public class TracingException extends Exception {
	public TracingException(){
		super();
	}
	public TracingException(String s){
		super(s);
	}
}
