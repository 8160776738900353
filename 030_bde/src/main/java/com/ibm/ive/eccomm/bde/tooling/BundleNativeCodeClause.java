package com.ibm.ive.eccomm.bde.tooling;

import com.ibm.ive.eccomm.bde.CDSPlugin;

import java.io.IOException;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * A native code clause: a list of native paths plus values for the defined environment parameters.
 */
public class BundleNativeCodeClause implements IBundleDependency, Cloneable{

	// core elements of clause
	protected List fPaths = new ArrayList();
	/**
	 * Maps each defined parameter name to an ArrayList of distinct values. put() ignores an
	 * unrecognized name from fromString; getEnvironmentParameter throws a NullPointerException
	 * for one.
	 */
	protected Hashtable fEnvironment = new Hashtable();

	private static final String fgDelimiters = ";"; //$NON-NLS-1$/*nonNLS*/
	
	public static final String PROCESSOR_TAG    = "processor"; //$NON-NLS-1$/*nonNLS*/
	public static final String OS_NAME_TAG      = "osname"; //$NON-NLS-1$/*nonNLS*/
	public static final String OS_VERSION_TAG   = "osversion"; //$NON-NLS-1$/*nonNLS*/
	public static final String LANGUAGE_TAG     = "language"; //$NON-NLS-1$/*nonNLS*/
	
	public static final String[] DEFINED_ENVIRONMENT_PARAMETER_NAMES = { PROCESSOR_TAG, OS_NAME_TAG, OS_VERSION_TAG, LANGUAGE_TAG };

	/**
	 * Used by clone. Does not initialize the table of environment parameters.
	 */
	private BundleNativeCodeClause() { }
	
	/**
	 * Create an NativeCodeClause object by parsing the provided string.
	 * @param clauseString String
	 */
	public BundleNativeCodeClause(String clauseString) {
		initialize();
		fromString(clauseString);
	}
	
	
	/*
	 * Initialize environment parameter table. No validation is done on construction
	 */
	private void initialize() {
		for (int i=0; i<DEFINED_ENVIRONMENT_PARAMETER_NAMES.length; i++) 
			fEnvironment.put(DEFINED_ENVIRONMENT_PARAMETER_NAMES[i], new ArrayList());
	}
	
	public Object clone() {
		BundleNativeCodeClause object = new BundleNativeCodeClause();
		Iterator it = fPaths.iterator();
		while (it.hasNext()) {
			String path = (String) it.next();
			object.fPaths.add(path);
		}
		for (int i=0; i<DEFINED_ENVIRONMENT_PARAMETER_NAMES.length; i++) {
			Object env = fEnvironment.get(DEFINED_ENVIRONMENT_PARAMETER_NAMES[i]);
			if ( env != null )
				env = ((ArrayList)env).clone();
			object.fEnvironment.put(DEFINED_ENVIRONMENT_PARAMETER_NAMES[i], env);
		}
		return object;
	}
	
	
	/**
	 * Two clauses are equal if their paths and the values of each defined environment
	 * parameter have the same contents.
	 */
	public boolean equals(Object obj) {
		if ( obj == this )
			return true;
		if (!(obj instanceof BundleNativeCodeClause))
			return false;

		BundleNativeCodeClause ncc = (BundleNativeCodeClause) obj;
		// test native paths
		if (!equalContents(fPaths, ncc.fPaths)) 
			return false;
		// for each standard parameter name, verify that the lists are equal
		for (int i=0; i<DEFINED_ENVIRONMENT_PARAMETER_NAMES.length; i++) {
			List list1 = (List)fEnvironment.get(DEFINED_ENVIRONMENT_PARAMETER_NAMES[i]);
			List list2 = (List)ncc.fEnvironment.get(DEFINED_ENVIRONMENT_PARAMETER_NAMES[i]);
			if (!equalContents(list1,list2))
				return false;
		}
		return true;
	}
	
	
	/**
	 * The comparison ignores order. Equal sizes plus containment can still match lists that differ
	 * in their duplicates, for example [a,a,b] and [a,b,b].
	 */
	boolean equalContents(List list1, List list2) {
		if (list1.size() != list2.size()) 
			return false;

		return list1.containsAll(list2);
	}
	
	
	/**
	 * Return a value suitable for using this entry in a hashtable.
	 */
	public int hashCode() {
		// This depends on list order, while equals ignores order, so equal clauses whose lists
		// differ only in order can hash differently.
		return fPaths.hashCode() * 17 + fEnvironment.hashCode();
	}

	
	/**
	 * Completely build out this entry from a string. Format is a list of items separated by semicolons:<pre>
	 *		PATH1;PATH2;PARM1_NAME = PARM1_VALUE1;PARM2_NAME = PARM2_VALUE2  
	 * </pre>
	 * Items without an equals sign are paths. Values may be enclosed in quotes.
	 * Recognized parameter names:<ul>
	 * <li>{@link #PROCESSOR_TAG}<li>{@link #OS_NAME_TAG}<li>{@link #OS_VERSION_TAG}<li>{@link  #LANGUAGE_TAG}.
	 * </ul>
	 */
	private void fromString(String manifestEntry) {
		// Empty items between ";;" are skipped. An item without '=' is a path, even if it is blank
		// after trimming.
		StringTokenizer tokenizer = new StringTokenizer(manifestEntry,fgDelimiters,false);

		// spin through elements separated by semicolons
		while ( tokenizer.hasMoreTokens() ) {
			// some tokens contain equals -- split out values. Otherwise, use token directly.
			String token = tokenizer.nextToken().trim();
			int index = token.indexOf('=');

			if ( index == -1 ) { // no equals -- paths
				fPaths.add(token);
			} else { // found equals -- split into name and value
				String key = token.substring(0,index).trim();
				String value = token.substring(index+1).trim();
				// trim quotes on value. we don't know if there will be more than one value. 
				if (value.startsWith("\"") && value.endsWith("\"") && value.length() > 1) //$NON-NLS-1$/*nonNLS*/ //$NON-NLS-2$/*nonNLS*/ 
					value = value.substring(1,value.length()-1);
				// add this token to the specific environment parameter list
				put(key,value);	

			} // end if-else
		} // end while
	}

	
	/**
	 * Answers the array of paths for this clause.
	 * @return String[]
	 */
	public String[] getPaths() {
		String[] paths = new String[fPaths.size()];
		fPaths.toArray(paths);
		return paths;
	}
	
	
	/*
	 * Given an array of paths, replace the existing paths with what is in the array.
	 * @param paths String[]
	 */
	void setNativePaths(String[] paths) {
		// Arrays.asList returns a fixed-size list backed by the caller's array; later changes to
		// the array show through.
		fPaths = Arrays.asList(paths);
	}

	
	/**
	 * Answers the array of values for the named environment parameter.
	 * @param parameterName String the name of the requested environment parameter.
	 * @return String[] the values for the requested parameter.
	 */
	public String[] getEnvironmentParameter(String parameterName) {
		List values = (List) fEnvironment.get(parameterName);
		String[] result = new String[values.size()];
		values.toArray(result);
		return result;
	}
	
	
	/*
	 * Given an environment parameter and an array of values, replace the existing values with those found
	 * in the array.
	 * @param parameterName String
	 * @param values String[]
	 */
	void setEnvironmentParameter(String parameterName, String[] values) {
		// kept as a modifiable ArrayList, as clone and put expect
		fEnvironment.put(parameterName, new ArrayList(Arrays.asList(values)));
		}
	

