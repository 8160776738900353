/*
 * Writes every collected non-option argument stored under UNDEFINED_OP_SPECIFICATION in double
 * quotes, with single spaces between them and no trailing space. An empty list writes nothing.
 */
package com.ibm.ive.jxe.options;

import java.util.Iterator;
import java.util.List;

class SpecificationsSerializer implements OptionSerializer {
	
	private OptionAccess myOpts;

	public SpecificationsSerializer(OptionAccess optionAccess) {
		myOpts = optionAccess;
	}

	public void serialize(StringBuffer buffer) {
		List specs = (List)myOpts.getOptionValue("UNDEFINED_OP_SPECIFICATION"); //$NON-NLS-1$
		for (Iterator specIter = specs.iterator();specIter.hasNext();) {
			String spec = (String) specIter.next();
			buffer.append("\""); //$NON-NLS-1$
			buffer.append(spec);
			buffer.append("\""); //$NON-NLS-1$
			if (specIter.hasNext()) {
				buffer.append(" "); //$NON-NLS-1$
			}
		}
	}
}
