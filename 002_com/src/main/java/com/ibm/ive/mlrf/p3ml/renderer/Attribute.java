/*
 * Defines the attribute names of P3ML tags as shared string constants, so renderers and other code
 * can refer to one spelling of each name. Every constant is public static final and every value is
 * written in upper case. For most constants the value matches the field name. Code that implements
 * the interface can use the names without qualifying them.
 */
package com.ibm.ive.mlrf.p3ml.renderer;

/**
	This interface regroups the set of attributes of the P3ML language.
	They are all strings that corresponds to an attribute parameter in
	a tag.<P>

	As an example, the following example show a tag with an attribute
	HREF, a TYPE parameter with a literaltype and a NAME
	parameter with the demo literalname value : <BR>
	<CODE> &lt;A HREF=demo.html TYPE=URI NAME=&quot;demo literal name &quot; &gt; </CODE>
 	<P>
 	All predefined attributes handled by the P3 parser are listed in this interface.<P>
	
	@see     Tag
	@see     AbstractTagRenderer
 */
public interface Attribute {
    /**
     * Apart from the few names noted below, each field name is also the attribute text it stands
     * for.
     */
    public static final String ACTION = "ACTION";
    public static final String ALIGN = "ALIGN";
    public static final String ALT = "ALT";
    public static final String AUTOSWITCH = "AUTOSWITCH";
    public static final String BACKGROUND = "BACKGROUND";
    public static final String BGCOLOR = "BGCOLOR";
    public static final String FGCOLOR = "FGCOLOR";
    public static final String BORDER = "BORDER";
    public static final String BORDERCOLOR = "BORDERCOLOR";
    /**
     * BOTTOM, LEFT, RIGHT and TOP share their spelling with the margin names built from them, such
     * as BOTTOMMARGIN and LEFTMARGIN.
     */
    public static final String BOTTOM = "BOTTOM";
    public static final String BOTTOMMARGIN = "BOTTOMMARGIN";
    public static final String CELLPADDING = "CELLPADDING";
    public static final String CELLSPACING = "CELLSPACING";
    public static final String CHECKED = "CHECKED";
    public static final String CENTER = "CENTER";
    public static final String COLOR = "COLOR";
    public static final String CONTENT = "CONTENT";
    public static final String DEFAULT = "DEFAULT";
    public static final String DISABLED = "DISABLED";
    public static final String DOUBLECLICK = "DOUBLECLICK";
    public static final String ENCTYPE = "ENCTYPE";
    public static final String FOCUSCOLOR = "FOCUSCOLOR";
    public static final String FONTNAME = "FONTNAME";
    public static final String FSIZE = "FSIZE";
    public static final String FSTYLE = "FSTYLE";
    public static final String HEIGHT = "HEIGHT";
    public static final String HREF = "HREF";
    public static final String HALIGN = "HALIGN";
    public static final String HMOTION = "HMOTION";
    public static final String HSPACE = "HSPACE";
    /**
     * This is the one value with a hyphen, which a Java identifier cannot contain, so the field
     * name leaves the hyphen out.
     */
    public static final String HTTPEQUIV = "HTTP-EQUIV";
    public static final String ID = "ID";
    public static final String INTSRC = "INTSRC";
    public static final String INTBGCOLOR = "INTBGCOLOR";
    public static final String INTCOLOR = "INTCOLOR";
    public static final String INTLABEL = "INTLABEL";
    public static final String ITEMHEIGHT = "ITEMHEIGHT";
    public static final String ITEMWIDTH = "ITEMWIDTH";
    public static final String LABEL = "LABEL";

    /**
     * The LABEL* names set where a label sits: its horizontal and vertical alignment and its X and
     * Y offsets.
     */
    public static final String LABELHALIGN = "LABELHALIGN";
    public static final String LABELVALIGN = "LABELVALIGN";
    public static final String LABELXOFFSET = "LABELXOFFSET";
    public static final String LABELYOFFSET = "LABELYOFFSET";
    public static final String LEFT = "LEFT";
    public static final String LEFTMARGIN = "LEFTMARGIN";
    
    public static final String MASK = "MASK";
    public static final String METHOD = "METHOD";
    public static final String MIDDLE = "MIDDLE";
	public static final String MULTISELECTION = "MULTISELECTION";
    public static final String NAMESPACE = "NAMESPACE";
    /**
     * The OFF*, ON* and INT* names come in matching sets of src, bgcolor, color and label, so the
     * same four attributes can be given for each state.
     */
    public static final String OFFSRC = "OFFSRC";
    public static final String OFFBGCOLOR = "OFFBGCOLOR";
    public static final String OFFCOLOR = "OFFCOLOR";
    public static final String OFFLABEL = "OFFLABEL";
    public static final String ONSRC = "ONSRC";
    public static final String ONBGCOLOR = "ONBGCOLOR";
    public static final String ONCOLOR = "ONCOLOR";
    public static final String ONLABEL = "ONLABEL";
    public static final String ONLOAD = "ONLOAD";
    public static final String ONUNLOAD = "ONUNLOAD";
    public static final String PERIOD = "PERIOD";
    public static final String READONLY = "READONLY";
    public static final String RIGHT = "RIGHT";
    public static final String RIGHTMARGIN = "RIGHTMARGIN";
    public static final String SCROLLINGMOTION = "SCROLLINGMOTION";
    /**
     * The field is named SIZE_ATT but its value is plain "SIZE", so code that looks for the text
     * "SIZE" matches this constant.
     */
    public static final String SIZE_ATT = "SIZE";
    public static final String SRC = "SRC";
    public static final String STATE = "STATE";
    public static final String STYLE = "STYLE";
    public static final String TEXT = "TEXT";
    public static final String TILED = "TILED";
    public static final String TOP = "TOP";
    public static final String TOPMARGIN = "TOPMARGIN";
    public static final String TYPE = "TYPE";
    public static final String UI = "UI";
    public static final String VALUE = "VALUE";
    public static final String VALIGN = "VALIGN";
    public static final String VISIBLE = "VISIBLE";
    public static final String VMOTION = "VMOTION";
    public static final String VSPACE = "VSPACE";
    public static final String WIDTH = "WIDTH";
    
    /**
     * X and Y are one-letter attribute names, spelled exactly as they appear in a tag.
     */
    public static final String X = "X";
    public static final String Y = "Y";

	public static final String NAME = "NAME";
}
