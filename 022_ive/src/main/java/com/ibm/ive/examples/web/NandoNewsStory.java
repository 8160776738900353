/*
 * One story's fields, as copied from the tagged lines of the feed.
 */
package com.ibm.ive.examples.web;

public class NandoNewsStory {
	public String source;
	public String headline;
	public String summary;
	public String time;
}
