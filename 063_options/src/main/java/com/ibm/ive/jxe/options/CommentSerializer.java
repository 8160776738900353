/*
 * Writes every entry of the "#" list option on its own line; unlike the other serializers, it
 * appends a newline after each entry itself.
 */
package com.ibm.ive.jxe.options;

import java.util.Iterator;

class CommentSerializer implements OptionSerializer {
	private OptionAccess options;

	public CommentSerializer(OptionAccess options) {
		this.options = options;
	}

	public void serialize(StringBuffer buffer) {
		Iterator commentIter = options.getListOptionValue("#").iterator();
		while (commentIter.hasNext()) {
			buffer.append((String) commentIter.next());
			buffer.append("\n");
		}
	}
}
