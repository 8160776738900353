/*
 * Writes a StringOption in double quotes only when it was set explicitly to a non-empty value;
 * defaults and implicit values are never written.
 */
package com.ibm.ive.jxe.options;

class StringOptionSerializer implements ObjectSerializer {
	public boolean serialize(Object object, StringBuffer buffer) {
		StringOption opt = (StringOption)object;
		boolean shouldserialize = opt.isSet() && opt.getValue().length()>0;	
		if (shouldserialize){
			buffer.append("\""); //$NON-NLS-1$
			buffer.append(opt.getValue());
			buffer.append("\""); //$NON-NLS-1$
		}
		return shouldserialize;
	}

}
