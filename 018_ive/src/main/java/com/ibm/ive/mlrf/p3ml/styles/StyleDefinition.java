/*
 * A style for one tag name, identified by an id, that maps attribute names to value strings. When
 * base styles are given, their attributes are merged in list order, so later bases overwrite
 * earlier ones, and the style's own attributes go on top. For example, bases A{color=red,size=2}
 * and B{color=blue} with own {size=3} give {color=blue,size=3}.
 */
package com.ibm.ive.mlrf.p3ml.styles;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class StyleDefinition {
	protected String id;
	protected String tagName;
	protected Hashtable attributes;
	
	/**
	 * Constructor for StyleDefinition.
	 */
	public StyleDefinition(String tagName,String id,Hashtable atts,Vector basedOn)  {
		this.id = id;
		this.tagName = tagName;
		if (basedOn != null) {
			attributes = new Hashtable();
			int len = basedOn.size();
			for (int i = 0; i < len; i++) {
				StyleDefinition style = (StyleDefinition)basedOn.elementAt(i);
				Hashtable tempAtts = style.attributes;
				Enumeration keys = tempAtts.keys();
				while (keys.hasMoreElements()) {
					String key = (String) keys.nextElement();		
					attributes.put(key,tempAtts.get(key));
				}			
			}
			// own attributes override the inherited ones
			Enumeration	keys = atts.keys();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();		
				attributes.put(key,atts.get(key));
			}			
		} else {
			// The caller's table itself is kept, so later changes to it show in this style.
			attributes = atts;
		}			
	}

	public String getValueFor(String attName) {
		// Returns null when the attribute is not defined.
		return (String)attributes.get(attName);
	}
	public String getID() {
		return id;
	}
	
	public String getTagName() {
		return tagName;
	}

}
