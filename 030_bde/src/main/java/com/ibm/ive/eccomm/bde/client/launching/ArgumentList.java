package com.ibm.ive.eccomm.bde.client.launching;

/**
 * Used to manage list of arguments for runtime configuration.
 * 
 */
public class ArgumentList {

	protected String arguments;

	public ArgumentList(String arguments) {
		this.arguments = arguments;
	}

	public String getArguments() {
		return this.arguments;
	}

	/**
	 * Returns the start position of the first argument that matches <code>argument</code> in the arguments.
	 * The search always begins at the start of the arguments.
	 */
	protected int nextIndexOf(String argument, int startingPos) {
		// startingPos is ignored; the scan always restarts at 0, so only the first exact match is
		// found.
		int pos= 0;
		int argStart= getStartOfNextArgument(0);
		while (argStart != -1 && argStart < this.arguments.length()) {
			pos= getEndOfArgument(argStart);
			String arg= this.getArgument(argStart, pos);
			if (arg.equals(argument))
				return argStart;
			argStart= getStartOfNextArgument(pos);
		}
		return -1;

	}

	public boolean containsArgument(String argument) {
		// find first occurrence
		int pos = nextIndexOf(argument, 0);
		if (pos == -1)
			return false;
		return true;
	}

	/**
	 * Returns the start position of the first argument that starts with the specified value.
	 */
	protected int indexOfStartsWith(String value) {
		int pos= 0;
		int argStart= getStartOfNextArgument(0);
		while (argStart != -1 && argStart < this.arguments.length()) {
			pos= getEndOfArgument(argStart);
			String arg= this.getArgument(argStart, pos);
			if (arg.startsWith(value))
				return argStart;
			argStart= getStartOfNextArgument(pos);
		}
		return -1;
	}
	/**
	 * Returns the first argument that starts with the specified value.
	 */
	public String getArgumentStartsWith(String value) {
		int pos= indexOfStartsWith(value);
		if (pos == -1)
			return null;
		int endPos= getEndOfArgument(pos);
		return getArgument(pos, endPos);
	}
	
	/**
	 * Returns the value of the system variable.
	 */
	public String getSystemVariable(String key) {
		String d= new StringBuffer("-D").append(key).append("=").toString(); //$NON-NLS-2$ //$NON-NLS-1$	
		String system= this.getArgumentStartsWith(d);
		if (system == null)
			return null;	
		return system.substring(d.length());
	}
	
	/**
	 * Returns an unescaped version of the substring of this argument list's 
	 * arguments string from <code>beginIndex</code> to <code>endIndex</code>.
	 * If the first character is a <code>'"'</code>, it is ignored. 
	 */
	protected String getArgument(int beginIndex, int endIndex) {
		// For a quoted argument both outer quotes are dropped, e.g. "a b" at 0..5 yields a b.
		if (this.arguments.charAt(beginIndex) == '"') {
			int end = endIndex;
			if (end - 1 > beginIndex && this.arguments.charAt(end - 1) == '"' && this.arguments.charAt(end - 2) != '\\')
				end--;
			String temp = this.arguments.substring(beginIndex + 1, end);
			return this.unescapeAllQuotes(temp);
		}
		return this.unescapeAllQuotes(this.arguments.substring(beginIndex, endIndex));
	}

	/**
	 * Returns the start of the next argument.
	 */
	protected int getStartOfNextArgument(int index) {
		int i = index;
		while (i < arguments.length()) {
			if (!Character.isWhitespace(arguments.charAt(i)))
				return i;
			i++;
		}
		return -1;
	}

	/**
	 * Returns the end of the argument starting at the given index.
	 */
	protected int getEndOfArgument(int index) {
		int nextSpace = index;
		if (arguments.charAt(index) == '\"') {
			nextSpace = arguments.indexOf('"', (index + 1));
			// Quotes preceded by a backslash are skipped; an unclosed quote runs to the end of the
			// arguments.
			while (nextSpace != -1 && arguments.charAt(nextSpace - 1) == '\\') {
				nextSpace = arguments.indexOf('"', (nextSpace + 1));
			}
			// The end is one past the closing quote, so the quotes belong to the argument.
			if (nextSpace != -1)
				nextSpace++;
		} else {
			// An unquoted argument ends at the next whitespace character.
			nextSpace = index + 1;
			while (nextSpace < arguments.length() && !Character.isWhitespace(arguments.charAt(nextSpace)))
				nextSpace++;
		}
		if (nextSpace == -1)
			nextSpace = arguments.length();
		return nextSpace;
	}


	protected String getVariableDefinition(String key, String value) {
		StringBuffer buf= new StringBuffer();
		buf.append("-D"); //$NON-NLS-1$
		buf.append(key);
		buf.append("="); //$NON-NLS-1$
		buf.append(value);
		String str= buf.toString();
		// Definitions containing a space are quoted, e.g. -Dk=a b becomes "-Dk=a b"; inner quotes
		// are not escaped here.
		if (str.indexOf(' ') != -1) {
			buf= new StringBuffer();
			buf.append("\""); //$NON-NLS-1$
			buf.append(str);
			buf.append("\""); //$NON-NLS-1$
			str= buf.toString();
		}
		return str;
	}
	
