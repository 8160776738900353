package com.ibm.ive.pgl.event;

import com.ibm.ive.util.uri.URI;

/**
 * @ice.doc
 * The runtime error events
 */
public class RuntimeErrorEvent extends ErrorEvent {

    /**
     * Constructor
     * 
     * @param source the source of the event
     * @param id the id of the event
     * @param uri the URI associated with the error, may be null
     * @param parameters an array that can contain some parameters that is
     *        necessary to make a complete message.
     * @ice.doc
     */
    public RuntimeErrorEvent(Object source, int id, URI uri, String[] parameters) {
        // A null URI is allowed and stored as null; otherwise the URI's string form is kept.
        super(source, id, uri != null ? uri.toString() : null, parameters);
    }


    /**
     * Convenience overloads wrap one to three message parameters into an array, in order, so
     * parameter0 fills message slot 0.
     */
    public RuntimeErrorEvent(Object source, int id, URI uri, String parameter0) {
        this(source, id, uri, new String[] { parameter0});
    }


    public RuntimeErrorEvent(Object source, int id, URI uri, String parameter0, String parameter1) {
        this(source, id, uri, new String[] { parameter0, parameter1});
    }


    public RuntimeErrorEvent(
        Object source,
        int id,
        URI uri,
        String parameter0,
        String parameter1,
        String parameter2) {
        this(source, id, uri, new String[] { parameter0, parameter1, parameter2});
    }


};
