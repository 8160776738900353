package com.ibm.ive.wsdd.forms.builder;

/**
 * Sizing rule for a SimpleGridLayout row or column: FIXED uses size pixels, LARGEST_CHILD fits the
 * biggest child, and RELATIVE takes a size-weighted share of the leftover space.
 */
public class RowInfo {
	
	public static final int RELATIVE = 0;
	public static final int LARGEST_CHILD = 1;
	public static final int FIXED = 2;
	
	int size = 1;
	int type = RELATIVE;
	
	public RowInfo(int size, int type) {
		this.size = size;
		this.type = type;
	}
	
	public static RowInfo createGrowing(int size) {
		return new RowInfo(size, RELATIVE);
	}
	
	public static RowInfo createDefault() {
		return new RowInfo(1, LARGEST_CHILD);
	}
	
	public static RowInfo createFixed(int size) {
		return new RowInfo(size, FIXED);
	}

}