	public void removeSystemVariable(String key) {
		String variable= new StringBuffer("-D").append(key).append("=").toString(); //$NON-NLS-2$ //$NON-NLS-1$
		removeArgumentStartsWith(variable);
	}
	
	public void removeArgumentStartsWith(String value) {
		int pos= this.indexOfStartsWith(value);
		while (pos != -1) {
			this.removeArgument(pos);
			pos = this.indexOfStartsWith(value);
		}
	}

	protected void removeArgument(int startPos) {
		int endPos= this.getEndOfArgument(startPos);
		int argStart= startPos;
		
		// also remove the white space in front of the argument
		boolean inWhiteSpace= true;
		// Leading whitespace is removed with the argument, so removing b from a b gives a rather
		// than a followed by a space.
		while (argStart -1 >= 0 && inWhiteSpace) {
			char c= arguments.charAt(argStart - 1);
			if (Character.isWhitespace(c))
				argStart--;
			else
				inWhiteSpace= false;
		}
		this.arguments= this.arguments.substring(0, argStart) + this.arguments.substring(endPos);
	}
	
	/**
	 * Deletes whitespace behind and including pos, and removes arg from the arguments string. Returns the position
	 * that can be used to look for the next argument starting.
	 */
	protected int removeArgument(int pos, int length) {
		// remove argument
		int index= pos;
		boolean inWhiteSpace= true;
		while (index -1 >= 0 && inWhiteSpace) {
			char c= this.arguments.charAt(index - 1);
			if (Character.isWhitespace(c))
				index= index - 1;
			else
				inWhiteSpace= false;
		}
		// Here length is used as an absolute end index into the string, not a count from pos.
		this.arguments= this.arguments.substring(0, index) + this.arguments.substring(length);
		return index;
	}
	
	public void setSystemVariable(String key, String value) {
		
		if (arguments.length() == 0) {
			this.arguments = getVariableDefinition(key, value);
			return;
		}
		
		// get search index
		String d= new StringBuffer("-D").append(key).append("=").toString(); //$NON-NLS-2$ //$NON-NLS-1$
		int pos= indexOfStartsWith(d);
		if (pos == -1) {
			// A separating space is added only when the string does not already end in one.
			if (arguments.charAt(arguments.length() - 1) != ' ')
				this.arguments += ' ';
			this.arguments += getVariableDefinition(key, value);
			return;
		}
		
		// replace argument
		int endPos= getEndOfArgument(pos);
		// Replacement keeps surrounding whitespace; only the first matching definition is
		// replaced.
		String argStart= arguments.substring(0, pos);
		String argEnd= arguments.substring(endPos);
	
		String argument= getVariableDefinition(key, value);
		this.arguments = argStart + argument + argEnd;
	}
	
	public void removeArgument(String value) {
		int i= this.nextIndexOf(value, 0);
		while (i != -1) {
			this.removeArgument(i);
			i= this.nextIndexOf(value, 0);
		}
	}
	
	public void addArgument(String value) {
		String v= this.escapeAllQuotes(value);
		// make sure arguments do not already have the definition
		if (this.containsArgument(v))
			return;

		if (value.indexOf(' ') != -1) {
			StringBuffer buf= new StringBuffer();
			buf.append("\""); //$NON-NLS-1$
			buf.append(v);
			buf.append("\""); //$NON-NLS-1$
			v= buf.toString();
		}

		if (arguments.length() == 0) {
			arguments = v;
		} else {
			if (Character.isWhitespace(arguments.charAt(arguments.length() - 1))) {
				arguments += v;
			} else {
				arguments += " " + v; //$NON-NLS-1$
			}
		}
	}
	
	
	/**
	 * Takes a string and puts a "\" before all quotes in the string,
	 * returning the new string.
	 */
	protected String escapeAllQuotes(String str) {
		StringBuffer buf= new StringBuffer(str);
		for (int i=0; i < buf.length(); i++) {
			if (buf.charAt(i) == '"') {
				buf.insert(i, '\\');
				// Skips the inserted quote so the loop does not escape it again forever.
				i++;
			}
		}
		return buf.toString();
	}
	
	/**
	 * Takes a string and removes the "\" before all quotes in the string,
	 * returning the new string.
	 */
	protected String unescapeAllQuotes(String str) {
		StringBuffer buf= new StringBuffer(str);
		for (int i=0; i < buf.length()-1; i++) {
			if (buf.charAt(i) == '\\' && buf.charAt(i+1) == '"')
				buf.deleteCharAt(i);
		}
		return buf.toString();
	}	

}
