/*
 * Reads a P3ML tag's SAX attributes and copies converted values into the token interfaces a
 * renderer builds, such as colors, bitmaps, alignment, size, switch behaviour, labels and keys.
 * All lookups funnel through getStringAttribute: the tag's own attribute is checked first, then
 * the matching style definitions, then a default. Boolean, int, percent, key and NLS readers are
 * layered on top of that lookup. The getCommonAttributes variants first resolve the styles, then
 * register the id, add the token to its container and set position, alignment and size, optionally
 * followed by visible and disabled. The document status supplies the base URI, reload mode, color
 * resolution, NLS strings and error reporting.
 */
package com.ibm.ive.mlrf.parser.p3ml;

import com.ibm.ive.mlrf.SystemManager;
import com.ibm.ive.mlrf.analyzer.TagVisitor;
import com.ibm.ive.mlrf.apis.IAccessKey;
import com.ibm.ive.mlrf.apis.IBackground;
import com.ibm.ive.mlrf.apis.IBgColor;
import com.ibm.ive.mlrf.apis.IBorder;
import com.ibm.ive.mlrf.apis.IDimension;
import com.ibm.ive.mlrf.apis.IDisabling;
import com.ibm.ive.mlrf.apis.IDoubleClickReference;
import com.ibm.ive.mlrf.apis.IDrawing;
import com.ibm.ive.mlrf.apis.IFgColor;
import com.ibm.ive.mlrf.apis.IFocusColor;
import com.ibm.ive.mlrf.apis.IFont;
import com.ibm.ive.mlrf.apis.IHyperlinkReference;
import com.ibm.ive.mlrf.apis.ILabelAlignment;
import com.ibm.ive.mlrf.apis.ILabelOffset;
import com.ibm.ive.mlrf.apis.IPosition;
import com.ibm.ive.mlrf.apis.ISwitchType;
import com.ibm.ive.mlrf.apis.IVisibility;
import com.ibm.ive.mlrf.apis.IWrappable;
import com.ibm.ive.mlrf.p3ml.apis.IThreeStatesBgColor;
import com.ibm.ive.mlrf.p3ml.apis.IThreeStatesBitmap;
import com.ibm.ive.mlrf.p3ml.apis.IThreeStatesFgColor;
import com.ibm.ive.mlrf.p3ml.apis.IThreeStatesLabel;
import com.ibm.ive.mlrf.p3ml.apis.IVisualObject;
import com.ibm.ive.mlrf.p3ml.styles.StyleDefinition;
import com.ibm.ive.mlrf.widgets.DisplayableObject;
import com.ibm.ive.mlrf.widgets.IContainer;
import com.ibm.ive.mlrf.widgets.InputEventManager;
import com.ibm.ive.mlrf.widgets.PixelPercentValue;
import com.ibm.ive.mlrf.widgets.PixelValue;
import com.ibm.ive.pgl.Color;
import com.ibm.ive.pgl.Key;
import com.ibm.ive.util.uri.URI;

import java.util.Vector;

import org.xml.sax.Attributes;

/**
 * Attribute supplies attribute-name constants such as ACCESSKEY, used by getAccessKey.
 */
