package com.ibm.ive.pgl.event;

import com.ibm.ive.pgl.internal.PGLMsg;

/**
 * @ice.doc
 * The abstract base class for error events.
 */
public abstract class ErrorEvent extends MLEvent {

    /**
     * These ids are passed as the event id and select the message key "ErrorEvent_" plus the id in
     * toString, so renumbering breaks message lookup.
     */
    public static final int MissingBitmapRsc = 0;
    public static final int MissingPaletteRsc = 1;
    public static final int MissingFontRsc = 2;
    public static final int MissingFileRsc = 3;
    public static final int MissingColorRsc = 4;
    public static final int MissingStyleRsc = 5;
    public static final int MissingRBuilder = 6;
    public static final int ParsingAttributeErr = 7;
    public static final int ParsingNotSupportedTag = 8;
    public static final int ParsingMissingTag = 9;
    public static final int FDFontNameExpected = 10;
    public static final int FDFontNameUnknown = 11;
    public static final int FDFontStyleExpected = 12;
    public static final int FDFontStyleUnknown = 13;
    public static final int FDPointSizeError = 14;
    public static final int FDBaseClassMissing = 15;
    public static final int ParserError = 16;
    /**
     * Ids are not in declaration order: 17 is ParsingNlsErr below, so check for duplicates by
     * value, not position, when adding a constant.
     */
    public static final int ParserFatalError = 18;
    public static final int ParserWarning = 19;
    public static final int ParsingNlsErr = 17;
    public static final int UnsupportedFormat = 20;
    public static final int TooSmallAreaForKeyboard = 21;
    public static final int ParserConfigurationException = 22;
    public static final int IOException = 23;
    
    
    /**
     * Null when built with the two-argument constructor; toString then formats the message with no
     * parameters.
     */
    private String[] parameters;
    /**
     * Null when built with the two-argument constructor, or when a RuntimeErrorEvent is given a
     * null URI.
     */
    private String uri;


    /**
     * The default contructor when there is no parameter
     * 
     * @param source the source object
     * @param id the id of the event
     * @ice.internal
     */
    public ErrorEvent(Object source, int id) {
        super(source, id);
        this.parameters = null;
        this.uri = null;
    }


    /**
     * Constructor to pass the parameter to the error.
     * 
     * @param source the source object
     * @param id the id of the event
     * @param uri the URI associated with the error
     * @param parameters the parameters to the error
     * @ice.internal
     */
    public ErrorEvent(Object source, int id, String uri, String[] parameters) {
        super(source, id);
        this.uri = uri;
        // The array is kept by reference, so later changes by the caller show up in getParameters
        // and toString.
        this.parameters = parameters;
    }


    /**
     * Returns the parameters related to the error that occured.
     * 
     * @return the parameters related to the error that occured
     * @ice.internal
     */
    public String[] getParameters() {
        return this.parameters;
    }


    /**
     * Get the correponding error message.
     */
    public String toString() {
        //Get the NLS message associated with the event
        return PGLMsg.NLS.getString("ErrorEvent_" + getID(), this.parameters);
    }


    /**
     * Returns the URI associated with the error.
     * 
     * @return the URI associated with the error
     * @ice.internal
     */
    public String getURI() {
        return uri;
    }

};
