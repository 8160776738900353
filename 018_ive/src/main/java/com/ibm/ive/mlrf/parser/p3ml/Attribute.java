/*
 * Collects, as string constants, the attribute names that the p3ml tag renderers look up in a
 * tag's attribute list, followed by the words those attributes may take as values. Renderers read
 * them by name, as BUTTONRenderer does with Attribute.STATE and Attribute.AUTOSWITCH.
 */
package com.ibm.ive.mlrf.parser.p3ml;

/**
 * Being an interface, every field here is implicitly public, static and final, so each is a
 * compile-time constant that gets inlined into the classes using it; changing a value means
 * recompiling those classes too.
 */
public interface Attribute {
	String ACCESSKEY = "accesskey";

	String ALIGN = "align";

	String AUTOSWITCH = "autoswitch";

	String BACKGROUND = "background";

	String BGCOLOR = "bgcolor";

	String FGCOLOR = "fgcolor";

	String BORDER = "border";

	String BORDERCOLOR = "bordercolor";

	String BOTTOMMARGIN = "bottommargin";

	String CHECKED = "checked";

	String COLOR = "color";

	String CONTENT = "content";

	String DEFAULT = "default";

	String DELAY = "delay";

	String DISABLED = "disabled";

	String DOUBLECLICK = "doubleclick";

	String FOCUSCOLOR = "focuscolor";

	String FONTNAME = "fontname";

	String FSIZE = "fsize";

	String FSTYLE = "fstyle";

	String HEIGHT = "height";

	String HREF = "href";

	String HALIGN = "halign";

	String HMOTION = "hmotion";

	String HSPACE = "hspace";

	String ID = "id";

	String INTSRC = "intsrc";

	String INTBGCOLOR = "intbgcolor";

	String INTCOLOR = "intcolor";

	String INTLABEL = "intlabel";

	String ITEMHEIGHT = "itemheight";

	String ITEMWIDTH = "itemwidth";

	String LABEL = "label";

	String LABELHALIGN = "labelhalign";

	String LABELVALIGN = "labelvalign";
	
	String LABELXOFFSET = "labelxoffset";
	
	String LABELYOFFSET = "labelyoffset";

	String LEFTMARGIN = "leftmargin";

	String MASK = "mask";

	String MULTISELECTION = "multiselection";

	String NAME = "name";

	String NAMESPACE = "namespace";

	String OFFSRC = "offsrc";

	String OFFBGCOLOR = "offbgcolor";

	String OFFCOLOR = "offcolor";

	String OFFLABEL = "offlabel";

	String ONEXIT = "onexit";

	String ONBGCOLOR = "onbgcolor";

	String ONCOLOR = "oncolor";

	String ONDRAGGED = "ondragged";

	String ONLABEL = "onlabel";

	String ONLOAD = "onload";

	String ONPRESSED = "onpressed";

	String ONRELEASED = "onreleased";

	String ONSRC = "onsrc";

	String ONUNLOAD = "onunload";

	String OVERLAP = "overlap";

	String PASSWORD = "password";

	String PERIOD = "period";

	String RANGE = "range";

	String READONLY = "readonly";

	String RIGHTMARGIN = "rightmargin";

	String SCROLLINGMOTION = "scrollingmotion";

	/**
	 * Unlike its neighbours this constant name carries a suffix, but the attribute string it holds
	 * is plain size.
	 */
	String SIZE_ATT = "size";

	String SRC = "src";

	String STATE = "state";

	String STYLE = "style";

	String TEXT = "text";

	String TILED = "tiled";

	String TOPMARGIN = "topmargin";

	String TYPE = "type";

	String UI = "ui";

	String VALUE = "value";

	String VALIGN = "valign";

	String VISIBLE = "visible";

	String VMOTION = "vmotion";

	String VSPACE = "vspace";

	String WORDWRAP = "wordwrap";

	String WIDTH = "width";
	
	String X = "x";
	
	String Y = "y";
	
	/**
	 * Constants from here to the end use the V_ prefix and hold attribute values rather than
	 * attribute names; BUTTONRenderer passes V_MIDDLE and V_CENTER as the default vertical and
	 * horizontal label alignment.
	 */
	String V_BOTTOM = "bottom";

	String V_CENTER = "center";

	String V_DELAYED = "delayed";

	String V_FALSE = "false";

	String V_HORIZONTAL = "horizontal";

	String V_LEFT = "left";

	String V_MIDDLE = "middle";

	String V_OFF = "off";

	String V_ON = "on";

	String V_NO = "no";

	String V_REPEATED = "repeated";

	String V_RIGHT = "right";

	String V_TOGGLE = "toggle";

	String V_TOP = "top";

	String V_TRIGGER = "trigger";

	String V_TRUE = "true";

	String V_VERTICAL = "vertical";

	String V_YES = "yes";
}
