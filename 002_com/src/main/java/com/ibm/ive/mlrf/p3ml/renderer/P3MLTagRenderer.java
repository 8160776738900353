/*
 * Builds one shared renderer tree that maps P3ML tags to renderers, and supplies the attribute
 * helpers that concrete tag renderers use to configure their tokens. The public render entry point
 * fills a fresh DocumentStatus with the system defaults and the file's base, then passes it to the
 * abstract per-tag render. Renderers walk child nodes through parseChildren, which looks up a
 * renderer for each child among this renderer's sub-tags. Every attribute reader looks at the
 * element's own attribute first, then at the style definitions matched for the tag, then at a
 * caller default. An attribute that is present but empty takes a separate "empty" default.
 */
package com.ibm.ive.mlrf.p3ml.renderer;

import com.ibm.ive.mlrf.RenderingBuilder;
import com.ibm.ive.mlrf.SystemManager;
import com.ibm.ive.mlrf.analyzer.Alignment;
import com.ibm.ive.mlrf.analyzer.ITagVisitor;
import com.ibm.ive.mlrf.analyzer.TagAnalyzer;
import com.ibm.ive.mlrf.analyzer.TagRenderer;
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
import com.ibm.ive.mlrf.p3ml.apis.IThreeStatesBgColor;
import com.ibm.ive.mlrf.p3ml.apis.IThreeStatesBitmap;
import com.ibm.ive.mlrf.p3ml.apis.IThreeStatesFgColor;
import com.ibm.ive.mlrf.p3ml.apis.IThreeStatesLabel;
import com.ibm.ive.mlrf.p3ml.apis.IVisualObject;
import com.ibm.ive.mlrf.widgets.AbstractAreaOfTokens;
import com.ibm.ive.mlrf.widgets.AbstractDocumentStatus;
import com.ibm.ive.mlrf.widgets.DisplayableFile;
import com.ibm.ive.mlrf.widgets.DisplayableObject;
import com.ibm.ive.mlrf.widgets.IContainer;
import com.ibm.ive.mlrf.widgets.PixelPercentValue;
import com.ibm.ive.mlrf.widgets.PixelValue;
import com.ibm.ive.pgl.Color;
import com.ibm.ive.pgl.event.RuntimeErrorEvent;
import com.ibm.ive.util.uri.URI;

