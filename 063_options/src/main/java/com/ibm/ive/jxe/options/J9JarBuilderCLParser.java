package com.ibm.ive.jxe.options;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Reads the smart linker's command line and options files into an OptionAccess. An options
 * file holds the same options as the command line, any number a line; "#" starts a comment
 * line, "@file" includes another options file. While a file is read the macros
 * jxeLink.current.file and jxeLink.current.file.dir name it.
 * <p>
 * recursive: include files are read too, macros ({{name}}) in the values are expanded and the
 * output name is made absolute (as the linker does); else the text is kept as written, for
 * editing. parseRules: the include/exclude rules are taken in. reportErrors: the options that
 * fail are kept for getParseExceptions.
 */
public class J9JarBuilderCLParser {

	private OptionAccess fOptionAccess;
	private boolean fRecursive;
	private boolean fParseRules;
	private boolean fReportErrors;
	private List fHandlers;
	private List fParseExceptions= new ArrayList();
	private File fCurrentFile;

	/**
	 * The option access is built with this parser and the recursive flag.
	 */
	public J9JarBuilderCLParser(boolean recursive, boolean parseRules, boolean reportErrors, IEnumValuesProvider enumProvider, IEnvVarProvider envProvider) {
		fRecursive= recursive;
		fParseRules= parseRules;
		fReportErrors= reportErrors;
		fOptionAccess= new OptionAccess(enumProvider, envProvider, recursive, this);
	}

	public OptionAccess getOptionAccess() {
		return fOptionAccess;
	}

	/**
	 * The OptionExceptions of the options that could not be read.
	 */
	public Iterator getParseExceptions() {
		return fParseExceptions.iterator();
	}

	/**
	 * Reads a command line.
	 */
	public void parse(String[] args) {
		// The arguments are joined with single spaces and no quoting, so an argument holding a
		// space reads back as two.
		StringBuffer commandLine= new StringBuffer();
		for (int i= 0; i < args.length; i++) {
			if (i > 0) {
				commandLine.append(' ');
			}
			commandLine.append(args[i]);
		}
		fOptionAccess.setCommandLine(commandLine.toString());
		parseArgs(args);
	}

