/*
 * Models one class in the viewer output. It parses a slash-separated class name into name and
 * package, owns its fields and methods keyed by full name, and holds size statistics that getStats
 * turns into display rows. addMethod, addField and include together keep every non-removed member
 * of an included class included, whichever is called first. setSegment passes the class's segment
 * down to every stored member, and members added later copy the class's current segment.
 */
package com.ibm.ive.smartlinker.viewer.model;

import com.ibm.ive.smartlinker.viewer.Messages;
import com.ibm.ive.smartlinker.viewer.parser.DescriptorParser;

import java.util.Enumeration;
import java.util.Hashtable;

public class OutputClass extends OutputMember {
    // list of OutputMethod and OutputField classes
    private Hashtable methods;
    /**
     * Keyed by member full name, so a second member with the same full name is never stored.
     */
    private Hashtable fields;

    /**
     * Slot counts and byte sizes; -1 means the value was never set, and getStats then shows the
     * not-available text.
     */
    private long sSlots = -1;
    private long iSlots = -1;
    private long tISlots = -1;
    private long cSize = -1;

    private long rom = -1;
    private long ramNoJIT = -1;
    private long ramJIT = -1;

    public OutputClass(String newFullName) {
        fullName = newFullName;
        methods = new Hashtable();
        fields = new Hashtable();
        // setName parses fullName, so it must run after fullName is assigned.
        setName();
    }

    /**
     * When a method with the same full name is already stored, the stored one is returned and the
     * argument is neither included nor given a segment; callers should keep the returned instance.
     */
    public OutputMethod addMethod(OutputMethod method) {
        OutputMethod orig = (OutputMethod) methods.get(method.getFullName());
        if (orig != null)
            return orig;

        if(isIncluded() && !method.isRemoved()) // if the class was included by something, the members must have been included by it too
            method.include();
        // The member takes the class's segment as it is at the time of adding.
        method.setSegment(segment);
        methods.put(method.getFullName(), method);
        return method;
    }
     
    public OutputField addField(OutputField field) {
        OutputField orig = (OutputField) fields.get(field.getFullName());
        if (orig != null)
            return orig;

        if(isIncluded() && !field.isRemoved()) // if the class was included by something, the members must have been included by it too
            field.include();
        field.setSegment(segment);
        fields.put(field.getFullName(), field);
        return field;
    }

    /**
     * Example: "java/lang/String" gives name "String" and package "java/lang"; a name with no
     * slash leaves the package as the empty default.
     */
    protected void setName() {
        // name is last token after "/"
        // package name is all before name
        name = lastToken(fullName, "/");
        if (fullName.length() > name.length())
            packageName = fullName.substring(0, fullName.length()
                    - name.length() - 1);
    }

    public Enumeration getMethods() {
        return methods.elements();
    }

    public Enumeration getFields() {
        return fields.elements();
    }
        
    /**
     * Cascades the inclusion: every field and method not marked removed is included too, covering
     * members added before the class itself was included.
     */
    public void include() {
        included = true;
        Enumeration e = fields.elements();
        OutputField field;
        while (e.hasMoreElements()) {
            field = (OutputField) e.nextElement();
            if (!field.isRemoved())
                field.include();
        }
        e = methods.elements();
        OutputMethod method;
        while (e.hasMoreElements()) {
            method = (OutputMethod) e.nextElement();
            if (!method.isRemoved())
                method.include();
        }
    }

    public void setISlots(long iSlots) {
        this.iSlots = iSlots;
    }

    public void setSSlots(long sSlots) {
        this.sSlots = sSlots;
    }

    public void setRom(long rom) {
        this.rom = rom;
    }

    public void setRamNoJIT(long ramNoJIT) {
        this.ramNoJIT = ramNoJIT;
    }

    public void setTISlots(long tISlots) {
        this.tISlots = tISlots;
    }

    public void setCSize(long size) {
        this.cSize = size;
    }

    public void setRamJIT(long ramJIT) {
        this.ramJIT = ramJIT;
    }

    /**
     * Each row has four columns: an empty first cell, a localized label, the value, and a trailing
     * unit or note. Names pass through DescriptorParser.parse for display, and the bytecode size
     * row uses the inherited size field.
     */
    public String[][] getStats() {
        return new String[][] {
                { "", Messages.getString("SLViewer.Class_Name_1"), DescriptorParser.parse(getName()) ,Messages.getString("SLViewer.Package___2") + DescriptorParser.parse(getPackageName())},
                { "", Messages.getString("SLViewer.Static_Slots_3"), sSlots == -1 ? Messages.getString("SLViewer.N/A_4") : Long.toString(sSlots), "" },
                { "", Messages.getString("SLViewer.Instance_Slots_6"),
                        iSlots == -1 ? Messages.getString("SLViewer.N/A_4")
                                : Long.toString(iSlots), "" },
                { "", Messages.getString("SLViewer.Total_Instance_Slots_9"),
                        tISlots == -1 ? Messages.getString("SLViewer.N/A_4")
                                : Long.toString(tISlots), "" },
                { "", Messages.getString("SLViewer.Total_bytecode_size_12"),
                        size == -1 ? Messages.getString("SLViewer.N/A_4") : Long.toString(size),
                        Messages.getString("SLViewer.bytes_14") },
                { "", Messages.getString("SLViewer.Total_Class_Size_15"),
                        cSize == -1 ? Messages.getString("SLViewer.N/A_4")
                                : Long.toString(cSize), Messages.getString("SLViewer.bytes_14") },
                { "", Messages.getString("SLViewer.ROM_required_18"), rom == -1 ? Messages.getString("SLViewer.N/A_4") : Long.toString(rom),
                        Messages.getString("SLViewer.bytes_14") },
                { "", Messages.getString("SLViewer.RAM_required(no_JIT)_21"),
                        ramNoJIT == -1 ? Messages.getString("SLViewer.N/A_4") : Long
                                .toString(ramNoJIT), Messages.getString("SLViewer.bytes_14") },
                { "", Messages.getString("SLViewer.RAM_required(JIT)_24"),
                        ramJIT == -1 ? Messages.getString("SLViewer.N/A_4") : Long.toString(ramJIT),
                        Messages.getString("SLViewer.bytes_14") }};
    }
    
    /**
     * Pushes the new segment onto every field and method already stored, keeping them in step with
     * the class.
     */
    public void setSegment(int segment) {
        this.segment = segment;
        Enumeration e = fields.elements();
        while (e.hasMoreElements()) {
            ((OutputField) e.nextElement()).setSegment(segment);
        }
        e = methods.elements();
        while (e.hasMoreElements()) {
            ((OutputMethod) e.nextElement()).setSegment(segment);
        }
    }
}
