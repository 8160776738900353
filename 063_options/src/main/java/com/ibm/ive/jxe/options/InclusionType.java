/*
 * Provides four shared instances, one each for class, method, field and resource, each tagged with
 * a byte that indexes both the instance array and the name array. parseType maps a name back to
 * its instance, and getInclusionTypes walks the instances in order.
 */
package com.ibm.ive.jxe.options;

import java.util.Iterator;

public class InclusionType {
    public static final byte classTypeNum = 0;
    public static final byte methodTypeNum = 1;
    public static final byte fieldTypeNum = 2;
    public static final byte resourceTypeNum = 3;

	private byte myType;
	private InclusionType(byte type){
		myType = type;
	}
	
	/**
	 * Must come before the public fields below, because static initializers run in text order and
	 * those fields read from this array; index i holds the instance whose number is i.
	 */
	private static InclusionType _allTypes[] = {new InclusionType(classTypeNum),new InclusionType(methodTypeNum),new InclusionType(fieldTypeNum),new InclusionType(resourceTypeNum)};
	public static InclusionType classType = _allTypes[classTypeNum];
	public static InclusionType methodType = _allTypes[methodTypeNum];
	public static InclusionType fieldType = _allTypes[fieldTypeNum];
	public static InclusionType resourceType = _allTypes[resourceTypeNum];
	private static String _typeNames[] = {"class","method","field","resource"};
	
	public static InclusionType parseType(String typeName){
		for (int i = 0 ; i < _typeNames.length ; i++ ){
			if (_typeNames[i].equals(typeName))
				return _allTypes[i];
		}
		return null;
	}
	public String toString(){
		return _typeNames[myType];
	}
	
    public byte getVal(){
    	return myType;
    }
         	
	private static class InclusionIterator implements Iterator{
		private int maxVal ;
		private int i = 0;
		
		InclusionIterator(boolean resourceAllowed){

			// Resource sits last, so taking one off the length stops after field:
			// getInclusionTypes(false) yields class, method, field.
			maxVal = resourceAllowed ? _allTypes.length : _allTypes.length - 1;
		}
		
		public boolean hasNext() {
			if (i < maxVal)
				return true;
			else
				return false;
		}

		public Object next() {
			return _allTypes[i++];
		}

		public void remove() {
			throw new UnsupportedOperationException();
		}
	}
	
	public static Iterator getInclusionTypes(boolean resourceAllowed){
		return new InclusionIterator(resourceAllowed);
	}
}
