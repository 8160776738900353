package com.ibm.ive.analyzer.jxe;

import com.ibm.ive.analyzer.AnalyzerPlugin;
import com.ibm.ive.analyzer.IAnalyzerConstants;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The analyzer info of one jxe, written by the linker beside the jxe as a .prf text file:
 * <pre>
 * module &lt;module id&gt;
 * jxe &lt;jxe name&gt;
 * method &lt;code offset, hex&gt; &lt;class&gt; &lt;method&gt; &lt;signature&gt;
 * ...
 * </pre>
 * It names the method a trace event's program counter lies in.
 */
public class JxeAnalyzerInfo {

	public static final String FILE_EXTENSION = ".prf"; //$NON-NLS-1$

	private String moduleId;
	private String jxeName;
	/** sorted by offset */
	private JxeMethod[] methods;

	/** Searches the folders of the analyzer's info path preference. */
	public static JxeAnalyzerInfo search(String moduleId) {
		// Without the plug-in instance there is no preference store, so null is returned instead
		// of searching.
		if (AnalyzerPlugin.getDefault() == null)
			return null;
		String path = AnalyzerPlugin.getDefault().getPreferenceStore().getString(IAnalyzerConstants.PREF_INFOPATH);
		if (path == null || path.length() == 0)
			return null;
		// Folders are separated by the platform's path separator (';' on Windows, ':' elsewhere).
		StringTokenizer tokens = new StringTokenizer(path, File.pathSeparator);
		String[] folders = new String[tokens.countTokens()];
		for (int i = 0; i < folders.length; i++)
			folders[i] = tokens.nextToken();
		return search(folders, moduleId);
	}

	/** The info of the jxe with that module id, from the first .prf file of the folders that has it; null if none has. */
	public static JxeAnalyzerInfo search(String[] folders, String moduleId) {
		if (folders == null || moduleId == null)
			return null;
		for (int i = 0; i < folders.length; i++) {
			// listFiles gives null for a folder that does not exist or cannot be listed; such a
			// folder is skipped.
			File[] files = new File(folders[i]).listFiles();
			if (files == null)
				continue;
			for (int j = 0; j < files.length; j++) {
				// Every .prf file is read in full before its module id is compared. The first
				// folder in the path that holds a match wins.
				if (!files[j].getName().endsWith(FILE_EXTENSION))
					continue;
				try {
					JxeAnalyzerInfo info = read(files[j]);
					// A file without a module line has a null module id and never matches.
					if (moduleId.equals(info.moduleId))
						return info;
				} catch (IOException e) {
					// not readable: try the next file
				}
			}
		}
		return null;
	}

	static JxeAnalyzerInfo read(File file) throws IOException {
		JxeAnalyzerInfo info = new JxeAnalyzerInfo();
		Vector methods = new Vector();
		BufferedReader reader = new BufferedReader(new FileReader(file));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				StringTokenizer tokens = new StringTokenizer(line);
				if (!tokens.hasMoreTokens())
					continue;
				String kind = tokens.nextToken();
				// A later module or jxe line replaces an earlier one.
				if ("module".equals(kind) && tokens.hasMoreTokens()) //$NON-NLS-1$
					info.moduleId = tokens.nextToken();
				else if ("jxe".equals(kind) && tokens.hasMoreTokens()) //$NON-NLS-1$
					info.jxeName = tokens.nextToken();
				else if ("method".equals(kind) && tokens.countTokens() == 4) { //$NON-NLS-1$
					// The offset is parsed as a long and then cast, so hex up to ffffffff is
					// accepted. For example, "80000000" becomes -2147483648.
					int offset = (int) Long.parseLong(tokens.nextToken(), 16);
					methods.addElement(new JxeMethod(offset, tokens.nextToken(), tokens.nextToken(), tokens.nextToken()));
				}
			}
		} catch (NumberFormatException e) {
			// A bad hex offset becomes an IOException naming the file, so search skips that file
			// like an unreadable one.
			throw new IOException(file + ": " + e.getMessage()); //$NON-NLS-1$
		} finally {
			reader.close();
		}
		JxeMethod[] sorted = new JxeMethod[methods.size()];
		methods.copyInto(sorted);
		// Sorted ascending by offset. getMethodAtOffset depends on this order.
		java.util.Arrays.sort(sorted, new java.util.Comparator() {
			public int compare(Object a, Object b) {
				int x = ((JxeMethod) a).offset, y = ((JxeMethod) b).offset;
				return x < y ? -1 : (x == y ? 0 : 1);
			}
		});
		info.methods = sorted;
		return info;
	}

	public String getModuleId() {
		return moduleId;
	}

	public String getJxeName() {
		return jxeName;
	}

	public JxeMethod[] getMethods() {
		return methods;
	}

	/** The method whose code holds the offset (the last one starting at or before it), or null. */
	public JxeMethod getMethodAtOffset(int offset) {
		JxeMethod found = null;
		// The loop stops at the first method starting past the offset. With methods at 0x10 and
		// 0x40, offset 0x3F gives the 0x10 method and 0x08 gives null.
		for (int i = 0; i < methods.length && methods[i].offset <= offset; i++)
			found = methods[i];
		return found;
	}

	/** The method whose code starts exactly at the offset, or null. */
	public JxeMethod getMethodAtExactOffset(int offset) {
		for (int i = 0; i < methods.length; i++)
			if (methods[i].offset == offset)
				return methods[i];
		return null;
	}

	public String getMethodNameAtOffset(int offset) {
		JxeMethod method = getMethodAtOffset(offset);
		return method == null ? null : method.toString();
	}

	/** Where the code of the method holding the offset starts (0 when none holds it). */
	public int getStartOffset(int offset) {
		JxeMethod method = getMethodAtOffset(offset);
		// A result of 0 cannot be told apart from a method that starts at offset 0.
		return method == null ? 0 : method.offset;
	}
}
