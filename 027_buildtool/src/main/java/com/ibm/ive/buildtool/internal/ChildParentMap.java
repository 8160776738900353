/*
 * Indexes tree elements by id and links each to its parent by id, in any insertion order. A child
 * that arrives before its parent waits in a pending list keyed by the parent id, and the waiting
 * children are handed over when an element with that id is added. Elements with no parent id form
 * the top level. validate runs each element's own check and removes failures along with their
 * direct children.
 */
package com.ibm.ive.buildtool.internal;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;

public class ChildParentMap {
    
    private Map fMap;
    /**
     * Parent id to the children added before that parent; for example, child B naming parent A
     * waits under key A until A is added.
     */
    private Map fUnresolvedParentMap;
    private Set fParentlessSet;
    private Class fComponentType;
    
    public ChildParentMap(Class componentType){
        fMap = new HashMap(67);
        fUnresolvedParentMap = new HashMap(17);
        fParentlessSet = new HashSet(17);
        fComponentType = componentType;
    }
    
    public Object[] getToplevelElements(){
        // Creates an array of the configured component type, so callers can cast the result to
        // Category[] or Type[].
        Object [] array = (Object[])Array.newInstance(fComponentType,fParentlessSet.size());
        return fParentlessSet.toArray(array);
    }
    
    public Object get(String id){
        return fMap.get(id);
    }
    
    public void add(IChild child){
        fMap.put(child.getId(),child);
        String parentId = child.getParentId();
        if (parentId == null){
            fParentlessSet.add(child);
        } else {
            IParent parent = (IParent)fMap.get(parentId);
            if (parent == null){
                addUnresolvedParentReference(parentId,child);
            } else {
                parent.addChild(child);
            }
        }
        // Each added element is also treated as a possible parent, so every element added here
        // must implement IParent as well as IChild.
        resolveThisAsParent((IParent)child);
    }
    
    private void resolveThisAsParent(IParent parent){
        ArrayList children = (ArrayList)fUnresolvedParentMap.remove(parent.getId());
        if (children != null){
            Iterator i = children.iterator();
            while (i.hasNext()){
                IChild child = (IChild)i.next();
                parent.addChild(child);
            }
            children.clear();
        }
    }
    
    private void addUnresolvedParentReference(String parentId,IChild child){
        ArrayList children = (ArrayList)fUnresolvedParentMap.get(parentId);
        if (children == null){
            children = new ArrayList(5);
            fUnresolvedParentMap.put(parentId,children);
        }
        children.add(child);
    }
    
    /**
     * A failing element leaves the index together with the ids its getChildrenIds reports, and is
     * then detached from its parent or from the top level.
     */
    public void validate (){
        Iterator i = new ArrayList(fMap.values()).iterator();
        while (i.hasNext()){
            IParent element = (IParent)i.next();
            try {
                element.validate();
            } catch (CoreException e) {
                // Iteration runs over a copy of the values, so removing through the map is safe.
                fMap.remove(element.getId());
                String [] children = element.getChildrenIds();
                for (int j = 0; j < children.length; j++) {
                    fMap.remove(children[j]);
                }
                // Top-level elements have no parent and are kept in the parentless set.
                IParent parent = ((IChild)element).getParent();
                if (parent != null) {
                    parent.removeChild((IChild)element);
                } else {
                    fParentlessSet.remove(element);
                }
            }
        }        
    }
}
