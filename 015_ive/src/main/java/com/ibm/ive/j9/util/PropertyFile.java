/*
 * Holds an ordered, editable model of a colon-separated property file that keeps blank and comment
 * lines attached to the property after them, so a file can be loaded, changed and written back in
 * its order. Each entry is a PropertyLine kept in the contents list, and keyed lines are also
 * indexed in lookupMap; both structures must change together, which setPropertyLine,
 * removeProperty and clear do. Loading parses text into lines through tokenizeLine, serializing
 * prints them back as "key: value", and merging copies selected entries into another instance.
 */
package com.ibm.ive.j9.util;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;

public class PropertyFile {
	
	// types of interest for PropertyFileIterator
	private static final int KEYS = 0;
	private static final int VALUES = 1;
	private static final int COMMENTS = 2;

	/**
	 * Maps each PropertyLine in file order to one of its fields, so comment-only lines are not
	 * skipped but yield a null key or value.
	 */
	private class PropertyFileIterator implements Iterator {
		private int typeOfInterest;
		private Iterator contentsIterator;
		
		PropertyFileIterator(int typeOfInterest) {
			this.typeOfInterest = typeOfInterest;
			contentsIterator = lineIterator();
		}

		/* (non-Javadoc)
		 * @see java.util.Iterator#hasNext()
		 */
		public boolean hasNext() {
			return contentsIterator.hasNext();
		}

		/* (non-Javadoc)
		 * @see java.util.Iterator#next()
		 */
		public Object next() {
			String next = null;
			PropertyLine line = (PropertyLine) contentsIterator.next(); 
			
			// A type other than the three constants leaves next null.
			switch (typeOfInterest) {
				case KEYS:
					next = line.getKey();
					break;
				case VALUES:
					next = line.getValue();
					break;
				case COMMENTS:
					next = line.getLeadingComment();
			}
			return next;
		}

		/**
		 * The remove operation is unsupported on property name, value, and comment iterators.
		 * 
		 * @see java.util.Iterator#remove()
		 */
		public void remove() {
			throw new UnsupportedOperationException();
		}
		
	}
	
	/**
	 * Every line in order, including keyless comment-only lines; serialized output follows this
	 * order.
	 */
	private List contents;
	/**
	 * Key to the same PropertyLine instance held in contents; keyless lines are never entered, so
	 * it can hold fewer entries than contents.
	 */
	private Map lookupMap;
	
	public PropertyFile() {
		contents = new ArrayList();
		lookupMap = new HashMap();
	}

	/**
	 * @return an iterator that iterates over the individual 
	 * PropertyLine objects.
	 */
	protected Iterator lineIterator() {
		return contents.iterator();
	}
	
	/**
	 * @return an iterator that iterates over the keys in the property file
	 */
	public Iterator keyIterator() {
		return new PropertyFileIterator(KEYS);
	}
	
	/**
	 * @return the set of all keys in the property file
	 */
	public Set keySet() {
		// Because keyIterator walks every line, a comment-only line adds null to this set.
		Set set = new HashSet();
		
		Iterator i = keyIterator();
		while(i.hasNext())
			set.add((String) i.next());
		
		return set;
	}
	
	/**
	 * @return an iterator that iterates over the values in the property file
	 */
	public Iterator valueIterator() {
		return new PropertyFileIterator(VALUES);
	}

	public Iterator commentIterator() {
		return new PropertyFileIterator(COMMENTS);
	}

	/**
	 * @return number of entries (property lines) in the file
	 */
	public int size() {
		// Counts comment-only lines too, so this can exceed the number of keys.
		return contents.size();
	}
	
	public void clear() {
		contents.clear();
		lookupMap.clear();
	}
	
	/**
	 * @param key name of the key that is to be removed.
	 */
	public void removeProperty(String key) {
		
		// The map yields the exact instance and the scan below compares by identity, so only that
		// line, together with its leading comment, is dropped; an unknown key leaves both
		// structures unchanged.
		PropertyLine lineToRemove = (PropertyLine) lookupMap.remove(key);
		
		if (lineToRemove != null) {
			
			Iterator i = lineIterator();

			while (i.hasNext()) {
				PropertyLine line = (PropertyLine) i.next();
				if (lineToRemove == line) {
					i.remove();
					break;
				}
			}
		}
	}


