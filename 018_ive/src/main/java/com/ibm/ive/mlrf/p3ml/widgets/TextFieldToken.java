/*
 * An editable text field that, when its link is activated from a key event, sends a hyperlink to
 * its href with the current text as the query.
 */
package com.ibm.ive.mlrf.p3ml.widgets;

import com.ibm.ive.mlrf.HyperlinkEvent;
import com.ibm.ive.mlrf.p3ml.apis.ITextFieldElement;
import com.ibm.ive.mlrf.widgets.AbstractTextFieldToken;
import com.ibm.ive.pgl.KeyEvent;

/**
 * implements a simple editable textfield
 */
public class TextFieldToken extends AbstractTextFieldToken implements ITextFieldElement
{

	private String href=null;
		
	public void setHRef(String href) { this.href=href; }
	
	public String getHRef() { return this.href; }
	
	/**
	 * @see AbstractTextFieldToken#activateLink(KeyEvent)
	 */
	public void activateLink(KeyEvent event)
	{
		// With no href set, activating the link sends nothing.
		if (getHRef()==null) return;
		// For href "go" and text "abc" the target is "go?abc"; the text is appended as it stands.
		sendHyperlinkEvent(new HyperlinkEvent(this,getFile().getBase(),new StringBuffer().append(getHRef()).append("?").append(getText()).toString(),HyperlinkEvent.HREF,event));
	}
}
