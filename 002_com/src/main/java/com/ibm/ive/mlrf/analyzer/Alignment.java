/*
 * Maps alignment keywords to the IPosition codes and back, with one pair of converters for
 * horizontal alignment and one for vertical alignment.
 */
package com.ibm.ive.mlrf.analyzer;

import com.ibm.ive.mlrf.apis.IPosition;

abstract public class Alignment {

	public final static String LEFT_ST = "LEFT";
	public static final String CENTER_ST = "CENTER";
	public static final String RIGHT_ST = "RIGHT";
	
	public final static String TOP_ST = "TOP";
	public static final String MIDDLE_ST = "MIDDLE";
	public static final String BOTTOM_ST = "BOTTOM";
	
	/**
	 * The input is upper-cased before matching, so case is ignored: "Right" gives IPosition.RIGHT,
	 * while an unknown word such as "justify" falls back to LEFT.
	 */
	public static short convertHAlignment(String alignment) {
		alignment = alignment.toUpperCase();
		
		if (alignment.equals(LEFT_ST)) {
			return IPosition.LEFT;
		} else if (alignment.equals(RIGHT_ST)) {
			return IPosition.RIGHT;
		} else if (alignment.equals(CENTER_ST)) {
			return IPosition.CENTER;
		} else {
			return IPosition.LEFT;
		}
	}	
	
	/**
	 * Unknown words fall back to TOP, for example "baseline".
	 */
	public static short convertVAlignment(String alignment) {
		alignment = alignment.toUpperCase();

		if (alignment.equals(TOP_ST)) {
			return IPosition.TOP;
		} else if (alignment.equals(BOTTOM_ST)) {
			return IPosition.BOTTOM;
		} else if (alignment.equals(MIDDLE_ST)) {
			return IPosition.MIDDLE;
		} else {
			return IPosition.TOP;
		}
	}	
	
	/**
	 * In this direction any code other than LEFT or RIGHT yields CENTER, so an unknown code does
	 * not round-trip the way an unknown word does.
	 */
	public static String convertHAlignment(int alignment) {
		switch (alignment) {
		case IPosition.LEFT:
			return LEFT_ST;
		case IPosition.RIGHT:
			return RIGHT_ST;
		default:
			return CENTER_ST;
		}
	}
	
	/**
	 * Any code other than TOP or BOTTOM yields MIDDLE.
	 */
	public static String convertVAlignment(int alignment) {
		switch (alignment) {
		case IPosition.TOP:
			return TOP_ST;
		case IPosition.BOTTOM:
			return BOTTOM_ST;
		default:
			return MIDDLE_ST;
		}
	}	
}
