/*
 * One news section: its name and its stories, as filled in by NandoNews.
 */
package com.ibm.ive.examples.web;

public class NandoNewsSection {
	public String name;
	public NandoNewsStory[] stories;
}
