/*
 * Adds rendering to the tag analyzer tree. Each renderer renders a node into a DisplayableFile and
 * hands its RenderingBuilder to each sub-renderer as that sub-renderer is added.
 */
package com.ibm.ive.mlrf.analyzer;

import com.ibm.ive.mlrf.RenderingBuilder;
import com.ibm.ive.mlrf.SystemManager;
import com.ibm.ive.mlrf.widgets.DisplayableFile;

import java.util.Vector;

import org.w3c.dom.Node;

abstract public class TagRenderer extends TagAnalyzer {
	private RenderingBuilder builder = null;
	
	public TagRenderer(String name) {
		super(name);
	}
	public TagRenderer getRendererNamed(String tagName) {
		return (TagRenderer) getAnalyzerNamed(tagName);
	}
	
	abstract public void render(Node node, DisplayableFile iDisplayableFile, SystemManager system, boolean platformSpec);

	public void setBuilder(RenderingBuilder builder) {
		this.builder = builder;
	}
	
	public RenderingBuilder getBuilder() {
		return builder;
	}
	
	/**
	 * Each element of tags must be a TagRenderer, or the cast throws.
	 */
	public void addSubTags(Vector tags) {
		int len = tags.size();
		for (int i=0;i<len;i++) {
			addSubTag((TagRenderer) tags.elementAt(i));
		}
	}
	
	/**
	 * A sub-renderer receives the builder held at the moment it is added, so a later setBuilder
	 * does not reach it. A non-TagRenderer is registered first and only then fails the cast.
	 */
	public void addSubTag(TagAnalyzer subTag) {
		super.addSubTag(subTag);
		((TagRenderer) subTag).setBuilder(builder);
	}
	
}
