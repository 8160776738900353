package com.ibm.ive.wsdd.util;

import java.util.Map;

/**
 * One key/value pair of an IdentityHashtable; setting its value writes through to the table.
 */
public class IdentityHashtableEntry implements Map.Entry {

	private IdentityHashtable fTable;
	private Object fKey;
	private Object fValue;

	IdentityHashtableEntry(IdentityHashtable table, Object key, Object value) {
		fTable= table;
		fKey= key;
		fValue= value;
	}

	public Object getKey() {
		return fKey;
	}

	public Object getValue() {
		return fValue;
	}

	public Object setValue(Object value) {
		Object old= fValue;
		fValue= value;
		// The table is updated too, so the new value is not lost with this snapshot entry. A key
		// removed from the table since the snapshot is put back.
		fTable.put(fKey, value);
		return old;
	}
}
