package com.ibm.ive.jxe.options;

/**
 * The value of a parsed option and the index of the last command line argument it used.
 */
public class ParseResult {

	private Object fResult;
	/**
	 * Index into the command line arguments of the last one this option used.
	 */
	private int fLastArg;

	public ParseResult(Object result, int lastArg) {
		fResult= result;
		fLastArg= lastArg;
	}

	public Object getResult() {
		return fResult;
	}

	public int getLastArg() {
		return fLastArg;
	}
}
