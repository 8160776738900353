/*
 * Base of all registry elements, holding an id and a name; identity rests on the id alone.
 */
package com.ibm.ive.buildtool.internal;

import org.eclipse.core.runtime.CoreException;

public abstract class Element implements IElement {

    private String fId;
    private String fName;

    public Element(String id, String name){
        fId = id;
        fName = name;
    }
    
    public String getId(){
        return fId;
    }
    
    public String getName(){
        return fName;
    }
    
    public Object getAdapter(Class adapter){
        return null;
    }
    
    public abstract void validate() throws CoreException;
    
    /**
     * Elements with the same id are equal even when they are different subclasses, such as a
     * category and a type; ids must be non-null, because both methods call methods on them.
     */
    public boolean equals(Object o){
        boolean equals = false;
        if (o instanceof Element){
            equals = ((Element)o).getId().equals(getId());
        }
        return equals;
    }
    
    public int hashCode(){
        return getId().hashCode();
    }
}