	public void setProperty(String key, String value, String comment) {
		
		if ((key == null) || (value == null))
			throw new IllegalArgumentException();
				
		PropertyLine line = new PropertyLine();
		line.setKey(key);
		line.setValue(value);
		// Normalizes the comment so it is written as a comment line: "note" becomes "#note\n",
		// while a null or empty comment leaves the line without one.
		if ((comment != null) && (comment.length() > 0)) {
			if (!comment.startsWith("#"))
				comment = "#" + comment;
			if (!comment.endsWith("\n"))
				comment = comment + "\n";
			line.setLeadingComment(comment);
		}
		
		setPropertyLine(line);
	}

	public void setProperty(String key, String value) {
		setProperty(key, value, null);
	}
	
	protected void setPropertyLine(PropertyLine line) {
		// Replacing at the found index keeps a redefined key at its old position instead of moving
		// it to the end; the new line's comment replaces the old one.
		int index = indexOf(line.key);
		
		if (index == contents.size())
			contents.add(line);
		else
			contents.set(index, line);

		// Keyless lines stay only in contents.
		if (line.getKey() != null) {
			lookupMap.put(line.getKey(), line);
		}
	}
	
	/**
	 * @param key
	 * @return index of the line containing the property name of 
	 * interest, or if none is found, returns contents.size() (i.e.
	 * the "next" index)
	 */
	private int indexOf(String key) {
		int indexOf = 0;
		
		// A null key never matches, so comment-only lines are always appended.
		if (key != null) {
		
			// search through contents to see if it's already defined.
			indexOf = contents.size();

			for(int i = 0; i < contents.size(); i++) {
				PropertyLine line = (PropertyLine) contents.get(i);
				// comment-only lines have no key
				if (key.equals(line.getKey())) {
					indexOf = i;
					break;
				}
			}
		} else 
			indexOf = contents.size();
		
		return indexOf;
	}
	
	public boolean containsProperty(String key) {
		if (getProperty(key) != null)
			return true;
		else
			return false;
	}
	
	public boolean containsAll(Set keys) {
		// Checks keyed lines only; a null in keys makes this false because the map never holds a
		// null key.
		return lookupMap.keySet().containsAll(keys);
	}
	
	/**
	 * Builds a new file with every property whose key starts with any of the prefixes, keeping
	 * file order and comments but dropping comment-only lines; a key matching two prefixes is set
	 * twice, and setProperty replaces rather than duplicates it.
	 */
	public PropertyFile prefixedSubset(Set keyPrefixSet) {
		PropertyFile subset = new PropertyFile();
		
		Iterator i = keyIterator();
		while(i.hasNext()) {
			String key = (String) i.next();
			Iterator j = keyPrefixSet.iterator();
			while (j.hasNext()) {
				String keyPrefix = (String) j.next();
				if (key != null && key.startsWith(keyPrefix)) {
					subset.setProperty(key, getProperty(key), getComment(key));
				}
			}
		}
		return subset;
	}
	
	public String getProperty(String key) {
		PropertyLine line = getPropertyLine(key);
		return (line == null) ? null : line.getValue();
	}
	
	/**
	 * This method returns the actual string in the file, comments and all
	 * 
	 * @param key name whose line we desire
	 * @return String containing propertyname, comment and value - null
	 * if no property exists.
	 */
	public String getPropertyLineString(String key) {
		PropertyLine line = getPropertyLine(key);
		return (line == null) ? null : line.toString();
	}
	
	public String getComment(String key) {
		PropertyLine line = getPropertyLine(key);
		return (line == null) ? null : line.getLeadingComment();
	}
	
	protected PropertyLine getPropertyLine(String key) {
		return (PropertyLine) lookupMap.get(key);
	}
	
	public static PropertyFile load(IFile file, boolean retainComments) 
			throws CoreException, IOException {
								
		return PropertyFile.load(file.getContents(), retainComments);
	}
	
