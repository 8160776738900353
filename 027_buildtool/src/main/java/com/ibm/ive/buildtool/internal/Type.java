/*
 * Build type that forms a tree. Each type stores its supertype id and a set of subtype ids, and
 * resolves them to Type objects on demand through the plugin's manager instead of holding
 * references. Subtypes must be registered with addChild on the parent, while the supertype link is
 * fixed at construction. isSubtypeOf walks the supertype chain upward, with one manager lookup per
 * step.
 */
package com.ibm.ive.buildtool.internal;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;

public class Type extends DescribedElement implements IParent, IChild {
	private String fSuperTypeId;
	/**
	 * Holds ids, not objects, in a set: registering the same subtype twice keeps one entry, and
	 * removing an absent id does nothing.
	 */
	private Set fSubTypeIds;
	
	/**
	 * Constructor for Type.
	 */
	public Type(String id, String name, String description, String superTypeId) {
		super(id, name, description);
		fSuperTypeId= superTypeId;
		fSubTypeIds= new HashSet(11);
	}

	/**
	 * @return Type
	 */
	public Type getSuperType() {
		// A null id marks a root type. Otherwise the type is looked up on each call, so the result
		// reflects the manager's current registry.
		return fSuperTypeId != null 
			? BuildToolPlugin.getDefault().getManager().getType(fSuperTypeId)
			: null;
	}
    
    /**
     * @return Id of super type
     */
    public String getSuperTypeId() {
        return fSuperTypeId;
    }

    /* (non-Javadoc)
     * @see com.ibm.ive.buildtool.internal.IParent#hasChildren()
     */
    public boolean hasChildren() {
        return !fSubTypeIds.isEmpty();
    }

    /* (non-Javadoc)
     * @see com.ibm.ive.buildtool.internal.IParent#getChildrenIds()
     */
    public String[] getChildrenIds() {
        return (String[]) fSubTypeIds.toArray(new String[fSubTypeIds.size()]);
    }

    /* (non-Javadoc)
     * @see com.ibm.ive.buildtool.internal.IParent#getChildren()
     */
    public IChild[] getChildren() {
        // Each id is resolved through the manager; the order follows the hash set and is
        // unspecified.
        Set children = new HashSet(fSubTypeIds.size());
        for(Iterator i = fSubTypeIds.iterator(); i.hasNext();) {
            String id = (String) i.next();
            children.add(BuildToolPlugin.getDefault().getManager().getType(id));
        }
        return (Type[]) children.toArray(new Type[children.size()]);
    }
    
    /* (non-Javadoc)
     * @see com.ibm.ive.buildtool.internal.IElement#validate()
     */
    public void validate() throws CoreException {
    }
    
    /* (non-Javadoc)
     * @see com.ibm.ive.buildtool.internal.IChild#getParent()
     */
    public IParent getParent() {
        return getSuperType();
    }
    
    /* (non-Javadoc)
     * @see com.ibm.ive.buildtool.internal.IChild#getParentId()
     */
    public String getParentId() {
        return fSuperTypeId;
    }

    /**
     * Registers the given type as a subtype of this type.
     */
    public void addChild(Type type) {
        fSubTypeIds.add(type.getId());
    }

    public void addChild(IChild child) {
        // Only Type children are accepted; any other IChild fails the cast with
        // ClassCastException.
        addChild((Type)child);
    }

    public void removeChild(IChild child) {
        removeChild((Type)child);
    }

    public void removeChild(Type child) {
        fSubTypeIds.remove(child.getId());
    }

    /**
     * Answers whether this type is a subtype of the given type.
     * 
     * @param superType
     * @return boolean
     */
    public boolean isSubtypeOf(Type superType) {
        boolean isSubtype= false;
        Type mySuperType= getSuperType();
        
        // Example: with C extends B extends A, C.isSubtypeOf(A) finds B, which is not A, so it
        // recurses into B, whose supertype equals A, giving true. A root type gives false.
        if (mySuperType != null) {
            if (mySuperType.equals(superType)) {
                isSubtype= true;
            }
            else {
                isSubtype= mySuperType.isSubtypeOf(superType);
            }
        }
        
        return isSubtype;
    }
}