	/**
	 * Reads an options file (the stream is closed).
	 */
	public void readFromFile(InputStream contents, File file) {
		List args= new ArrayList();
		try {
			// No charset is given, so the platform default is used, unlike the UTF-8 of a map
			// state.
			BufferedReader reader= new BufferedReader(new InputStreamReader(contents));
			try {
				String line;
				while ((line= reader.readLine()) != null) {
					args.addAll(Arrays.asList(ParseUtil.tokenizeLine(line)));
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			// A read error drops the whole file: none of its options are parsed, and the current
			// file macros stay as they were.
			addException(new InvalidOptionException(InvalidOptionException.OPTIONS_FILE_EXCEPTION, file.getPath()));
			return;
		}
		// The including file is restored in finally, so its relative base and macros apply again
		// after an include, even if parsing throws. At top level the previous file is null, and
		// restoring it removes both macros.
		File previousFile= fCurrentFile;
		fCurrentFile= file;
		setCurrentFileMacros(file);
		try {
			parseArgs((String[]) args.toArray(new String[args.size()]));
		} finally {
			fCurrentFile= previousFile;
			setCurrentFileMacros(previousFile);
		}
	}

	private void setCurrentFileMacros(File file) {
		MacroContainer macros= fOptionAccess.getMacros();
		macros.systemMacroAdd(MacroContainer.CURRENT_FILE, file == null ? null : file.getAbsolutePath());
		macros.systemMacroAdd(MacroContainer.CURRENT_FILE_DIR, file == null ? null : file.getAbsoluteFile().getParent());
	}

	/**
	 * Reads an included options file; a relative name is taken relative to the file being
	 * read.
	 */
	public void readParameterFile(String name) throws InvalidOptionException {
		File file= new File(fOptionAccess.getMacros().expand(name));
		// Macros are expanded before the path is resolved. A relative name is then taken from the
		// folder of the file being read. From the command line, with no current file, it stays
		// relative to the working directory.
		if (!file.isAbsolute() && fCurrentFile != null) {
			file= new File(fCurrentFile.getAbsoluteFile().getParentFile(), file.getPath());
		}
		try {
			readFromFile(new FileInputStream(file), file);
		} catch (FileNotFoundException e) {
			// The name is reported as written, not as expanded.
			throw new InvalidOptionException(InvalidOptionException.OPTIONS_FILE_NOT_FOUND, name);
		}
	}

	private void parseArgs(String[] args) {
		List handlers= getHandlers();
		int argc= 0;
		while (argc < args.length) {
			if (fRecursive) {
				// Each argument is expanded just before it is parsed, so a -macro earlier in the
				// same list already applies. The expanded text replaces the array element.
				args[argc]= fOptionAccess.getMacros().expand(args[argc]);
			}
			ParseResult result= null;
			try {
				for (Iterator iter= handlers.iterator(); result == null && iter.hasNext();) {
					OptionHandler handler= (OptionHandler) iter.next();
					// The next argument, an option's parameter, is expanded before a handler can
					// read it.
					if (fRecursive && argc + 1 < args.length) {
						args[argc + 1]= fOptionAccess.getMacros().expand(args[argc + 1]);
					}
					result= handler.parse(args, argc);
				}
				// No handler took the argument, so it is reported as unknown and skipped.
				if (result == null) {
					addException(new InvalidOptionException(InvalidOptionException.INVALID_OPTION_UNKNOWN, args[argc]));
				}
			} catch (InvalidOptionException e) {
				addException(e);
			} catch (ArrayIndexOutOfBoundsException e) {
				// a handler read past the last argument: its option lacks its parameter
				addException(new InvalidOptionException(InvalidOptionException.INVALID_MISSING_PARAMETER, args[argc]));
			}
			// On success, parsing goes on after the last argument the option used: "-cp x" at 3
			// ends at 4, and the next option is at 5. After any failure it moves by one, so a
			// parameter of the failed option is read next as an option of its own.
			argc= result == null ? argc + 1 : result.getLastArg() + 1;
		}
	}

	private void addException(OptionException e) {
		// Without reportErrors, errors are dropped silently; parsing goes on either way.
		if (fReportErrors) {
			fParseExceptions.add(e);
		}
	}

	/**
	 * The options' handlers: the options named exactly first, then the boolean ones (whose
	 * "-no" forms would take other names), the specifications last.
	 */
	private List getHandlers() {
		// The handlers are built once and reused, so the rule flag of their setters is fixed on
		// first use.
		if (fHandlers == null) {
			List named= new ArrayList();
			List bools= new ArrayList();
			List last= new ArrayList();
			for (int i= 0; i < OptionInfo.optionInfo.length; i++) {
				Object[] row= OptionInfo.optionInfo[i];
				String name= (String) row[0];
				OptionParser parser= createParser(row);
				// Only a type this switch does not know gives null, and such a row gets no
				// handler.
				if (parser == null) {
					continue;
				}
				OptionSetter setter= fOptionAccess.getOptionSetter(name);
				setter.setParsingRules(fParseRules);
				OptionHandler handler= new OptionHandler(parser, setter, name);
				int type= ((Integer) row[1]).intValue();
				// The specifications go last, after every named and boolean handler has been
				// tried. Within each group, table order is kept.
				if (type == 13) {
					last.add(handler);
				} else if (parser instanceof BoolParser) {
					bools.add(handler);
				} else {
					named.add(handler);
				}
			}
			fHandlers= new ArrayList(named);
			fHandlers.addAll(bools);
			fHandlers.addAll(last);
		}
		return fHandlers;
	}

	private OptionParser createParser(Object[] row) {
		String name= (String) row[0];
		switch (((Integer) row[1]).intValue()) {
			case 0 :
			case 14 :
			case 24 :
				return new BoolParser(name);
			case 1 :
				return new ArgumentOptionParser(name, new StringIntParser((Object[][]) row[2]));
			case 2 :
			case 15 :
				return new ArgumentOptionParser(name, new IntegerParser());
			case 26 :
				// The warning parser is given the option's current value, so getOptionValue must
				// already hold an IntegerOption for this name.
				return new WarnParser((IntegerOption) fOptionAccess.getOptionValue(name));
			case 3 :
			case 16 :
			case 20 :
			case 22 :
			case 23 :
			case 25 :
				return new ArgumentOptionParser(name, new CopyParser());
			case 4 :
				return new ArgumentOptionParser(name, new ClassnameParser());
			case 5 :
				return createListParser(row);
			case 12 :
				return new ArgumentOptionParser(name, new DualObjectParser(new HexParser(), new PropertyValueParser()));
			case 13 :
				return new SpecificationParser();
			case 21 :
				return new DualBoolParser((String) row[3], (String) row[4]);
			case 27 :
				return new CommentParser();
			default :
				return null;
		}
	}

	private OptionParser createListParser(Object[] row) {
		String name= (String) row[0];
		// The list item type is in row[2]; types 3 and 18 fall to the default, which copies the
		// text.
		switch (((Integer) row[2]).intValue()) {
			case 19 :
				return new IncludeOptionsParser();
			case 6 :
			case 17 :
				return new ArgumentOptionParser(name, new PropertyValueParser());
			case 7 :
			case 8 :
				// Item type 8 marks rules with a condition; row[3] and row[4] give the inclusion
				// type and the rule type.
				return new ArgumentOptionParser(name, new RuleParser(((Integer) row[2]).intValue() == 8, (InclusionType) row[3], ((Integer) row[4]).intValue(), fOptionAccess));
			case 9 :
				return new ArgumentOptionParser(name, new ClassnameParser());
			default :
				return new ArgumentOptionParser(name, new CopyParser());
		}
	}
}