	public static PropertyFile load(InputStream stream, boolean retainComments) 
			throws IOException {
		
		// The reader decodes bytes with the platform default charset.
		return PropertyFile.load(new BufferedReader(new InputStreamReader(stream)), retainComments);
	}
	
	public static PropertyFile load(BufferedReader reader, boolean retainComments) 
		throws IOException {
				
		PropertyFile fileContents = new PropertyFile();
	
		fileContents.loadInto(reader, retainComments);
		
		return fileContents;
	}
	
	public void loadInto(IFile file, boolean retainComments)
			throws CoreException, IOException {
		loadInto(file.getContents(), retainComments);
	}
	
	public void loadInto(InputStream stream, boolean retainComments)
			throws IOException {
		loadInto(new BufferedReader(new InputStreamReader(stream)), retainComments);
	}
	
	public void loadInto(BufferedReader reader, boolean retainComments) 
		throws IOException {	
	
		// Blank and # lines accumulate into this pending line, so each comment block attaches to
		// the next property and is written back before it.
		PropertyLine propLine = new PropertyLine();
		
		String line = reader.readLine();
		while (line != null) {
			
			// Only lines whose first character is # count as comments; any other non-empty line
			// goes to tokenizeLine, which throws IllegalArgumentException when it finds no colon
			// after the first character.
			if (line.equals("") || line.startsWith("#")) {
				
				if (retainComments) {
					propLine.appendToLeadingComments(line);
					propLine.appendToLeadingComments("\n");
				}
				
			} else {				
									
				String[] tokenizedLine = tokenizeLine(line);
				propLine.setKey(tokenizedLine[0]);
				propLine.setValue(tokenizedLine[1]);
				// Loading into a non-empty file replaces an existing line with the same key in
				// place, comment included.
				setPropertyLine(propLine);
				
				// A fresh line is required because the one just stored is now referenced by
				// contents and lookupMap.
				propLine = new PropertyLine();
			}
			line = reader.readLine();
		}
		
		// Comments after the last property become a keyless trailing line so they are written
		// back.
		if (propLine.getLeadingCommentLength() > 0) {
			// if there's anything that isn't in the contents yet and needs
			// to be added, then add it.
			setPropertyLine(propLine);
		}
		
		reader.close();
	}

	public void serialize(IFile file, IProgressMonitor monitor) 
		throws CoreException, IOException {
		ByteArrayOutputStream slaveBytes = new ByteArrayOutputStream();

		int numProps = size();
		// One unit per line for writing into memory plus one for storing the file; for example, 10
		// lines give 11 units.
		monitor.beginTask("", numProps + 1);
		IProgressMonitor subMonitor = new SubProgressMonitor(monitor, numProps);
	
		serialize(slaveBytes, subMonitor);
	
		// The whole text is built in memory first, then stored with a single setContents or create
		// call.
		ByteArrayInputStream slaveStream = new ByteArrayInputStream(slaveBytes.toByteArray());
		if (file.exists())
			file.setContents(slaveStream, true, true, monitor);
		else
			file.create(slaveStream, true, monitor);
	
		monitor.worked(1);
		monitor.done();
	}
	
	public void serialize(OutputStream slaveStream, IProgressMonitor monitor) 
		throws IOException {
		
		// The writer is flushed but not closed, so the caller keeps ownership of the stream.
		PrintWriter slaveWriter = new PrintWriter(slaveStream);
		
		Iterator i = lineIterator();
		while(i.hasNext()) {
			PropertyLine line = (PropertyLine) i.next();
			
			// print comment.
			if (line.getLeadingCommentLength() > 0) {
				slaveWriter.print(line.getLeadingComment());
			}
				
			if (line.key != null) {
				// print property
				slaveWriter.print(line.getKey());
				// Output always uses ": " as separator, so a line loaded as "k:v" is written back
				// as "k: v".
				slaveWriter.print(": ");
				slaveWriter.print(line.getValue());
				// println ends the property with the platform line separator, while comments carry
				// the "\n" added during load or setProperty.
				slaveWriter.println();
			}
			
			monitor.worked(1);	
		}
		
		slaveWriter.flush();
	}
	
