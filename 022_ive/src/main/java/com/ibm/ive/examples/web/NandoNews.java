/*
 * Fetches a tagged plain-text news file from a configurable host, port and path, parses it into
 * sections of stories, and runs a console menu for reading them. runMain fetches, parses and
 * prunes the data, then loops in selectSection, which calls selectStory for the chosen section.
 * Menu choices are read as a single digit, so pruneData caps sections and stories at nine each to
 * keep every entry selectable.
 */
package com.ibm.ive.examples.web;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.StringTokenizer;
import java.util.Vector;

public class NandoNews {
	// The news host is a setting (-Dnandonews.server=host -Dnandonews.port=n), this machine by default.
	public static final String Server = System.getProperty("nandonews.server", "localhost");
	/**
	 * Integer.getInteger returns the default 80 when the property is unset or is not a number.
	 */
	public static final int Port = Integer.getInteger("nandonews.port", 80).intValue();
	public static final String URL = "/nt/newswatcher/data/newsticker.txt";
	public static final String Sep =
		"------------------------------------------------------------";
	private NandoNewsSection[] sections;
	private NandoNews() {}
	/**
	 * One reader for standard input serves every prompt, so buffered input carries over between
	 * menus.
	 */
	private BufferedReader bReader =
		new BufferedReader(new InputStreamReader(System.in));

	/**
	 * Only the first char of a non-empty line counts. The termination char gives -1, a digit from
	 * 1 to maxSelection gives that number, and anything else asks again. Typing "12" picks 1.
	 */
	private int getChoice(int maxSelection, char terminationCharacter) {
		while (true) {
			String line = getLine();
			while (line.length() == 0)
				line = getLine();
			char c = line.charAt(0);
			if (c == terminationCharacter) {
				return -1;
			}
			int choice = c - '0';
			if ((choice > 0) && (choice <= maxSelection)) {
				return choice;
			}
		}
	}

	private String getData() {
		WebDataAccessor wda = new WebDataAccessor();
		String content = null;
		try {
			// An IOException leaves content null, which runMain reports as a failure.
			content = wda.getContent(Server, Port, URL);
		} catch (IOException e) {
			/* do nothing */ 
		}
		return content;
	}

	private String getLine() {
		String line;
		try {
			line = bReader.readLine();
			// read once more if the first read returned nothing
			if (line == null)
				line = bReader.readLine();
		} catch (IOException e) {
			line = "";
		}
		return line;
	}

	/**
	 * Greedy word wrap: a word starts a new line when the current line length plus the word's
	 * length exceeds 78. Each word keeps a trailing space, so a 75-char line followed by a 5-char
	 * word (total 80) is pushed out first.
	 */
	private String[] layoutStory(String story) {
		Vector vLines = new Vector();
		StringTokenizer sTok = new StringTokenizer(story, " ");
		String line = "";
		while (sTok.hasMoreElements()) {
			String word = (String) sTok.nextElement();
			if (line.length() + word.length() > 78) {
				vLines.addElement(line);
				line = "";
			}
			line = line + word + " ";
		}
		if (line.length() > 0)
			vLines.addElement(line);
		String[] lines = new String[vLines.size()];
		for (int i = 0; i < lines.length; i++) {
			lines[i] = (String) vLines.elementAt(i);
		}
		return lines;
	}

	public static void main(String[] args) {
		new NandoNews().runMain(args);
	}

