/*
 * Represents a category node in a tree of build stages, holding its parent id plus the ids of its
 * child categories and member stages rather than the objects themselves. Children and stages are
 * turned back into objects on each request by lookup through the plugin's shared manager, so the
 * results reflect what that manager holds at the time of the call.
 */
package com.ibm.ive.buildtool.internal;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.resource.ImageDescriptor;

public class Category extends IconicElement implements IParent, IChild {

    private String fParentId;
    private Set fChildrenIds;
    private Set fStageIds;
    
    Category(String id, String name, String description, String parentId, ImageDescriptor icon) {
        super(id, name, description, icon);
        fParentId = parentId;
        fStageIds = new HashSet(31);
        fChildrenIds = new HashSet(17);
    }

    /**
     * Interface form used by ChildParentMap; passing anything but a Category throws
     * ClassCastException.
     */
    public void addChild(IChild child) {
        addChild((Category)child);
    }
    
    void addChild(Category child){
        fChildrenIds.add(child.getId());
    }
    
    void addStage(BuildStage stage){
        fStageIds.add(stage.getId());
    }
    
    /**
     * Collects into a set before converting, so the array follows hash order.
     */
    public BuildStage [] getBuildStages(){
        Set children = new HashSet(fStageIds.size());
        Iterator i = fStageIds.iterator();
        while (i.hasNext()){
            String id = (String)i.next();
            children.add(BuildToolPlugin.getDefault().getManager().getStage(id));
        }
        return (BuildStage[])children.toArray(new BuildStage[children.size()]);
    }
    

    public Category getParentCatagory(){
        return (Category)getParent();
    }

    public IParent getParent() {
        // An absent parent id and an id the manager no longer knows both yield null.
        return fParentId != null ? BuildToolPlugin.getDefault().getManager().getCategory(fParentId) : null;
    }
    
    public String [] getChildrenIds(){
        return (String[])fChildrenIds.toArray(new String[fChildrenIds.size()]);
    }

    public IChild [] getChildren(){
        Set children = new HashSet(fChildrenIds.size());
        Iterator i = fChildrenIds.iterator();
        while (i.hasNext()){
            String id = (String)i.next();
            children.add(BuildToolPlugin.getDefault().getManager().getCategory(id));
        }
        return (Category[])children.toArray(new Category[children.size()]);
    }
    
    public boolean hasChildren(){
        return !fChildrenIds.isEmpty();
    }
    
    public String getParentId() {
        return fParentId;
    }
    
    /**
     * Registers this category with its parent by id; adding the same child twice is harmless
     * because children are kept in a set.
     */
    public void validate() throws CoreException{
        super.validate();
        if (fParentId != null){
            Category parent = getParentCatagory();
            if (parent != null){
                parent.addChild(this);
            }
        }
    }

    public void removeChild(IChild child) {
        removeChild((Category)child);
    }
    
    public void removeChild(Category catagory){
        fChildrenIds.remove(catagory.getId());
    }

}
