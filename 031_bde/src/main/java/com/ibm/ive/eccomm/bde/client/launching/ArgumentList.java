package com.ibm.ive.eccomm.bde.client.launching;

/**
 * List of arguments used by the VirtualMachine Object to manage arguments.
 */
public class ArgumentList {

	protected String arguments;
	/**
	 * Constructor
	 */
	public ArgumentList(String arguments) {
		this.arguments = arguments;
	}
	
	/**
	 * Return the argument string
	 */
	public String getArguments() {
		return arguments;		
	}
	
	/**
	 * Given argument, return the position of the argument in
	 * the argument string.
	 */
	protected int nextIndexOf(String argument, int startingPos) {
		
		int end = 0;
		// Scanning always begins at index 0, whatever startingPos is.
		int start = getStartOfNextArgument(0);
		while (start != -1 && start < arguments.length()) {
			end = getEndOfArgument(start);
			String arg = getArgument(start, end);
			if (arg.equals(argument)) {
				return start;
			}
			start = getStartOfNextArgument(end);
		}
		return -1;
	}
	
	/**
	 * Check to see if the given argument already exists in the virtual machine object
	 */
	public boolean containsArgument(String argument) {
		
		int index = nextIndexOf(argument, 0);
		if (index == -1) {
			return false;
		}
		return true;
	}	
	
	
	/**
	 * Given argument starts with, return the position of the argument in
	 * the argument string.
	 */
	protected int indexOfStartsWith(String startsWith) {
		
		int end = 0;
		int start = getStartOfNextArgument(0);
		while (start != -1 && start < arguments.length()) {
			end = getEndOfArgument(start);
			String arg = getArgument(start, end);
			if (arg.startsWith(startsWith)) {
				return start;
			}
			start = getStartOfNextArgument(end);			
		}
		return -1;
	}
	

	/**
	 * Retrieve the argument in the argument list that starts 
	 * with the given string. If there is no argument that 
	 * starts with the given string, null is returned.
	 */
	public String getArgumentStartsWith(String startsWith) {
		
		int start = indexOfStartsWith(startsWith);
		if (start == -1) {
			return null;
		}
		int end = getEndOfArgument(start);
		return getArgument(start, end);
	}	
	
	/**
	 * Retrieve the system property defined by the given variable.
	 * If the system property does not exist null is returned.
	 */
	public String getSystemVariable(String variable) {
		
		String startsWith = "-D" + variable + "="; //$NON-NLS-1$ //$NON-NLS-2$
		String arg = getArgumentStartsWith(startsWith);
		if (arg == null) {
			return null;
		}
		// Drops the "-D", the variable name and "="; for variable "a" and "-Da=1" this leaves "1".
		return arg.substring(3 + variable.length());
	}	
	
	/**
	 * Return the argument from start to end
	 */
	protected String getArgument(int start, int end) {
		
		// For a quoted argument, end points just past the closing quote, so both quotes are
		// stripped; an unclosed quote runs to the end.
		if (arguments.charAt(start) == '"') { //$NON-NLS-1$
			if (end - 1 > start && arguments.charAt(end - 1) == '"' && arguments.charAt(end - 2) != '\\') {
				end--;
			}
			return unescapeAllQuotes(arguments.substring(start + 1, end)); //$NON-NLS-1$
		} else {
			return unescapeAllQuotes(arguments.substring(start, end));
		}
	}
	
	/**
	 * Return the starting index of the next argument in the
	 * given string.
	 */
	protected int getStartOfNextArgument(int pos) {
		
		while (pos < arguments.length()) {
			if (!Character.isWhitespace(arguments.charAt(pos))) {
				return pos;
			}
			pos++;
		}
		return -1;
	}
	
	
	/**
	 * Return the index of the end of the argument that starts
	 * at start
	 */
	protected int getEndOfArgument(int pos) {
		
		int end = pos;
		if (arguments.charAt(pos) == '"') { //$NON-NLS-1$
			// A quote preceded by a backslash is escaped, so the search moves on to the next
			// quote.
			end = arguments.indexOf('"', pos + 1);
			while (end != -1 && arguments.charAt(end - 1) == '\\') {
				end = arguments.indexOf('"', end + 1);
			}
			if (end != -1) {
				end++;
			}
		} else {
			// An unquoted argument ends at the next whitespace character.
			end = pos + 1;
			while (end < arguments.length() && !Character.isWhitespace(arguments.charAt(end))) {
				end++;
			}
		}
		if (end == -1) {
			end = arguments.length();
		}
		return end;
	}	
	

