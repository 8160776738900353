/*
 * Fixed set of three condition kinds, class, method and field, each a shared instance. Each
 * instance's byte number indexes both _allTypes and _typeNames, which keeps parseType, toString
 * and getConditionVal consistent.
 */
package com.ibm.ive.jxe.options;

import java.util.Iterator;

public class ConditionType {

	public static final byte classTypeNum = 0;

	public static final byte methodTypeNum = 1;

	public static final byte fieldTypeNum = 2;

	private byte myType;

	private ConditionType(byte type) {
		super();
		myType = type;
	}

	/**
	 * _allTypes must stay declared before classType, methodType and fieldType, because static
	 * initializers run in textual order and those fields read from this array.
	 */
	private static ConditionType _allTypes[] = { new ConditionType(classTypeNum),
			new ConditionType(methodTypeNum), new ConditionType(fieldTypeNum) };

	public static ConditionType classType = _allTypes[classTypeNum];

	public static ConditionType methodType = _allTypes[methodTypeNum];

	public static ConditionType fieldType = _allTypes[fieldTypeNum];

	private static String _typeNames[] = { "class", "method", "field" };

	/**
	 * Matches names exactly and case-sensitively; an unknown name gives null.
	 */
	public static ConditionType parseType(String typeName) {
		for (int i = 0; i < _typeNames.length; i++) {
			if (_typeNames[i].equals(typeName)) {
				return _allTypes[i];
			}
		}
		return null;
	}

	public String toString() {
		return _typeNames[myType];
	}

	/**
	 * Get an iterator through the ConditionTypes.
	 */
	public static Iterator getConditionTypes() {
		return new Iterator() {
			private int i = 0;

			public boolean hasNext() {
				if (i < _allTypes.length)
					return true;
				else
					return false;
			}

			// next does not check hasNext, so calling it past the third element throws
			// ArrayIndexOutOfBoundsException; remove does nothing.
			public Object next() {
				return _allTypes[i++];
			}

			public void remove() {
			}
		};
	}

	public byte getConditionVal() {
		return myType;
	}

}