	public InputStream serialize() {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		try {
			serialize(stream, new NullProgressMonitor());
		} catch (IOException e) {
		}
		// Returns a new in-memory stream over a copy of the serialized bytes.
		return new ByteArrayInputStream(stream.toByteArray());
	}

	public PropertyFile mergeInto(PropertyFile slave) 
			throws CoreException, IOException {
		// Uses every keyed property of this file, so comment-only lines are not merged.
		return this.mergeInto(lookupMap.keySet(), slave);
	}
	
	/**
	 * Copies this file's lines whose key is in keys into slave, in this file's order, and returns
	 * slave itself, changed in place.
	 */
	public PropertyFile mergeInto(Set keys, PropertyFile slave) {
		
		if (keys == null)
			throw new IllegalArgumentException();
			
		Iterator i = lineIterator();
		while(i.hasNext()) {
			PropertyLine line = (PropertyLine) i.next();
			if (keys.contains(line.getKey()))
				slave.mergeLine(line);
		}	
		return slave;
	}

	protected void mergeLine(PropertyLine masterLine) {

		PropertyLine slaveLine = getPropertyLine(masterLine.key);
		if (slaveLine != null) {
			// An existing slave entry keeps its position and comment; only the value comes from
			// the master.
			slaveLine.value = masterLine.value;
		} else {
			// A clone is stored rather than the master's line, and a new key is appended at the
			// end of slave.
			setPropertyLine((PropertyLine)masterLine.clone());
		}
	}
	
	/**
	 * @param line
	 * @return the key in tokenizedLine[0] and the value in tokenizedLine[1]
	 */
	public static String[] tokenizeLine(String line) 
		throws IllegalArgumentException {

		String[] tokenizedLine = new String[2];
		
		// Splits at the first colon, so later colons stay in the value: "a:  b:c" gives key "a"
		// and, after skipping two spaces, value "b:c"; the key is not trimmed, so "a :b" gives key
		// "a ".
		int i = line.indexOf(':');
		// A missing colon or an empty key (colon at position 0) is rejected with
		// IllegalArgumentException.
		if (i > 0) {

			tokenizedLine[0] = line.substring(0, i);
			tokenizedLine[1] = "";
			
			i++; // skip ':'
			
			// skip any spaces.
			while ((i < line.length()) && (line.charAt(i) == ' ')) {
				i++;
			}
			
			// When only spaces follow the colon, as in "a:  ", the value is empty.
			tokenizedLine[1] = (i == line.length()) ? "" : line.substring(i);
		} else
			throw new IllegalArgumentException();
			
		return tokenizedLine;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	public Object clone() {
		// Adding through setPropertyLine rebuilds lookupMap for the copy as well.
		PropertyFile clone = new PropertyFile();
		
		Iterator i = lineIterator();
		while (i.hasNext()) {
			PropertyLine line = (PropertyLine) i.next();
			clone.setPropertyLine((PropertyLine)line.clone());
		}
		
		return clone;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object o) {
		boolean equals = false;
		if (o instanceof PropertyFile) {
			PropertyFile otherFile = (PropertyFile) o;
			
			// Equal only when both files hold the same lines in the same order, comment lines
			// included, as judged by PropertyLine.equals.
			if (size() == otherFile.size()) {				
				equals = true; // incrementally become false
				
				Iterator i = lineIterator();
				Iterator j = otherFile.lineIterator();
				
				while(i.hasNext()) {
					PropertyLine myLine = (PropertyLine) i.next();
					PropertyLine otherLine = (PropertyLine) j.next();
					
					if (!myLine.equals(otherLine)) {
						equals = false;
						break;
					}
				}
			}
		}
		return equals;
	}
	
	public String toString() {
		// Returned if serialization throws IOException.
		String toString = "?";
		try {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			serialize(stream, new NullProgressMonitor());
			// Bytes are decoded with the platform default charset.
			toString = new String(stream.toByteArray());
		} catch (IOException e) {
		}
		return toString;
	}
}
