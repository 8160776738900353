/*
 * Serializes each list item through the ObjectSerializer as a "-name value" line, with newlines
 * between the lines, and leaves out any item the serializer declines.
 */
package com.ibm.ive.jxe.options;

import java.util.Iterator;
import java.util.List;

/**
 * Writes a list option: one "-name value" line per item.
 */
class ListSerializer implements OptionSerializer {

	private String fOptName;
	private List fList;
	private ObjectSerializer fSerializer;

	public ListSerializer(String optName, List list, ObjectSerializer serializer) {
		fOptName= optName;
		fList= list;
		fSerializer= serializer;
	}

	public void serialize(StringBuffer buffer) throws InvalidOptionException {
		boolean first= true;
		for (Iterator iter= fList.iterator(); iter.hasNext();) {
			int start= buffer.length();
			if (!first) {
				buffer.append('\n');
			}
			buffer.append('-').append(fOptName).append(' ');
			try {
				if (fSerializer.serialize(iter.next(), buffer)) {
					first= false;
				} else {
					// A declined item's "-name " prefix and its separating newline are removed.
					// first stays unchanged, so the next kept item gets no stray leading newline.
					buffer.delete(start, buffer.length());
				}
			} catch (InvalidOptionParameterException e) {
				throw new InvalidOptionException(fOptName, e);
			}
		}
	}
}