	/**
	 * Create the string that defines the variable when passed onto
	 * the virtual machine.
	 */
	protected String getVariableDefinition(String variable, String value) {
		
		String fullString = "-D" + variable + "=" + value; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		// Definitions containing a space are quoted so they stay a single argument.
		if (fullString.indexOf(' ') != -1) {
			fullString = "\"" + fullString + "\""; //$NON-NLS-2$ //$NON-NLS-1$
		}
		return fullString;	
	}	
	
	
	/**
	 * Remove the system property defined by the given variable.
	 */
	public void removeSystemVariable(String variable) {
		
		String startsWith = "-D" + variable + "="; //$NON-NLS-1$ //$NON-NLS-2$
		removeArgumentStartsWith(startsWith);
	}
	
	/**
	 * Remove the argument in the argument list that starts 
	 * with the given string.
	 */
	public void removeArgumentStartsWith(String startsWith) {
		
		int start = indexOfStartsWith(startsWith);
		// Searches again from the start after each removal, because indexes shift once text is
		// removed.
		while (start != -1) {
			removeArgument(start);
			start = indexOfStartsWith(startsWith);
		}
	}	
	
	/**
	 * Remove the argument located at the given index.
	 */
	protected void removeArgument(int start) {
		
		int end = getEndOfArgument(start);
		// Leading whitespace is removed along with the argument so no double gaps are left behind.
		while (start-1 >= 0 && Character.isWhitespace(arguments.charAt(start-1))) {
			start--;
		}
		arguments = arguments.substring(0, start) + arguments.substring(end);
	}		
	
	/**
	 * Remove an argument location in arguments.
	 */
	protected int removeArgument(int start, int end) {
		
		while (start - 1 >= 0 && Character.isWhitespace(arguments.charAt(start - 1))) {
			start--;
		}
		arguments = arguments.substring(0, start) + arguments.substring(end); //$NON-NLS-1$
		return start;
	}	
	
	/**
	 * Define the given variable and value as a system property
	 */
	public void setSystemVariable(String variable, String value) {
		
		if (arguments.length() == 0) {
			arguments = getVariableDefinition(variable, value);
			return;
		}
		int start = indexOfStartsWith("-D" + variable + "="); //$NON-NLS-1$ //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-3$ //$NON-NLS-4$
		if (start == -1) {
			// Adds a separator unless the string already ends in a space; the trim afterwards
			// removes surplus whitespace at either end.
			if (arguments.charAt(arguments.length() - 1) != ' ') {
				arguments += ' ';
			}
			arguments += getVariableDefinition(variable, value);
			arguments = arguments.trim();
			return;
		}
		int end = getEndOfArgument(start);
		String beginning = arguments.substring(0, start);
		String endString = arguments.substring(end);
		
		String fullString = getVariableDefinition(variable, value);
		
		// An existing definition is replaced in place, which keeps the order of the arguments.
		arguments = beginning + fullString + endString; //$NON-NLS-1$ 
	}	
	
	/*
	 * Remove the specified argument
	 */
	public void removeArgument(String argument) {
		
		int index = nextIndexOf(argument, 0);
		while (index != -1) { 
			removeArgument(index);
			index = nextIndexOf(argument, 0);
		}
	}	
	
	/**
	 * Add the given argument onto the argument string.
	 */
	public void addArgument(String argument) {

		// The duplicate check compares the escaped form against the unescaped arguments held in
		// the string.
		String arg = escapeAllQuotes(argument);		
		if (containsArgument(arg)) {
			return;
		}
		if (argument.indexOf(' ') != -1) {
			arg = "\"" + arg + "\""; //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (arguments.length() == 0) {
			arguments = arg;
		} else if (Character.isWhitespace(arguments.charAt(arguments.length() - 1))) {
			arguments += arg;
		} else {
			arguments += " " + arg; //$NON-NLS-1$
		}
	}

	/**
	 * Escape all quotes in the argument list.
	 */
	protected String escapeAllQuotes(String oldArg) {
		
		StringBuffer buffer = new StringBuffer(oldArg);
		for (int i = 0; i < buffer.length(); i++) {
			if (buffer.charAt(i) == '"') { 
				// The backslash goes in front of the quote, and i is advanced past the quote so it
				// is not escaped twice.
				buffer.insert(i, '\\');
				i++;
			}
		}
		return buffer.toString();
	}

	/**
	 * Return a string with all the escaped quotes removed.
	 */
	protected String unescapeAllQuotes(String oldArg) {
		
		StringBuffer buffer = new StringBuffer(oldArg);
		for (int i = 0; i < buffer.length() - 1; i++) {
			if (buffer.charAt(i) == '\\' && buffer.charAt(i+1) == '"') { 
				// After a deletion, the quote moves to position i and the loop carries on from
				// i+1.
				buffer.deleteCharAt(i);
			}
		}
		return buffer.toString();
	}	
}