public abstract class P3MLTagRenderer extends TagVisitor implements Attribute {

/**
 * The tag name given here is what getTagName returns, and it selects styles in getStylesFor and
 * labels parsing errors.
 */
protected P3MLTagRenderer(String tagName) {
    super(tagName);
}
protected void getBackground(
    Attributes attributes,
    IBackground token,
    P3mlDocumentStatus status,
    Vector styles) {
    // The reference is resolved against the document's base URI. When no value is found the
    // background is left unset, but tiled is still written on every call.
    String ref = getStringAttribute(attributes, "background", null, styles);
    if (ref != null)
        token.setBackground(status.getBase().newWith(ref), status.getReloadMode());
    // Tiled is false when absent, but a bare tiled="" counts as true because defaultEmptyValue is
    // true.
    token.setTiled(getBooleanAttribute(attributes, "tiled", false, true, styles));
}
protected void getBgColor(
    Attributes attributes,
    IBgColor token,
    P3mlDocumentStatus status,
    Color defaultColor,
    Vector styles) {
    // The raw string, which is null when neither the tag nor a style gives one, goes to the system
    // manager along with defaultColor and the current file.
    token.setBgColor(status.getSystemManager().getColor(getStringAttribute(attributes, "bgcolor", null, styles), defaultColor, status.getCurrentFile()));
}
protected static boolean getBooleanAttribute(
    Attributes attributes,
    String attName,
    boolean defaultValue,
    boolean defaultEmptyValue,
    Vector styles) {
    // The booleans are mapped to "on"/"off" so both defaults can travel through the string lookup.
    // Only "on", "true" and "yes" are true, compared case-sensitively. For example disabled=""
    // gives "on" and so true, while disabled="TRUE" gives false.
    String value = getStringAttribute(attributes, attName, defaultValue ? "on" : "off", defaultEmptyValue ? "on" : "off", styles);
    return ("on".equals(value) || "true".equals(value) || "yes".equals(value));
}
protected void getBorder(
    Attributes attributes,
    IBorder token,
    P3mlDocumentStatus status,
    Vector styles) {
    // Border width is 0 when the attribute is absent, empty or not an integer.
    token.setBorder(getIntAttribute(attributes, "border", 0, styles, status));
    token.setBorderColor(status.getSystemManager().getColor(getStringAttribute(attributes, "bordercolor", null, styles), null, status.getCurrentFile()));
}
protected Vector getCommonAttributes(
    Attributes attributes,
    IVisualObject token,
    IContainer container,
    P3mlDocumentStatus status) {
    // Disabled is applied last, after the visibility handled by the callee. Each variant returns
    // the resolved styles so the caller can read tag-specific attributes without resolving them
    // again.
    Vector styles = getCommonAttributesButDisabled(attributes, token, container, status);
    getDisabled(attributes, token, styles);
    return styles;
}
protected Vector getCommonAttributesButDisabled(
    Attributes attributes,
    IVisualObject token,
    IContainer container,
    P3mlDocumentStatus status) {
    // Adds visibility but leaves the disabled state to the caller.
    Vector styles = getCommonAttributesButDisabledOrVisible(attributes, token, container, status);
    getVisible(attributes, token, styles);
    return styles;
}
protected Vector getCommonAttributesButVisible(
    Attributes attributes,
    IVisualObject token,
    IContainer container,
    P3mlDocumentStatus status) {
    // Same as getCommonAttributes minus visibility; the token's visible state is not touched here.
    Vector styles = getCommonAttributesButDisabledOrVisible(attributes, token, container, status);
    getDisabled(attributes, token, styles);
    return styles;
}
protected Vector getCommonAttributesButDisabledOrVisible(
    Attributes attributes,
    IVisualObject token,
    IContainer container,
    P3mlDocumentStatus status) {
    // Styles must be resolved first because every later reader takes them as its fallback.
    Vector styles = getStylesFor(attributes, status);
    // The id is set and registered before the token is added to the container. The token must be a
    // DisplayableObject, or the casts here and in getID throw ClassCastException.
    getID(attributes, token, container);
    container.addToken((DisplayableObject) token);
    getXYPosition(attributes, token, styles, status);
    getVHAlignment(attributes, token, styles);
    getWHDimension(attributes, token, styles, status);
    return styles;
}
protected void getDisabled(Attributes attributes, IDisabling token, Vector styles) {
    // Disabled defaults to false when absent; disabled="" means true.
    token.setDisabled(getBooleanAttribute(attributes, "disabled", false, true, styles));
}
protected void getDoubleClick(Attributes attributes, IDoubleClickReference token, Vector styles) {
    // Null is passed through when neither the tag nor a style gives a value.
    token.setDoubleClick(getStringAttribute(attributes, "doubleclick", null, styles));
}
protected void getFgColor(
    Attributes attributes,
    IFgColor token,
    P3mlDocumentStatus status,
    Color defaultColor,
    Vector styles) {
    token.setFgColor(status.getSystemManager().getColor(getStringAttribute(attributes, "fgcolor", null, styles), defaultColor, status.getCurrentFile()));
}
protected void getFocusColor(
    Attributes attributes,
    IFocusColor token,
    P3mlDocumentStatus status,
    Color defaultFocusColor,
    Vector styles) {
    token.setFocusColor(status.getSystemManager().getColor(getStringAttribute(attributes, "focuscolor", null, styles), defaultFocusColor, status.getCurrentFile()));
}
protected void getFontName(Attributes attributes, IFont token, Vector styles) {
    token.setFontName(getStringAttribute(attributes, "fontname", null, styles));
}
protected void getHREF(Attributes attributes, IHyperlinkReference token, Vector styles) {
    token.setHRef(getStringAttribute(attributes, "href", null, styles));
}
protected void getID(Attributes attributes, IDrawing token, IContainer container) {
    // No styles are passed here, so only the tag's own attribute supplies the id.
    String id = getStringAttribute(attributes, "id", null);
    if (id != null) {
        DisplayableObject dObject = (DisplayableObject) token;
        dObject.setID(id);
        // The container records the object under its id; with a null id nothing is set or
        // registered.
        container.putIdentifiedToken(id, dObject);
    }
}
protected int getIntAttribute(
    Attributes attributes,
    String attName,
    int defaultValue,
    Vector styles,
    P3mlDocumentStatus status) {
    // Both defaults are null so that absent and empty values both end at defaultValue below. For
    // example "12px" throws, is reported through the status and yields defaultValue.
    String stringValue = getStringAttribute(attributes, attName, null, null, styles);
    if (stringValue == null)
        return defaultValue;
    if (stringValue.length() == 0)
        return defaultValue;
    try {
        return Integer.parseInt(stringValue);
    }
    catch (NumberFormatException e) {
        status.parsingAttributeError(getTagName(), attName, stringValue);
        return defaultValue;
    }
}
/**
 * Gives the token the key named by its accesskey attribute, if any.
 */
protected void getAccessKey(Attributes attributes, IAccessKey token, Vector styles) {
    // Nothing is set when no key can be derived, so the token keeps any key it already had.
    Key key = getKeyAttribute(attributes, Attribute.ACCESSKEY, null, styles);
    if (key != null)
        token.setAccessKey(key);
}
/**
 * An empty value gives null, as does an absent one.
 */
protected Key getKeyAttribute(Attributes attributes, String attName, Key defaultValue, Vector styles) {
    String value = getStringAttribute(attributes, attName, null, styles);
    if (value == null)
        return null;
    if (value.length() == 0)
        return null;
    // Named keys known to InputEventManager win. Otherwise only the first character counts,
    // upper-cased, so when getKey returns null for "xy" the result is Key('X').
    Key key = InputEventManager.getKey(value);
    if (key != null)
        return key;
    return new Key(Character.toUpperCase(value.charAt(0)));
}
protected void getLabelVHAlignment(
    Attributes attributes,
    ILabelAlignment token,
    String defaultVAlign,
    String defaultHAlign,
    Vector styles) {
    // Defaults are given as strings and converted like any value; unrecognized text ends as TOP or
    // LEFT.
    token.setLabelVAlign(convertVAlignment(getStringAttribute(attributes, "labelvalign", defaultVAlign, styles)));
    token.setLabelHAlign(convertHAlignment(getStringAttribute(attributes, "labelhalign", defaultHAlign, styles)));
}
protected void getLabelXYOffset(Attributes attributes, ILabelOffset token, int defaultXOffset, int defaultYOffset, Vector styles, P3mlDocumentStatus status) {
    token.setLabelXOffset(getIntAttribute(attributes, "labelxoffset", defaultXOffset, styles, status));
    token.setLabelYOffset(getIntAttribute(attributes, "labelyoffset", defaultYOffset, styles, status));
}
protected String getNlsStringAttribute(Attributes attributes,String attName,String defaultValue,P3mlDocumentStatus status,Vector styles) {
	// The same default is used whether the attribute is absent or present but empty.
	return getNlsStringAttribute(attributes, attName,defaultValue,defaultValue,status,styles);
}
/**
 * Values of the form "%key" are looked up as NLS strings; "%%text" yields "%text".
 * Unknown keys are reported and returned wrapped in '!'.
 */
protected String getNlsStringAttribute(Attributes attributes,String attName, String defaultValue,String defaultEmptyValue,P3mlDocumentStatus status,Vector styles) {
	// Values without a leading '%' pass through unchanged, as do null and "".
	String value = getStringAttribute(attributes, attName, defaultValue, defaultEmptyValue, styles);
	if ((value == null) || (value.length() == 0))
		return value;
	if (value.charAt(0) != '%')
		return value;
	// A lone "%" returns "%". A value "%%50" returns "%50", the escape for a literal percent sign.
	String key = value.substring(1);
	if (key.length() == 0)
		return value;
	if (key.charAt(0) == '%')
		return key;
	// For "%title", the key "title" is looked up. If the status has no string for it, the error is
	// reported and "!%title!" is returned, keeping the '%' in the marker.
	String nlsvalue = status.getNlsString(key);
	if (nlsvalue != null)
		return nlsvalue;
	status.parsingNlsError(getTagName(), attName, value);
	return "!" + value + "!";
}
protected PixelValue getPercentAttribute(
    Attributes attributes,
    String attName,
    PixelValue defaultValue,
    Vector styles,
    P3mlDocumentStatus status) {
    // An empty value on the tag itself maps to the null default and returns defaultValue before
    // parsing.
    String value = getStringAttribute(attributes, attName, null, styles);
    if (value == null)
        return defaultValue;
    // An empty value from a style reaches Integer.parseInt("") and throws. It is then reported as a parsing
    // error and yields defaultValue, the same as any malformed number.
    try {
        int len = value.length();
        if (len == 0)
            return new PixelValue(Integer.parseInt(value));
        // A trailing '%' makes a relative value, for example "50%" gives PixelPercentValue(50). A
        // bare "%" leaves "" to parse, which fails and gives defaultValue.
        if (value.charAt(len - 1) == '%') {
            int percentage = Integer.parseInt(value.substring(0, len - 1));
            // "100%" yields the shared ONE_HUNDRED_PERCENT instance instead of a new object.
            if (percentage == 100)
                return PixelPercentValue.ONE_HUNDRED_PERCENT;
            return new PixelPercentValue(percentage);
        } else
            return new PixelValue(Integer.parseInt(value));
    }
    catch (NumberFormatException e) {
        status.parsingAttributeError(getTagName(), attName, value);
        return defaultValue;
    }
}
protected void getSwitchType(
    Attributes attributes,
    ISwitchType token,
    P3mlDocumentStatus status,
    Vector styles) {
    // The type defaults to "toggle", including for type="". An unknown name leaves the token's
    // type unchanged and reads neither period nor delay.
    String typeName = getStringAttribute(attributes, "type", "toggle", styles);
    if (typeName.equals("toggle"))
        token.setType(ISwitchType.TOGGLE);
    else if (typeName.equals("trigger"))
        token.setType(ISwitchType.TRIGGER);
    else if (typeName.equals("repeated")) {
        token.setType(ISwitchType.REPEATED);
        // Period and delay are read only for their own type and default to 0.
        token.setPeriod(getIntAttribute(attributes, "period", 0, styles, status));
    } else if (typeName.equals("delayed")) {
        token.setType(ISwitchType.DELAYED);
        token.setDelay(getIntAttribute(attributes, "delay", 0, styles, status));
    }
    // The four handler strings are set on every call, as null when absent, whatever the type.
    token.setOnPressed(getStringAttribute(attributes, "onpressed", null, styles));
    token.setOnReleased(getStringAttribute(attributes, "onreleased", null, styles));
    token.setOnDragged(getStringAttribute(attributes, "ondragged", null, styles));
    token.setOnExit(getStringAttribute(attributes, "onexit", null, styles));
}
protected static String getStringAttribute(Attributes attributes, String attName, String defaultValue, Vector styles) {
    // The same default is used for both the absent and empty cases.
    return getStringAttribute(attributes, attName, defaultValue, defaultValue, styles);
}
/**
 * Lookup order is the tag's own attribute first, then the styles, then defaultValue. An attribute
 * present with an empty value gives defaultEmptyValue and does not fall through to the styles.
 */
protected static String getStringAttribute(Attributes attributes, String attName, String defaultValue, String defaultEmptyValue, Vector styles) {
    String value = attributes.getValue(attName);
    if (value != null)
        return value.length() == 0 ? defaultEmptyValue : value;
    return getStringStyleValue(attName, defaultValue, styles);
}
/**
 * Looks the attribute up in the styles, the last style taking precedence.
 */
protected static String getStringStyleValue(String attName, String defaultValue, Vector styles) {
    // A null styles vector is allowed and simply yields defaultValue.
    if (styles == null)
        return defaultValue;
    for (int i = styles.size() - 1; i >= 0; i--) {
        // Each element must be a StyleDefinition, otherwise the cast fails.
        StyleDefinition style = (StyleDefinition) styles.elementAt(i);
        String value = style.getValueFor(attName);
        if (value != null)
            return value;
    }
    return defaultValue;
}
protected Vector getStylesFor(Attributes attributes, P3mlDocumentStatus status) {
    // The "style" attribute is split at ';' into style names, which the status resolves together
    // with this tag's name.
    return status.getStylesFor(getTagName(), getStringAttributes(attributes, "style"));
}
protected void getThreeStatesBgColor(Attributes attributes, IThreeStatesBgColor token, P3mlDocumentStatus status, Color defaultColor, Vector styles) {
    SystemManager system = status.getSystemManager();
    Color color;
    // A null default is passed, so each setter runs only when the system manager returns a color
    // and the token keeps its own value otherwise. The four lookups are independent of one
    // another.
    color = system.getColor(getStringAttribute(attributes, "bgcolor", null, styles), null, status.getCurrentFile());
    if (color != null)
        token.setBgColor(color);
    color = system.getColor(getStringAttribute(attributes, "onbgcolor", null, styles), null, status.getCurrentFile());
    if (color != null)
        token.setOnBgColor(color);
    color = system.getColor(getStringAttribute(attributes, "offbgcolor", null, styles), null, status.getCurrentFile());
    if (color != null)
        token.setOffBgColor(color);
    color = system.getColor(getStringAttribute(attributes, "intbgcolor", null, styles), null, status.getCurrentFile());
    if (color != null)
        token.setIntBgColor(color);
}
protected void getThreeStatesBitmap(Attributes attributes, IThreeStatesBitmap token, P3mlDocumentStatus status, Vector styles) {
    // Each state bitmap is resolved against the same base URI and set only when its attribute or a
    // style names one.
    URI base = status.getBase();
    String ref;
    ref = getStringAttribute(attributes, "onsrc", null, styles);
    if (ref != null)
        token.setOnSrc(base.newWith(ref), status.getReloadMode());
    ref = getStringAttribute(attributes, "offsrc", null, styles);
    if (ref != null)
        token.setOffSrc(base.newWith(ref), status.getReloadMode());
    ref = getStringAttribute(attributes, "intsrc", null, styles);
    if (ref != null)
        token.setIntSrc(base.newWith(ref), status.getReloadMode());
}
protected void getThreeStatesFgColor(
    Attributes attributes,
    IThreeStatesFgColor token,
    P3mlDocumentStatus status,
    Color defaultColor,
    Vector styles) {
    SystemManager system = status.getSystemManager();
    Color color;
    color = system.getColor(getStringAttribute(attributes, "fgcolor", null, styles), null, status.getCurrentFile());
    if (color != null)
        token.setFgColor(color);
    color = system.getColor(getStringAttribute(attributes, "oncolor", null, styles), null, status.getCurrentFile());
    if (color != null)
        token.setOnColor(color);
    color = system.getColor(getStringAttribute(attributes, "offcolor", null, styles), null, status.getCurrentFile());
    if (color != null)
        token.setOffColor(color);
    color = system.getColor(getStringAttribute(attributes, "intcolor", null, styles), null, status.getCurrentFile());
    if (color != null)
        token.setIntColor(color);
}
protected void getThreeStatesLabel(Attributes attributes, IThreeStatesLabel token, P3mlDocumentStatus status, Vector styles) {
    // The plain label, already NLS-resolved, becomes the fallback for each state label. An absent
    // or empty onlabel therefore shows the same text as label.
    String label = getNlsStringAttribute(attributes, "label", null, status, styles);
    token.setOnLabel(getNlsStringAttribute(attributes, "onlabel", label, status, styles));
    token.setOffLabel(getNlsStringAttribute(attributes, "offlabel", label, status, styles));
    token.setIntLabel(getNlsStringAttribute(attributes, "intlabel", label, status, styles));
}
protected void getVisible(Attributes attributes, IVisibility token, Vector styles) {
    // Visible defaults to true and visible="" also means true, so only an explicit non-true value
    // hides the token.
    token.setVisible(getBooleanAttribute(attributes, "visible", true, true, styles));
}
protected void getVHAlignment(Attributes attributes, IPosition token, Vector styles) {
    // Default alignment is top-left.
    getVHAlignment(attributes, token, "top", "left", styles);
}
protected void getVHAlignment(
    Attributes attributes,
    IPosition token,
    String defaultVAlign,
    String defaultHAlign,
    Vector styles) {

    // setHVAlign takes the horizontal value first and the vertical second, the reverse of this
    // method's default parameters.
    token.setHVAlign(convertHAlignment(getStringAttribute(attributes, "halign", defaultHAlign, styles)), convertVAlignment(getStringAttribute(attributes, "valign", defaultVAlign, styles)));
}
protected void getWHDimension(Attributes attributes, IDimension token, Vector styles, P3mlDocumentStatus status) {
    // -1 is what the token receives for each size that is absent, empty or unparsable.
    getWHDimension(attributes, token, -1, -1, styles, status);
}
protected void getWHDimension(
    Attributes attributes,
    IDimension token,
    int defaultWidth,
    int defaultHeight,
    Vector styles,
    P3mlDocumentStatus status) {
    token.setDimension(getIntAttribute(attributes, "width", defaultWidth, styles, status), getIntAttribute(attributes, "height", defaultHeight, styles, status));
}
protected void getWordWrap(Attributes attributes, IWrappable token, P3mlDocumentStatus status, Vector styles) {
    // Unlike disabled, visible or tiled, a bare wordwrap="" counts as false because
    // defaultEmptyValue is false.
    token.setWordWrap(getBooleanAttribute(attributes, "wordwrap", false, false, styles));
}
/**
 * X and y may each be a pixel count or a percentage, read by getPercentAttribute and defaulting to
 * PixelValue.ZERO. They are set through DisplayableObject's pixel-value setters, so the token must
 * be one.
 */
protected void getXYPosition(
    Attributes attributes,
    IPosition token,
    Vector styles,
    P3mlDocumentStatus status) {
		((DisplayableObject)token)._setXPixelValue(getPercentAttribute(attributes, "x", PixelValue.ZERO, styles, status));
		((DisplayableObject)token)._setYPixelValue(getPercentAttribute(attributes, "y", PixelValue.ZERO, styles, status));
}
/**
 * The inverse of convertHAlignment(String); any unknown code maps to "left".
 */
protected String convertHAlignment(short align) {
    switch (align) {
        case IPosition.LEFT :
            return "left";
        case IPosition.CENTER :
            return "center";
        case IPosition.RIGHT :
            return "right";
        default :
            return "left";
    }
}
/**
 * Matching is exact and case-sensitive, so "Center" or "" gives LEFT.
 */
protected short convertHAlignment(String alignment) {
    String align = alignment;
    if (align.equals("left"))
        return IPosition.LEFT;
    if (align.equals("right"))
        return IPosition.RIGHT;
    if (align.equals("center"))
        return IPosition.CENTER;
    return IPosition.LEFT;
}
/**
 * The inverse of convertVAlignment(String); any unknown code maps to "top".
 */
protected String convertVAlignment(short align) {
    switch (align) {
        case IPosition.TOP :
            return "top";
        case IPosition.MIDDLE :
            return "middle";
        case IPosition.BOTTOM :
            return "bottom";
        default :
            return "top";
    }
}
/**
 * Matching is exact and case-sensitive, so "Middle" or "" gives TOP.
 */
protected short convertVAlignment(String alignment) {
    String align = alignment;
    if (align.equals("top"))
        return IPosition.TOP;
    if (align.equals("bottom"))
        return IPosition.BOTTOM;
    if (align.equals("middle"))
        return IPosition.MIDDLE;
    return IPosition.TOP;
}
/**
 * Splits the attribute value at each ';'.
 */
public Vector getStringAttributes(Attributes attributes, String attName) {
	// An absent attribute yields an empty vector rather than null.
	Vector values = new Vector();
	String value = attributes.getValue(attName);
	if (value == null)
		return values;
	int pos = 0;
	int index = value.indexOf(';', pos);
	// A value with no ';' is returned as a single element, so "" gives [""].
	if (index == -1) {
		values.addElement(value);
		return values;
	}
	while (index != -1) {
		// Pieces between separators are kept even when empty, so "a;;b" gives [a, "", b] and ";a"
		// gives ["", a].
		values.addElement(value.substring(pos, index));
		pos = index + 1;
		index = value.indexOf(';', pos);
	}
	// A trailing ';' adds nothing, so "a;b;" gives [a, b].
	if (pos < value.length())
		values.addElement(value.substring(pos));
	return values;
}
}