	/**
	 * Each SECTION: line closes the previous section by copying the collected stories into it,
	 * then starts a new one; the last section is closed after the loop. Stories that come before
	 * the first SECTION: line go to a starting section that is never added, so they are not
	 * returned. Field prefixes are dropped together with the char after the colon, so "Head: Fire"
	 * gives "Fire". Field lines apply to the most recent BEGIN STORY.
	 */
	private NandoNewsSection[] parseData(String content) {
		Vector sectionVector = new Vector();
		Vector storyVector = new Vector();
		NandoNewsSection currSection = new NandoNewsSection();
		NandoNewsStory currStory = new NandoNewsStory();
		StringReader sReader = new StringReader(content);
		BufferedReader bReader = new BufferedReader(sReader);
		String line;
		try {
			line = bReader.readLine();
		} catch (IOException e) {
			line = null;
		}
		while (line != null) {
			if (line.startsWith("SECTION:")) {
				currSection.stories =
					new NandoNewsStory[storyVector.size()];
				for (int i = 0; i < storyVector.size(); i++) {
					currSection.stories[i] =
						(NandoNewsStory) storyVector.elementAt(i);
				}
				storyVector = new Vector();
				currSection = new NandoNewsSection();
				sectionVector.addElement(currSection);
				currSection.name = line.substring("SECTION:".length() + 1);
			} else {
				if (line.startsWith("BEGIN STORY")) {
					currStory = new NandoNewsStory();
					storyVector.addElement(currStory);
				} else if (line.startsWith("Source:")) {
					currStory.source =
						line.substring("Source:".length() + 1);
				} else if (line.startsWith("Head:")) {
					currStory.headline =
						line.substring("Head:".length() + 1);
				} else if (line.startsWith("Summary:")) {
					currStory.summary =
						line.substring("Summary:".length() + 1);
				} else if (line.startsWith("Time:")) {
					currStory.time =
						line.substring("Time:".length() + 1);
				}
			}
			try {
				line = bReader.readLine();
			} catch (IOException e) {
				line = null;
			}
		}
		currSection.stories = new NandoNewsStory[storyVector.size()];
		for (int i = 0; i < storyVector.size(); i++) {
			currSection.stories[i] =
				(NandoNewsStory) storyVector.elementAt(i);
		}
		NandoNewsSection[] sections =
			new NandoNewsSection[sectionVector.size()];
		for (int i = 0; i < sections.length; i++) {
			sections[i] =
				(NandoNewsSection) sectionVector.elementAt(i);
		}
		return sections;
	}

	/**
	 * Keeps the first nine entries at each level, matching the single-digit input that getChoice
	 * reads.
	 */
	private void pruneData() {
		if (sections.length > 9) {
			NandoNewsSection[] newSections =
				new NandoNewsSection[9];
			System.arraycopy(sections, 0, newSections, 0, 9);
			sections = newSections;
		}
		for (int i = 0; i < sections.length; i++) {
			NandoNewsSection section = sections[i];
			if (section.stories.length > 9) {
				NandoNewsStory[] stories =
					new NandoNewsStory[9];
				System.arraycopy(section.stories, 0, stories, 0,
					9);
				section.stories = stories;
			}
		}
	}

	private void runMain(String[] args) {
		System.out.println("Obtaining data ... may take up to a minute ...");
		String content = getData();
		if (content == null) {
			System.out.println("Error obtaining data.  Try again later.");
			return;
		}
		System.out.println();
		sections = parseData(content);
		pruneData();
		selectSection();
	}

	private void selectSection() {
		while (true) {
			System.out.println();
			System.out.println(Sep);
			System.out.println();
			System.out.println("Select News Section");
			System.out.println();
			for (int i = 0; i < sections.length; i++) {
				System.out.println("\t"
					+ (i + 1)
					+ ") "
					+ sections[i].name);
			}
			System.out.println("\tq) Quit");
			int choice = getChoice(sections.length, 'q');
			if (-1 == choice)
				return;
			if (choice != 0)
				selectStory(sections[choice - 1]);
		}
	}

	private void selectStory(NandoNewsSection section) {
		while (true) {
			System.out.println();
			System.out.println(Sep);
			System.out.println();
			System.out.println("Select News Story");
			System.out.println("Section: " + section.name);
			System.out.println();
			for (int i = 0; i < section.stories.length; i++) {
				System.out.println("\t"
					+ (i + 1)
					+ ") "
					+ section.stories[i].headline);
			}
			System.out.println("\tr) Return");
			int choice = getChoice(section.stories.length, 'r');
			if (-1 == choice)
				return;
			// getChoice returns only -1 or a value from 1 to stories.length here, so this index is
			// in range.
			NandoNewsStory story = section.stories[choice - 1];
			System.out.println();
			System.out.println(Sep);
			System.out.println();
			System.out.println(story.headline);
			System.out.println(story.source);
			System.out.println();
			String[] lines = layoutStory(story.summary);
			for (int i = 0; i < lines.length; i++) {
				System.out.println(lines[i]);
			}
			System.out.println();
			System.out.println("Press Enter to continue");
			getLine();
		}
	}
}
