package com.ibm.ive.jxe.options;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The macros of a smart linker run: names with values, written {{name}} in option values.
 * System macros are those the linker sets itself (the file being read) and those taken from
 * the environment (-macroEnv); they are not passed on as -macro options.
 */
public class MacroContainer {

	/** The options file being read, and its folder. */
	public static final String CURRENT_FILE= "jxeLink.current.file"; //$NON-NLS-1$
	public static final String CURRENT_FILE_DIR= "jxeLink.current.file.dir"; //$NON-NLS-1$

	private IEnvVarProvider fEnvProvider;
	/**
	 * Insertion order gives macroNames the order of first definition; redefining a name keeps its
	 * place.
	 */
	private Map fMacros= new LinkedHashMap();
	private Set fSystemMacros= new HashSet();

	public MacroContainer(IEnvVarProvider envProvider) {
		fEnvProvider= envProvider;
	}

	/**
	 * The system flag is left as it is, so a name first set from the environment stays a system
	 * macro.
	 */
	public void macroAdd(String name, String value) {
		fMacros.put(name, value);
	}

	/**
	 * Defines the macro with the value of the environment variable of that name.
	 */
	public void macroEnvAdd(String name) {
		// An unset variable, or no provider, defines nothing.
		String value= fEnvProvider == null ? null : fEnvProvider.getEnvironment(name);
		if (value != null) {
			fMacros.put(name, value);
			fSystemMacros.add(name);
		}
	}

	/**
	 * Sets a macro of the linker itself (null removes it).
	 */
	public void systemMacroAdd(String name, String value) {
		if (value == null) {
			fMacros.remove(name);
			fSystemMacros.remove(name);
		} else {
			fMacros.put(name, value);
			fSystemMacros.add(name);
		}
	}

	/**
	 * The value of the macro, or null.
	 */
	public String macroGet(String name) {
		return (String) fMacros.get(name);
	}

	public Iterator macroNames() {
		return fMacros.keySet().iterator();
	}

	public boolean isSystemMacro(String name) {
		return fSystemMacros.contains(name);
	}

	public void addMacros(MacroContainer other) {
		for (Iterator iter= other.macroNames(); iter.hasNext();) {
			String name= (String) iter.next();
			fMacros.put(name, other.macroGet(name));
			if (other.isSystemMacro(name)) {
				fSystemMacros.add(name);
			}
		}
	}

	/**
	 * The text with each {{name}} of a known macro replaced by its value.
	 */
	public String expand(String text) {
		// Only known names are replaced, and values are not expanded again. With x = "1",
		// "a{{x}}b{{y}}{{" gives "a1b{{y}}{{".
		if (text == null || text.indexOf("{{") < 0) { //$NON-NLS-1$
			return text;
		}
		StringBuffer result= new StringBuffer();
		int pos= 0;
		while (true) {
			int start= text.indexOf("{{", pos); //$NON-NLS-1$
			int end= start < 0 ? -1 : text.indexOf("}}", start + 2); //$NON-NLS-1$
			if (end < 0) {
				result.append(text.substring(pos));
				return result.toString();
			}
			String value= macroGet(text.substring(start + 2, end));
			result.append(text.substring(pos, start));
			result.append(value != null ? value : text.substring(start, end + 2));
			pos= end + 2;
		}
	}
}
