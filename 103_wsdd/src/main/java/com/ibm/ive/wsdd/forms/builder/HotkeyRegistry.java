package com.ibm.ive.wsdd.forms.builder;

import com.ibm.ive.wsdd.forms.controls.ControlUtil;
import com.ibm.ive.wsdd.util.CharSet;

/**
 * Assigns keyboard mnemonics to labels so that no two labels share one. Keys are compared
 * case-insensitively by lowercasing, and only the candidate characters (letters and digits by
 * default) can be chosen. A label is marked by inserting '&' before its chosen character.
 */
public class HotkeyRegistry {
	
	private CharSet reservedKeys = new CharSet();
	private CharSet potentialKeys = new CharSet();

	public HotkeyRegistry() {
		setPotentialKeys("abcdefghijklmnopqrstuvwxyz1234567890");
	}
	
	/**
	 * Adds to the candidate set rather than replacing it, so calling it after the constructor
	 * widens the defaults.
	 */
	public void setPotentialKeys(String keys) {
		int len = keys.length();
		for (int idx = 0; idx < len; idx++)
			potentialKeys.add(Character.toLowerCase(keys.charAt(idx)));
	}
	
	public void reserve(char toReserve) {
		reservedKeys.add(Character.toLowerCase(toReserve));
	}
	
	public void release(char toRelease) {
		reservedKeys.remove(Character.toLowerCase(toRelease));
	}
	
	public boolean isReserved(char toCheck) {
		return reservedKeys.contains(Character.toLowerCase(toCheck));
	}
	
	public String resolveAndReserve(String label) {
		String result = resolveHotkey(label);
		char key = ControlUtil.getHotkey(result);
		reserve(key);
		return result;
	}
	
	/**
	 * A label whose own hotkey is still free is kept as it is. Otherwise the marker is stripped
	 * and the first free candidate character gets the '&'. For example, with 'n' reserved, "Name"
	 * becomes "N&ame" because 'N' lowercases to the reserved 'n'. When nothing is free the
	 * original label is returned unchanged.
	 */
	public String resolveHotkey(String label) {
		char oldKey = ControlUtil.getHotkey(label);
		String readableString;
		// A zero character from ControlUtil.getHotkey is taken to mean the label has no hotkey
		// yet.
		if (oldKey != (char)0) {
			if (!isReserved(oldKey))
				return label;
			else
				readableString = ControlUtil.getReadableLabel(label);
		} else {
			readableString = label;
		}
	
		for (int idx = 0; idx < readableString.length(); idx++) {
			char testChar = readableString.charAt(idx);
			if (isPotentialHotkey(testChar) && !isReserved(testChar)) {
				// we found a match!
				StringBuffer tempBuf = new StringBuffer();
				tempBuf.append(readableString.substring(0, idx));
				tempBuf.append('&');
				tempBuf.append(readableString.substring(idx, readableString.length()));
				return tempBuf.toString();
			}
		}
		
		// guess there isn't a match.
		return label;
	}
	
	private boolean isPotentialHotkey(char testChar) {
		return potentialKeys.contains(Character.toLowerCase(testChar));
	}
	
}
