/*
 * Adds an optional description to Element, returned as an empty string when null, and renders
 * elements through a localized pattern filled with the name and the id.
 */
package com.ibm.ive.buildtool.internal;

import java.text.MessageFormat;

public abstract class DescribedElement extends Element {

    private String fDescription;
    
    public DescribedElement(String id, String name, String description) {
        super(id,name);
        fDescription = description;
    }
    
    public String getDescription(){
        return fDescription != null ? fDescription : "";
    }
    
    public String toString(){
        // The format comes from the plugin's cache, so the pattern is parsed only once.
        MessageFormat format = BuildToolPlugin.getMessageFormat("DescribedElement.{0}_({1})_1"); //$NON-NLS-1$
        StringBuffer buffer = new StringBuffer(64);
        format.format(new Object[]{
        getName(),
        getId()},buffer,null);
        return buffer.toString();
    }
}