import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class P3MLTagRenderer extends TagRenderer
    implements Attribute 
{
	/**
	 * getID
	 * 
	 * @return String
	 */
	public static String getID() {
		return "P3ML"; //$NON-NLS-1$
	}

	/**
	 * Cached builder that getDefaultRenderingBuilder creates on the first call and returns on
	 * every later call.
	 */
	private static RenderingBuilder DefaultRenderingBuilder = null;

	
	/**
	 * Header tags must be installed first, because installBodyTags looks up the P3ML and BODY
	 * renderers that installHeaderTags registers.
	 */
	public static RenderingBuilder getDefaultRenderingBuilder() {
		if (DefaultRenderingBuilder != null)
			return DefaultRenderingBuilder;
			
		DefaultRenderingBuilder = new RenderingBuilder(getID());
		
		installHeaderTags(DefaultRenderingBuilder);
		installBodyTags(DefaultRenderingBuilder);

		return DefaultRenderingBuilder;
	}

	protected static void installHeaderTags(RenderingBuilder builder) {
		TagRenderer root;
		// The P3ML root is the only renderer registered directly with the builder; HEAD and BODY
		// hang below it.
		builder.addSupportedTag(root = new TraversalRenderer("P3ML")); //$NON-NLS-1$
		TagRenderer head;
		root.addSubTag(head = new TraversalRenderer("HEAD")); //$NON-NLS-1$

		head.addSubTag(new STYLESRenderer());
		head.addSubTag(new TIMERRenderer());
		head.addSubTag(new FONTSRenderer());
		head.addSubTag(new NLSRenderer());
				
		// BODY starts with no sub-tags here; installBodyTags fills it.
		root.addSubTag(new BODYRenderer());
	}

	protected static void installBodyTags(RenderingBuilder builder) {
		// The same renderer instances go into BODY, AREA and DECKOFCARDS, so these three
		// containers accept one shared tag set.
		Vector bodyTags = new Vector();

		bodyTags.addElement(new BUTTONRenderer());
		bodyTags.addElement(new SENSITIVERenderer());
		bodyTags.addElement(new LABELRenderer());
		bodyTags.addElement(new AREARenderer());
		bodyTags.addElement(new SWITCHRenderer());
		bodyTags.addElement(new IMGRenderer());
		bodyTags.addElement(new SLIDINGAREARenderer());
		bodyTags.addElement(new DECKOFCARDSRenderer());
		bodyTags.addElement(new FRAMERenderer());
		bodyTags.addElement(new TEXTFIELDRenderer());
		bodyTags.addElement(new CANVASRenderer());
		TagRenderer tr;
		bodyTags.addElement( tr = new LISTRenderer());
		// LI is attached only to the LIST renderer, so an LI anywhere else is reported as an
		// unknown child.
		tr.addSubTag( new LIRenderer());

		TagRenderer p3ml = builder.getRendererNamed("P3ML"); //$NON-NLS-1$
		TagRenderer body = p3ml.getRendererNamed("BODY"); //$NON-NLS-1$
		
		body.addSubTags(bodyTags);

		// AREA and DECKOFCARDS receive the vector that holds them, so either can nest inside
		// itself or the other to any depth.
		body.getRendererNamed("AREA").addSubTags(bodyTags); //$NON-NLS-1$
		body.getRendererNamed("DECKOFCARDS").addSubTags(bodyTags); //$NON-NLS-1$
		
		// SLIDINGAREA and SWITCH get the same IMG renderer instance that BODY uses.
		body.getRendererNamed("SLIDINGAREA").addSubTag(body.getRendererNamed("IMG")); //$NON-NLS-1$ //$NON-NLS-2$
		body.getRendererNamed("SWITCH").addSubTag(body.getRendererNamed("IMG")); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	protected P3MLTagRenderer(String name) {
		super(name);
	}
	
	/**
	 * A child with a matching sub-renderer is rendered by it. Any other non-text child fires error
	 * event 8 with the parent and child names. Its own children are then walked with this
	 * renderer's sub-tag set, so content inside an unrecognised wrapper still renders. Text nodes
	 * are skipped without an error.
	 */
	protected void parseChildren(Node parentNode, IContainer fileRendering, DocumentStatus status) {
		parseChildren(parentNode, new ITagVisitor() {
			public void visit(Node node) {
				P3MLTagRenderer tr = (P3MLTagRenderer)getRendererNamed(node.getNodeName());
				if (tr != null)
					tr.render(node, fileRendering, status);
				else {
					if (node.getNodeType() != Node.TEXT_NODE) {
						status.getErrorHandlerManager().fireErrorEvent(
							new RuntimeErrorEvent(
								node, 
								8,
								fileRendering.getSourceFile(),
								parentNode.getNodeName(),
								node.getNodeName()));
						P3MLTagRenderer.this.parseChildren(node, fileRendering, status);
					}
				}
			}
		});
	}

	/**
	 * Used by tags that take no child elements. Every non-text child fires error 8 and its
	 * descendants are checked the same way, so each nested element is reported and none is
	 * rendered.
	 */
	protected void parseNoChildren(Node parentNode, IContainer container, DocumentStatus status) {
		NodeList children = parentNode.getChildNodes();
		int length = children.getLength();

		if (length == 0)
			return;
				
		for (int i = 0; i < length; i++) {
			Node node = children.item(i);
			if (node.getNodeType() != Node.TEXT_NODE) {
				status.getErrorHandlerManager().fireErrorEvent(
					new RuntimeErrorEvent(
						node, 
						8,
						container.getSourceFile(),
						parentNode.getNodeName(),
						node.getNodeName()));
				parseNoChildren(node, container, status);
			}
		}
	}

	/**
	 * Empty overload for AbstractAreaOfTokens containers; a subclass that renders into such a
	 * container must override it.
	 */
	protected void render(Node node, AbstractAreaOfTokens container, DocumentStatus status) {}
	
	/**
	 * Each call builds a new DocumentStatus, so a file's font, colors and base start from the
	 * system defaults and not from an earlier render.
	 */
	public void render(Node node, DisplayableFile fileRendering, SystemManager system, boolean reload) {
		DocumentStatus status = new DocumentStatus(system, reload, fileRendering.getURI());
		status.setCurrentFont(system.getDefaultFont());
		status.setBase(fileRendering.getBase());
		status.setBGColor(system.getDefaultBGColor());
		status.setFGColor(system.getDefaultFGColor());
		render(node, fileRendering, status);
	}
	
	protected abstract void render(Node node, IContainer fileRendering, DocumentStatus status);

	/**
	 * Attributes are applied in a fixed order: position, alignment, size, ID, then VISIBLE, then
	 * DISABLED. The ButDisabled, ButVisible and ButDisabledOrVisible variants leave out the named
	 * attributes.
	 */
	protected Vector getCommonAttributes(Element tag, IVisualObject token, IContainer container, DocumentStatus status) {
		Vector styles = getCommonAttributesButDisabled(tag, token, container, status);
		getDisabled(tag, token, styles);
		return styles;
	}

	protected Vector getCommonAttributesButDisabled(Element tag, IVisualObject token, IContainer container, DocumentStatus status) {
		Vector styles = getCommonAttributesButDisabledOrVisible(tag, token, container, status);
		getVisible(tag, token, styles);
		return styles;
	}

	protected Vector getCommonAttributesButVisible(Element tag, IVisualObject token, IContainer container, DocumentStatus status) {
		Vector styles = getCommonAttributesButDisabledOrVisible(tag, token, container, status);
		getDisabled(tag, token, styles);
		return styles;
	}

	/**
	 * Styles are resolved once and passed to every reader. The token is added to the container
	 * before getID registers it under its ID.
	 */
	protected Vector getCommonAttributesButDisabledOrVisible(Element tag, IVisualObject token, IContainer container, DocumentStatus status) {
		Vector styles = getStylesFor(tag, status);
		container.addToken((DisplayableObject)token);
		getXYPosition(tag, token, styles, status);
		getVHAlignment(tag, token, styles);
		getWHDimension(tag, token, styles, status);
		getID(tag, token, container);
		return styles;
	}

	/**
	 * X and Y may be pixels or percentages. A missing value, or one that fails to parse, becomes
	 * PixelValue.ZERO.
	 */
	protected void getXYPosition(Element tag, IPosition token, Vector styles, AbstractDocumentStatus status) {
		((DisplayableObject)token)._setXPixelValue(getPercentAttribute(tag, "X", PixelValue.ZERO, styles, status));
		((DisplayableObject)token)._setYPixelValue(getPercentAttribute(tag, "Y", PixelValue.ZERO, styles, status));
	}

	protected void getWHDimension(Element tag, IDimension token, Vector styles, AbstractDocumentStatus status) {
		// WIDTH and HEIGHT default to -1 when missing, empty or not numeric.
		getWHDimension(tag, token, -1, -1, styles, status);
	}

	protected void getWHDimension(Element tag, IDimension token, int defaultWidth, int defaultHeight, Vector styles, AbstractDocumentStatus status) {
		token.setWidth(getIntAttribute(tag, "WIDTH", defaultWidth, styles, status));
		token.setHeight(getIntAttribute(tag, "HEIGHT", defaultHeight, styles, status));
	}

	protected void getBackground(Element tag, IBackground token, DocumentStatus status, Vector styles) {
		// BACKGROUND is resolved against the document base using the current reload mode. TILED is
		// false when absent but true when present and empty.
		String ref = getStringAttribute(tag, "BACKGROUND", null, styles);
		if (ref != null)
			token.setBackground(status.getBase().newWith(ref), status.getReloadMode());
		token.setTiled(getBooleanAttribute(tag, "TILED", false, true, styles));
	}
	
	protected void getID(Element tag, IDrawing token, IContainer container) {
		// ID is read only from the tag itself and never from styles. A token without an ID is not
		// registered in the container.
		String id = TagAnalyzer.getStringAttribute(tag, "ID", null);
		if (id != null) {
			DisplayableObject dObject = (DisplayableObject)token;
			dObject.setID(id);
			container.putIdentifiedToken(id, dObject);
		}
	}
	
	protected void getVHAlignment(Element tag, IPosition token, Vector styles) {
		// Default alignment is TOP and LEFT when neither the tag nor its styles give one.
		getVHAlignment(tag, token, "TOP", "LEFT", styles); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	protected void getVHAlignment(Element tag, IPosition token, String defaultVAlign, String defaultHAlign, Vector styles) {
		token.setVAlign(Alignment.convertVAlignment(getStringAttribute(tag, "VALIGN", defaultVAlign, styles)));
		token.setHAlign(Alignment.convertHAlignment(getStringAttribute(tag, "HALIGN", defaultHAlign, styles)));
	}

	protected void getLabelVHAlignment(Element tag, ILabelAlignment cdToken, String defaultVAlign, String defaultHAlign, Vector styles) {
		cdToken.setLabelVAlign(Alignment.convertVAlignment(getStringAttribute(tag, "LABELVALIGN", defaultVAlign, styles)));
		cdToken.setLabelHAlign(Alignment.convertHAlignment(getStringAttribute(tag, "LABELHALIGN", defaultHAlign, styles)));
	}

	protected void getLabelXYOffset(Element tag, ILabelOffset cdToken, int defaultXOffset, int defaultYOffset, Vector styles, AbstractDocumentStatus status) {
		cdToken.setLabelXOffset(getIntAttribute(tag, "LABELXOFFSET", defaultXOffset, styles, status));
		cdToken.setLabelYOffset(getIntAttribute(tag, "LABELYOFFSET", defaultYOffset, styles, status));
	}

	protected void getBorder(Element tag, IBorder border, DocumentStatus status, Vector styles) {
		border.setBorder(getIntAttribute(tag, "BORDER", 0, styles, status));
		// BORDER defaults to 0; BORDERCOLOR passes a null default color to the system's lookup.
		border.setBorderColor(status.getSystemManager().getColor(getStringAttribute(tag, "BORDERCOLOR", null, styles), null, status.getCurrentFile()));
	}

	protected void getBgColor(Element tag, IBgColor colorful, DocumentStatus status, Color defaultColor, Vector styles) {
		colorful.setBgColor(status.getSystemManager().getColor(getStringAttribute(tag, "BGCOLOR", null, styles), defaultColor, status.getCurrentFile()));
	}

	protected void getFgColor(Element tag, IFgColor colorful, DocumentStatus status, Color defaultColor, Vector styles) {
		colorful.setFgColor(status.getSystemManager().getColor(getStringAttribute(tag, "FGCOLOR", null, styles), defaultColor, status.getCurrentFile()));
	}

	protected void getFocusColor(Element tag, IFocusColor focusColorful, DocumentStatus status, Color defaultFocusColor, Vector styles) {
		focusColorful.setFocusColor(status.getSystemManager().getColor(getStringAttribute(tag, "FOCUSCOLOR", null, styles), defaultFocusColor, status.getCurrentFile()));
	}


	protected void getFontName(Element tag, IFont texty, Vector styles) {
		texty.setFontName(getStringAttribute(tag, "FONTNAME", null, styles));
	}

	protected void getSwitchType(Element tag, ISwitchType switchType, Vector styles) {
		String t = getStringAttribute(tag, "TYPE", "TOGGLE", styles);
		// The match is case-insensitive, so "trigger" gives type 1. Any other value, including the
		// default TOGGLE, gives 0.
		switchType.setType("TRIGGER".equals(t.toUpperCase()) ? (short) 1 : (short) 0); //$NON-NLS-1$
	}
	
	protected void getDisabled(Element tag, IDisabling disabling, Vector styles) {
		disabling.setDisabled(getBooleanAttribute(tag, "DISABLED", false, true, styles));
	}

	/**
	 * VISIBLE defaults to true whether it is missing or empty.
	 */
	protected void getVisible(Element tag, IVisibility visibility, Vector styles) {
		visibility.setVisible(getBooleanAttribute(tag, "VISIBLE", true, true, styles));
	}

	protected void getHREF(Element tag, IHyperlinkReference hlRef, Vector styles) {
		hlRef.setHRef(getStringAttribute(tag, "HREF", null, styles));
	}

	protected void getDoubleClick(Element tag, IDoubleClickReference dblclkRef, Vector styles) {
		dblclkRef.setDoubleClick(getStringAttribute(tag, "DOUBLECLICK", null, styles));
	}

	/**
	 * Each of FGCOLOR, ONCOLOR, OFFCOLOR and INTCOLOR is applied only when it resolves to a
	 * non-null color; otherwise the token keeps its current value for that state.
	 */
	protected void getThreeStatesFgColor(Element tag, IThreeStatesFgColor colorful, DocumentStatus status, Color defaultColor, Vector styles) {
		SystemManager system = status.getSystemManager();
		Color color = system.getColor(getStringAttribute(tag, "FGCOLOR", null, styles), null, status.getCurrentFile());
		if (color != null)
		    colorful.setFgColor(color);
		color = system.getColor(getStringAttribute(tag, "ONCOLOR", null, styles), null, status.getCurrentFile());
		if (color != null)
		    colorful.setOnColor(color);
		color = system.getColor(getStringAttribute(tag, "OFFCOLOR", null, styles), null, status.getCurrentFile());
		if (color != null)
		    colorful.setOffColor(color);
		color = system.getColor(getStringAttribute(tag, "INTCOLOR", null, styles), null, status.getCurrentFile());
		if (color != null)
		    colorful.setIntColor(color);
	}

	/**
	 * Same rule as the foreground colors: each background state color is set only when it resolves
	 * to non-null.
	 */
	protected void getThreeStatesBgColor(Element tag, IThreeStatesBgColor colorful, DocumentStatus status, Color defaultColor, Vector styles) {
		SystemManager system = status.getSystemManager();
		Color color = system.getColor(getStringAttribute(tag, "BGCOLOR", null, styles), null, status.getCurrentFile());
		if (color != null)
		    colorful.setBgColor(color);
		color = system.getColor(getStringAttribute(tag, "ONBGCOLOR", null, styles), null, status.getCurrentFile());
		if (color != null)
		    colorful.setOnBgColor(color);
		color = system.getColor(getStringAttribute(tag, "OFFBGCOLOR", null, styles), null, status.getCurrentFile());
		if (color != null)
		    colorful.setOffBgColor(color);
		color = system.getColor(getStringAttribute(tag, "INTBGCOLOR", null, styles), null, status.getCurrentFile());
		if (color != null)
		    colorful.setIntBgColor(color);
	}

	/**
	 * Each state image is resolved against the document base and set only when its attribute is
	 * present.
	 */
	protected void getThreeStatesBitmap(Element tag, IThreeStatesBitmap bitmap, DocumentStatus status, Vector styles) {
		URI base = status.getBase();
		String ref = getStringAttribute(tag, "ONSRC", null, styles);
		if (ref != null)
			bitmap.setOnSrc(base.newWith(ref), status.getReloadMode());
		ref = getStringAttribute(tag, "OFFSRC", null, styles);
		if (ref != null)
			bitmap.setOffSrc(base.newWith(ref), status.getReloadMode());
		ref = getStringAttribute(tag, "INTSRC", null, styles);
		if (ref != null)
			bitmap.setIntSrc(base.newWith(ref), status.getReloadMode());
	}

	protected void getThreeStatesLabel(Element tag, IThreeStatesLabel labelful, DocumentStatus status, Vector styles) {
		// LABEL is the fallback for each state label. For example, LABEL="Go" with no ONLABEL
		// gives "Go" as the on label.
		String label = getNlsStringAttribute(tag, "LABEL", null, status, styles);
		labelful.setOnLabel(getNlsStringAttribute(tag, "ONLABEL", label, status, styles));
		labelful.setOffLabel(getNlsStringAttribute(tag, "OFFLABEL", label, status, styles));
		labelful.setIntLabel(getNlsStringAttribute(tag, "INTLABEL", label, status, styles));
	}

	/**
	 * The same default is used whether the attribute is missing or empty.
	 */
	protected static String getStringAttribute(Element tag, String attName, String defaultValue, Vector styles) {
		return getStringAttribute(tag, attName, defaultValue, defaultValue, styles);
	}
	
	/**
	 * An attribute that is present but empty returns defaultEmptyValue and does not fall through
	 * to the styles; only an absent attribute consults them.
	 */
	protected static String getStringAttribute(Element tag, String attName, String defaultValue, String defaultEmptyValue, Vector styles) {
		Attr attribute = tag.getAttributeNode(attName);
		if (attribute == null)
			return getStringStyleValue(tag, attName, defaultValue, styles);
		else {
			String value = attribute.getValue();
			if ((value == null) || (value.length() == 0))
				return defaultEmptyValue;
			else return value;
		}
	}
	
	protected static String getNlsStringAttribute(Element tag, String attName, String defaultValue, DocumentStatus status, Vector styles) {
		return getNlsStringAttribute(tag, attName, defaultValue, defaultValue, status, styles);
	}

	/**
	 * A value "%key" is replaced by the NLS string for key. "%%text" escapes to the literal
	 * "%text", and a lone "%" is returned unchanged. An unknown key reports an NLS error and
	 * returns the value wrapped in "!", for example "!%title!", so that the missing translation
	 * shows up on screen.
	 */
	protected static String getNlsStringAttribute(Element tag, String attName, String defaultValue, String defaultEmptyValue, DocumentStatus status, Vector styles) {
		String value = getStringAttribute(tag, attName, defaultValue, defaultEmptyValue, styles);
		if ((value == null) || (value.length() == 0))
			return value;
		if (value.charAt(0) == '%') {
			String key = value.substring(1);
			if (key.length() == 0)
				return value;
			if (key.charAt(0) == '%')
				return key;
			String nlsValue = status.getNlsString(key);
			if (nlsValue != null)
				return nlsValue;
			status.parsingNlsError(tag, attName, value);
			return '!' + value + '!';
		}
		else
			return value;
	}

	protected static int getIntAttribute(Element tag, String attName, int defaultValue, Vector styles, AbstractDocumentStatus status) {
		// Null is passed for both defaults, so a missing or empty attribute returns defaultValue.
		// A non-numeric value such as "12px" reports a parsing error and also returns
		// defaultValue.
		String stringValue = getStringAttribute(tag, attName, null, null, styles);
		if (stringValue == null)
			return defaultValue;
		else {
			if (stringValue.length() == 0)
				return defaultValue;

			try {
				return Integer.parseInt(stringValue);
			} catch (NumberFormatException e) {
				status.parsingAttributeError(tag, attName, stringValue);
				return defaultValue;
			}
		}
	}

	/**
	 * A trailing "%" makes a percentage: "50%" gives PixelPercentValue(50), and "100%" returns the
	 * shared ONE_HUNDRED_PERCENT. "30" gives PixelValue(30). An empty tag attribute reads as null
	 * and returns the default. An empty style value reaches parseInt, which throws, so an error is
	 * reported and the default is returned.
	 */
	protected static PixelValue getPercentAttribute(Element tag, String attName, PixelValue defaultValue, Vector styles, AbstractDocumentStatus status) {
		String value = getStringAttribute(tag, attName, null, styles);
		if (value == null)
			return defaultValue;
		else {
			try {
				int len = value.length();
				if ((len == 0) || (value.charAt(len - 1) != '%'))
					return new PixelValue(Integer.parseInt(value));
				else {
					int p = Integer.parseInt(value.substring(0, len - 1));
					if (p == 100)
						return PixelPercentValue.ONE_HUNDRED_PERCENT;
					else
						return new PixelPercentValue(p);
				}
			} catch (NumberFormatException e) {
				status.parsingAttributeError(tag, attName, value);
				return defaultValue;
			}
		}
	}

	protected static boolean getBooleanAttribute(Element tag, String attName, boolean defaultValue, boolean defaultEmptyValue, Vector styles) {
		// The defaults are written as "ON" or "OFF" so they pass through the same test as real
		// values. ON, TRUE and YES are accepted in any case; every other string is false. For
		// example, "Yes" gives true and "1" gives false.
		String value = getStringAttribute(tag, attName, defaultValue ? "ON" : "OFF", defaultEmptyValue ? "ON" : "OFF", styles);
		if ("ON".equals(value.toUpperCase()) || "TRUE".equals(value.toUpperCase()) || "YES".equals(value.toUpperCase())) return true;
		return false;
	}

	/**
	 * Styles are searched in vector order and the first one defining the attribute wins. A null
	 * vector means there are no styles.
	 */
	protected static String getStringStyleValue(Element tag, String attName, String defaultValue, Vector styles) {
		if (styles == null)
			return defaultValue;
		else {
			int len = styles.size();
			for (int i = 0; i < len; i++) {
				StyleDefinition style = (StyleDefinition)styles.elementAt(i);
				String value = style.getValueFor(attName);
				if (value != null)
					return value;
			}
			return defaultValue;
		}
	}

	protected Vector getStylesFor(Element tag, DocumentStatus status) {
		// Style definitions are chosen by the tag name together with the values of the tag's STYLE
		// attribute.
		return status.getStylesFor(tag.getTagName(), TagAnalyzer.getStringAttributes(tag, "STYLE"));
	}

}
