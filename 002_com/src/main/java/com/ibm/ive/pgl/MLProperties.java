/*
 * Holds process-wide settings, loaded once either through init from a stream or lazily from the
 * resource ml.properties next to this class. A missing or unreadable resource falls back to an
 * empty set. getIntProperty parses values and falls back to a default when a value is absent or
 * malformed. The class also records which UI toolkit is targeted, as an index into the Targets
 * name table, with -1 meaning unset.
 */
package com.ibm.ive.pgl;

import com.ibm.ive.pgl.internal.PGLMsg;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class MLProperties {
	private static Properties properties;
	private static short TargetedUI = -1;
	
	public static final short Target_Awt = 0;
	public static final short Target_Swt = 1;
	public static final short Target_Egfx = 2;
	public static final short Target_MicroView = 3;
	public static final short Target_Bmg = 4;

	/**
	 * The positions match the Target_* constants, and getTargetIDFor depends on this order.
	 */
	protected static String[] Targets = new String[] {"AWT", "SWT", "EGFX","MicroView", "BMG"};
	
	public static void init (InputStream is) throws IOException {
		Properties newProps = new Properties();
		newProps.load(is);
		// The field is replaced only after load succeeds, so a failed load keeps the previous set.
		properties = newProps;
	}
	public static String getProperty (String prop, String defaultValue) {
		// Loads the properties lazily if they were not initialized yet
		return (getProperties().getProperty(prop, defaultValue));
	}

	/**
	 * 
	 * @return null if the properties could not be initialized.
	 */
	public static Properties getProperties(){
		// The first successful load fixes the set; later calls return the same object.
		if(properties != null){
			return(properties);
		} else{
			try{
				Class thisClass = Class.forName("com.ibm.ive.pgl.MLProperties");
				InputStream is = thisClass.getResourceAsStream("ml.properties");
				if (is == null) {
					MLProperties.properties = new Properties();
					return(properties);
				}
				try{
					MLProperties.init(is);
					is.close();
				}
				catch(IOException _e){
					MLProperties.properties = new Properties();
				}
			}
			catch(ClassNotFoundException _e){
			}
			// This is null only when the class lookup failed.
			return(properties);
		}
		
	}
	
	public static int getIntProperty (String name, int defaultValue) {
		// Example: "12" gives 12, while "abc" or an absent key gives defaultValue.
		String sval = MLProperties.getProperty(name, null);
		if (sval == null) {
			return defaultValue;
		}
		try {
			return Integer.parseInt(sval);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}
	
	public static short getTargetedUI() {
		return TargetedUI;
	}
	public static void setTargetedUI(short ui) {
		TargetedUI = ui;
	}
	public static String getTargetedUIAsString() {
		try {
			// While the target is unset at -1, indexing throws and the localized unknown label is
			// returned.
			return Targets[TargetedUI];
		} catch (IndexOutOfBoundsException e) {
			return PGLMsg.NLS.getString("Unknown_UI_1");
		}
	}
	public static boolean isTargeting(String ui) {
		if (TargetedUI == getTargetIDFor(ui)) {
			return true;
		}
		return false;
	}
	public static short getTargetIDFor(String ui) {
		// Matching ignores case, so "swt" gives 1; an unknown name gives -1, which makes
		// isTargeting true for that name while no target is set.
		String uiuc = ui.toUpperCase();
		for (short i = 0; i < Targets.length; i++) {
			if (Targets[i].toUpperCase().equals(uiuc)) {
				return i;
			}
		}
		return -1;
	}
}
