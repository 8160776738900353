package com.ibm.ive.midp.buildfile;

import com.ibm.ive.j9.util.PropertyLine;

/**
 * A MIDlet-n line of a JAD file: "MIDlet-n: name, icon, class".
 */
public class MIDletDescriptor extends PropertyLine {

	String name;
	String icon;
	String classname;

	public MIDletDescriptor(String name, String icon, String classname) {
		// Null parts become empty, and all parts are trimmed. The value then reads like "Game,
		// /icon.png, game.Main".
		this.name= name == null ? "" : name.trim(); //$NON-NLS-1$
		this.icon= icon == null ? "" : icon.trim(); //$NON-NLS-1$
		this.classname= classname == null ? "" : classname.trim(); //$NON-NLS-1$
		setValue(this.name + ", " + this.icon + ", " + this.classname); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * The line as a MIDlet descriptor (itself if it is one), its comments kept.
	 */
	public static MIDletDescriptor convertFrom(PropertyLine line) {
		if (line instanceof MIDletDescriptor) {
			return (MIDletDescriptor) line;
		}
		String[] parts= {"", "", ""}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		String value= line.getValue() == null ? "" : line.getValue(); //$NON-NLS-1$
		int start= 0;
		for (int i= 0; i < parts.length; i++) {
			// Only the first two commas split. The class part takes the rest of the line, commas
			// included.
			int comma= i < parts.length - 1 ? value.indexOf(',', start) : -1;
			int end= comma < 0 ? value.length() : comma;
			// Missing parts stay empty: "Game" gives the name Game, with icon and class empty.
			if (start <= value.length()) {
				parts[i]= value.substring(Math.min(start, value.length()), end);
			}
			start= end + 1;
		}
		MIDletDescriptor result= new MIDletDescriptor(parts[0], parts[1], parts[2]);
		result.setKey(line.getKey());
		// The key and the leading comment are carried over, so the rewritten line keeps its place
		// and comments.
		result.setLeadingComment(line.getLeadingComment());
		return result;
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public String getClassname() {
		return classname;
	}

	/**
	 * The text the MIDlet lists show: the value of the line.
	 */
	public String getDescription() {
		return getValue();
	}
}
