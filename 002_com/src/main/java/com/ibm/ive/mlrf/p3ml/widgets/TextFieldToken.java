package com.ibm.ive.mlrf.p3ml.widgets;

import com.ibm.ive.mlrf.Hyperlink;
import com.ibm.ive.mlrf.HyperlinkEvent;
import com.ibm.ive.mlrf.io.MLRFObjectInputStream;
import com.ibm.ive.mlrf.io.MLRFObjectOutputStream;
import com.ibm.ive.mlrf.p3ml.apis.ITextFieldElement;
import com.ibm.ive.mlrf.widgets.AbstractTextFieldToken;

import java.io.IOException;

/**
 * Class <code>TextFieldToken</code> represents a token which content is editable.
 *
 */
public class TextFieldToken
	extends AbstractTextFieldToken 
	implements ITextFieldElement {

    private String href = null;	

    /* (non-Javadoc)
     * @see com.ibm.ive.mlrf.p3ml.apis.ITextFieldElement#setHRef(java.lang.String)
     */
    @Override
	public void setHRef(String href) {
    	this.href = href;
    }
    
    /* (non-Javadoc)
     * @see com.ibm.ive.mlrf.p3ml.apis.ITextFieldElement#getHRef()
     */
    @Override
	public String getHRef() {
    	return href;
    }
    
    
	/* (non-Javadoc)
	 * @see com.ibm.ive.mlrf.p3ml.apis.ITextFieldElement#activateLink()
	 */
	@Override
	public void activateLink() {
		// The link query is the raw field text appended after '?'.
		if (getHRef() == null) return;
		
		sendHyperlinkEvent(new HyperlinkEvent( 
			 this,
			 new Hyperlink(
			 	getFile().getBase(),
			 	getHRef() + "?" + getText()))); 	
	}

	/**
	 * Writes the state of this object in the byte stream.
	 *
	 * @param out the byte stream
	 * @throws IOException on all I/O errors 
	 * @see MLRFObjectOutputStream#writeObject
	 */
	@Override
	public void writeObject(MLRFObjectOutputStream out) throws IOException {
		// Order must match readObject: superclass state first, then href.
		super.writeObject(out);
		out.writeISO(href);
	}
	
	/**
	 * Reads the state of a similar <code>Object</code> from the byte stream.
	 *
	 * @param in the byte stream
	 * @throws IOException on all I/O errors 
	 * @see MLRFObjectInputStream#readObject
	 */
	@Override
	public void readObject(MLRFObjectInputStream in) throws IOException {
		super.readObject(in);
		href = in.readISO();                          		
	}
}
