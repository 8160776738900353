/*
 * Plain value holder filled by EHttpClient.processRequest as it parses a reply, then returned to
 * the caller. Accessors return fields directly with no validation. display writes the main fields
 * to the shared Config console.
 */
package com.ibm.ive.eccomm.server.framework.common;

import com.ibm.ive.eccomm.server.constants.EConstants;
import com.ibm.ive.eccomm.server.framework.FrameworkConstants;
import com.ibm.ive.eccomm.server.framework.services.Config;

import java.util.Vector;

public class EHttpClientResponse  implements EConstants, FrameworkConstants
{
    /**
     * Stays 0 until a line beginning with "HTTP/" is parsed.
     */
    private int httpStatus   = 0;
    /**
     * Set from a STATUS=value body line or a Reply STATUS attribute; processRequest only enforces
     * it for XML replies.
     */
    private int clientStatus = 0;
    private String reason      = "";
    private String contentType = "";
    /**
     * Taken from the Content-length header as sent by the server, not measured from the body.
     */
    private int contentLength  = 0;
    private Vector headers     = new Vector();
    /**
     * Holds an InterchangeDocument when xmlFlag is set, otherwise the body text as a String with
     * CRLF line endings; callers cast according to isXML().
     */
    private Object content     = null;
    private boolean xmlFlag = false;



    // ========================================================================
    // Methods
    // ========================================================================

    public void display() {
        Config.console.println("----------- RESPONSE ------------");
        Config.console.println("HttpStatus       = "+getHttpStatus());
        Config.console.println("ClientStatus     = "+getClientStatus());
        Config.console.println("Reason           = "+getReason());
        Config.console.println("Content Length   = "+getContentLength());
        Config.console.println("Content Type     = "+getContentType());
        Config.console.println("is XML ?         = "+isXML());
        Config.console.flush();
        return;
    }

    public int getClientStatus() {
        return clientStatus;
    }

    public Object getContent() {
        return content;
    }

    public int getContentLength() {
        return contentLength;
    }

    public String getContentType() {
        return contentType;
    }

    public int getHttpStatus() {
        return httpStatus;
    }

    public String getReason() {
        return reason;
    }

    public boolean isXML() {
        return xmlFlag;
    }

    public void setClientStatus(int clientStatus) {
        this.clientStatus = clientStatus;
    }

    public void setContent(Object content) {
        this.content = content;
    }

    public void setContentLength(int contentLength) {
        this.contentLength = contentLength;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setHttpStatus(int httpStatus) {
        this.httpStatus = httpStatus;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setXMLFlag(boolean xmlFlag) {
        this.xmlFlag = xmlFlag;
    }

}
