package com.ibm.jface.old;

/**
 * Informs listeners about a change of an IElement
 *  of the domain model.
 */
public class DomainEvent {
	/**
	 * The low 8 bits hold the base type; REVEAL and SELECT are flag bits above them.
	 */
	protected int fType;
	public static final int UNKNOWN=0;
	public static final int INSERT=1;
	public static final int REMOVE=2;
	public static final int STRUCTURE_CHANGE=3;
	public static final int NON_STRUCTURE_CHANGE=4;
	/**
	 * With the flags, INSERT_REVEAL_SELECT is 1|256|512 = 769, and getType() gives back 1.
	 */
	public static final int MASK=0xff;
	public static final int REVEAL=1<<8;	
	public static final int SELECT=2<<8;	
	public static final int INSERT_REVEAL=INSERT|REVEAL;
	public static final int INSERT_REVEAL_SELECT=INSERT|REVEAL|SELECT;
	
	protected String[] fProperties;
	protected IElement fChild;
	protected IElement fParent;

public DomainEvent(int t, IElement p, String[] ps) {
	this.fType=t;
	this.fProperties=ps;
	this.fParent=p;
}
public DomainEvent(int t, IElement p, String[] ps, IElement c) {
	this.fType=t;
	this.fProperties=ps;	
	this.fChild= c;
	this.fParent= p;
}
public DomainEvent(int t, IElement p, String p1) {
	this.fType=t;
	this.fProperties=new String[]{p1};

	this.fParent=p;
}
public DomainEvent(int t, IElement p, String p1, IElement c) {
	this.fType=t;
	this.fProperties=new String[]{p1};
	this.fChild=c;
	this.fParent=p;
}
public IElement getChild() {
	return this.fChild;
}
public IElement getParent() {
	return fParent;
}
public String[] getProperties() {
	return fProperties;
}
/**
 * Returns the first property, or <code>null</code> if there is none.
 */
public String getProperty() {
	if (fProperties!=null && fProperties.length>0) {
		return fProperties[0];
	}
	return null;
}
/**
 * Returns the event type without its modifier bits.
 */
public int getType() {
	// Same as masking with MASK.
	return fType & 255;
}
/**
 * Notifies whether any of the bits of "t" are set in this event's type.
 */
public boolean isModifier(int t) {
	// True if any bit of t is set, not all of them.
	return (fType & t)!=0;
}
/**
 * Notifies whether the given property is among this event's properties.
 */
public boolean matches(String s) {
	if (this.fProperties!=null) {
		for(int i=0;i<fProperties.length;i++) {
			String p= fProperties[i];
			if (p!=null && p.equals(s)) {
				return true;
			}
		}
		return false;
	}
	return false;
}
public String toString() {
	return "DE ["+getParent()+", "+getProperty()+", "+getChild()+"]";
}
}
