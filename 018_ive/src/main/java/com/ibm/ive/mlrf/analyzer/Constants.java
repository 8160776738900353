/*
 * String tag and attribute names shared by the analyzers, plus the three values that
 * getBooleanAttribute treats as true.
 */
package com.ibm.ive.mlrf.analyzer;

/**
 * Constants for The MLRF analyzer
 */
interface Constants {
	String MLRF_Tag = "mlrf";

	String TARGET = "target";
	String RSCBASE = "rscbase";
	String FONT = "font";
	String DEFAULT = "default";
	String ID = "id";
	String ROOT = "root";
	String SRC = "src";
	String UI = "ui";
		
	String V_ON = "on";
	String V_TRUE  = "true";
	String V_YES   = "yes";
	
}