	/*
	 * Given an environment parameter and a value, add the value to the list for that parameter if it is not 
	 * already a member of that list.
	 * @param parameterName String
	 * @param values String - value to be added
	 */
	void put(String parameterName, String value) {
		List values = (List)fEnvironment.get(parameterName);
		if ( values == null )
			return;
		if ( !values.contains(value))
			values.add(value);
	}
	

	/**
	 * Return a valid ID for a marker
	 */
	public String getMarkerId() {
		StringBuffer sb = new StringBuffer();
		outputParams(sb, false);
		// This drops the leading ';' that output() writes; paths are left out of the id.
		if (sb.length() > 0)
			return sb.substring(1);
		return sb.toString();
	}
	
	/**
	 * Output the paths and name-value pairs of this clause to the specified output stream.
	 */
	public void outputTo(PrintStream s) {
		StringBuffer  sb = new StringBuffer();
		
		outputPaths(sb, true);
		outputParams(sb, true);		
		
		try {
			s.write(sb.toString().getBytes("UTF-8")); //$NON-NLS-1$/*nonNLS*/
		} catch (UnsupportedEncodingException e) {					// should never be thrown
		} catch (IOException e) {
			CDSPlugin.log(e);
		}
	}
	
	
	/*
	 * Given a buffer and an indication of line splitting, add the value of this clauses paths to the buffer.
	 * @param sb StringBuffer the buffer to append to.
	 * @param splitLines boolean indication of whether multiple paths should appear on separate lines, as by a beautifier.
	 */
	private void outputPaths(StringBuffer sb, boolean splitLines) {
		for (int i = 0; i < fPaths.size(); i++) {
			if ( i != 0 ) {
				// Without line splitting no separator is written at all, so paths run together.
				// Only outputTo calls this, and it always splits lines.
				if (splitLines)
					sb.append(";\n "); //$NON-NLS-1$/*nonNLS*/
			}
			sb.append(fPaths.get(i).toString());
		}
	}
	

	/*
	 * Given a buffer and an indication of line splitting, add the value of this clauses environment parameters
	 * to the buffer.
	 * @param sb StringBuffer the buffer to append to.
	 * @param splitLines boolean indication of whether multiple paths should appear on separate lines, as by a beautifier.
	 */
	private void outputParams(StringBuffer sb, boolean splitLines) {
		for (int i = 0; i < DEFINED_ENVIRONMENT_PARAMETER_NAMES.length; i++) {
			List values = (List)fEnvironment.get(DEFINED_ENVIRONMENT_PARAMETER_NAMES[i]);
			Iterator it = values.iterator();
			while (it.hasNext()) {
				output(sb, DEFINED_ENVIRONMENT_PARAMETER_NAMES[i], (String)it.next(), splitLines);
			}
		}
	}
	

	/*
	 * Given a buffer, a parameter name, a value, and an indication of line splitting, add the parameter and value to the buffer.
	 * @param sb StringBuffer the buffer to append to.
	 * @param splitLines boolean indication of whether multiple paths should appear on separate lines, as by a beautifier.
	 */
	private void output(StringBuffer sb, String parameterName, String value, boolean splitLines) {
		// Empty values are skipped entirely. A value containing a quote is written without
		// escaping, so fromString may not read it back unchanged.
		if (value.length() > 0) {
			sb.append(";"); //$NON-NLS-1$/*nonNLS*/
			if (splitLines)
				sb.append("\n "); //$NON-NLS-1$/*nonNLS*/
			sb.append(parameterName);
			sb.append("="); //$NON-NLS-1$/*nonNLS*/
			boolean needsQuotes = value.indexOf(" ") != -1; //$NON-NLS-1$/*nonNLS*/
			if (needsQuotes) 
				sb.append("\""); //$NON-NLS-1$/*nonNLS*/
			sb.append(value);
			if (needsQuotes)
				sb.append("\""); //$NON-NLS-1$/*nonNLS*/
		}
	}

}
