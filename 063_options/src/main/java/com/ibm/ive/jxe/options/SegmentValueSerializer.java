package com.ibm.ive.jxe.options;

/**
 * Serializer for SegmentValues
 */
class SegmentValueSerializer implements ObjectSerializer {

	String myOpt;
	
	SegmentValueSerializer(String optName) {
		myOpt = optName;
	}
	
	/**
	 * Each segment with an address is written as "i=0x<hex>" followed by "\n-<opt> ", so the next
	 * value starts a new option. Returns false and writes nothing when the values are not set or
	 * hold no address.
	 */
	public boolean serialize(Object object, StringBuffer buffer) {
		SegmentValues myValues = (SegmentValues) object;
		if (myValues.isSet()) {
			int start = buffer.length();
			for (int i = 0; i < myValues.getAdresses().length; i++) {
				if (myValues.getAdresses()[i] != -1) {
					buffer.append(i);
					buffer.append("=0x");
					buffer.append(Long.toHexString(myValues.getAdresses()[i]));
					buffer.append('\n');
					buffer.append('-');
					buffer.append(myOpt);
					buffer.append(' ');
				}
			}
			if (myValues.adressIsSet()) {
				buffer.append("0x");
				buffer.append(Long.toHexString(myValues.getAdress()));
			} else {
				// drop the trailing "\n-<opt> " separator
				if (buffer.length() > start) {
					buffer.delete(buffer.length() - 3 - myOpt.length(), buffer.length());
				}
			}
			return buffer.length() > start;
		}
		return false;
	}

}
