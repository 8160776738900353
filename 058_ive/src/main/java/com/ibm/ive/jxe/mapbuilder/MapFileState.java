package com.ibm.ive.jxe.mapbuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import com.ibm.ive.jxe.options.MacroContainer;

/**
 * What a map file was made from: each class path entry (as written, where it points with the
 * macros expanded, its time and size) and the macro values. A map is made again when this
 * state changes. Saved as one line each, in UTF-8.
 */
public class MapFileState {

	private List fLines= new ArrayList();

	private MapFileState() {
	}

	/**
	 * Class path lines come first, in the given order, then the macros sorted by name. Two states
	 * built from the same inputs therefore compare equal, whatever order the macros were defined
	 * in.
	 */
	public static MapFileState computeState(String[] classpath, MacroContainer macros) {
		MapFileState state= new MapFileState();
		for (int i= 0; i < classpath.length; i++) {
			File file= new File(macros.expand(classpath[i]));
			// Time and size are recorded so that a changed entry changes the state. A missing file
			// gives 0 for both, the same as File reports for any missing path.
			state.fLines.add("cp " + classpath[i] + '|' + file.getAbsolutePath() + '|' + file.lastModified() + '|' + file.length()); //$NON-NLS-1$
		}
		TreeMap sorted= new TreeMap();
		for (Iterator iter= macros.macroNames(); iter.hasNext();) {
			String name= (String) iter.next();
			sorted.put(name, macros.macroGet(name));
		}
		for (Iterator iter= sorted.keySet().iterator(); iter.hasNext();) {
			String name= (String) iter.next();
			state.fLines.add("macro " + name + '=' + sorted.get(name)); //$NON-NLS-1$
		}
		return state;
	}

	/**
	 * The state read from the stream (closed); an unreadable stream gives an empty state.
	 */
	public static MapFileState loadState(InputStream input) {
		MapFileState state= new MapFileState();
		try {
			BufferedReader reader= new BufferedReader(new InputStreamReader(input, "UTF-8")); //$NON-NLS-1$
			try {
				String line;
				while ((line= reader.readLine()) != null) {
					state.fLines.add(line);
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			// A read error drops even the lines already read. The result is the same empty state
			// as an unreadable file.
			state.fLines.clear();
		}
		return state;
	}

	/**
	 * The stream is flushed but not closed; the caller closes it.
	 */
	public void saveState(OutputStream output) throws IOException {
		Writer writer= new OutputStreamWriter(output, "UTF-8"); //$NON-NLS-1$
		for (Iterator iter= fLines.iterator(); iter.hasNext();) {
			writer.write((String) iter.next());
			writer.write('\n');
		}
		writer.flush();
	}

	/**
	 * Equal only when both hold the same lines in the same order.
	 */
	public boolean equals(Object obj) {
		return obj instanceof MapFileState && fLines.equals(((MapFileState) obj).fLines);
	}

	public int hashCode() {
		return fLines.hashCode();
	}
}
