package com.ibm.ive.jxe.options;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Class to access, set, and create all options
  */
public class OptionAccess
{

	/** Create and return a fresh option object, with default value  */
	private Object createOptionObject(Object[] optInfo) {
		// Element 0 of optInfo is the option name and element 1 its type code; where the default
		// sits depends on the type, so each case below reads a different index.
		Integer optionType = (Integer)optInfo[1];
		Object opt = null;
		switch(optionType.intValue()) {
			case 0:
			case 14:
				// A String[] third element lists earlier bool options whose OR gives this value;
				// each must already be in fOptionValues, so they have to appear before this entry
				// in OptionInfo.optionInfo.
				if (optInfo.length == 3 && optInfo[2] instanceof String[]) {
					String[] depNames = (String[])optInfo[2];
					BoolOption[]depList = new BoolOption[depNames.length];
					for (int i = 0; i < depNames.length; i++) {
						depList[i] = (BoolOption)fOptionValues.get(depNames[i]);
						// A missing dependency means the dependent option is listed first or
						// misspelled; initialization stops here.
						if (depList[i] == null)
							throw new RuntimeException(Messages.getString("SmartlinkerOptions.Dependent_option__4") + depNames[i] + Messages.getString("SmartlinkerOptions._for__5") + optInfo[0] + Messages.getString("SmartlinkerOptions._is_not_known_(wrong_order/spelling_)_6")); //$NON-NLS-2$ //$NON-NLS-1$
					}
                    opt = new BoolOption(new OrBoolProvider(depList));
				} else if (optInfo.length == 4) { // provider
					String dep = (String)optInfo[2];
					Object depVal = optInfo[3];
                    opt = new BoolOption(new ValueBoolProvider(this,dep,depVal));
				} else {
                    // Any other shape needs a Boolean default at index 2, or the cast fails.
                    opt = new BoolOption(((Boolean)optInfo[2]).booleanValue());
				}
				break;
			case 1: {
				int def = ((Integer)optInfo[3]).intValue();
                opt = new IntegerOption(def);
				break;
			}
			case 2:
			case 15:
			case 26: {
				    // Range types keep min and max at indices 2 and 3 for the setter, so the
				    // default is at index 4.
				    int def = ((Integer)optInfo[4]).intValue();
	                opt = new IntegerOption(def);
					break;
				}
			case 3:
			case 4:
			case 9:
			case 10:
			case 11:
			case 20: {
				    String def = (String)optInfo[2];
	                opt = new StringOption(def);
					break;
				}
			case 5:
			case 13:
			case 17:
			case 18:
			case 27:
				// List options start empty; the 5 is only the initial capacity.
				opt = new ArrayList(5); break;
			case 12:
				opt = new SegmentValues(); break;
			case 16:
				opt = new BaseName(this); break;
			case 21:
				opt = new BoolOption(((Boolean)optInfo[2]).booleanValue());
				break;
			case 22:
			case 23:
				// share the same real option
				opt = new J9UUIDOption(defaultUuid, 0);
				break;
                
			case 24:
				opt = new OldVersionOption(this,(Boolean)optInfo[2],fRecursiveOptions); break;
                
			case 25: {
				int messageType = ((Integer)optInfo[2]).intValue();
				opt = new MessageOption(messageType,fRecursiveOptions);
				break;
			}
			default:
				throw new RuntimeException(Messages.getString("SmartlinkerOptions.Illegal_option_type__7")+optionType+Messages.getString("SmartlinkerOptions._for_option__8")+optInfo[0]); //$NON-NLS-2$ //$NON-NLS-1$
		}
		return opt;
	}
    
	/* create all options and store their default values */
	private void initializeOptionValues() {
		// Options are created in table order, which is what lets a bool option refer to ones
		// listed before it.
		fOptionValues = new HashMap(OptionInfo.optionInfo.length);
		for (int i = 0; i < OptionInfo.optionInfo.length; i++) {
			String optionName = (String)OptionInfo.optionInfo[i][0];
			Object option = createOptionObject(OptionInfo.optionInfo[i]);
			// Every branch above yields an object or throws, so this check never skips a name
			// here.
			if (option != null)
				fOptionValues.put(optionName, option);
		}
	}
	/** create an object holding all options, their default values,
	  * and utility methods 
	  * @param enumProvider a provider of values for enumerated options
	  * @param envProvider a provider of environment variables
	  * @param recursive whether to propagate changes in options to dependent options
	  * @param parser jar builder command line parser
	  */
	public OptionAccess(IEnumValuesProvider enumProvider, IEnvVarProvider envProvider, boolean recursive,J9JarBuilderCLParser parser) {
		fEnumProvider = enumProvider;
		fEnvVarProvider = envProvider;
		fRecursiveOptions = recursive;
		// Macros and option values are built before fParser is assigned, so nothing created during
		// initialization can read a non-null parser from this object yet.
		fMacros = new MacroContainer(envProvider);
		initializeOptionValues();
        fParser = parser;
	}
	private String fCommandLine;
	private J9JarBuilderCLParser fParser;	
	private J9UUIDOption defaultUuid = new J9UUIDOption();
	Map fRuleLocations = new HashMap();

	MacroContainer fMacros;
	private IEnumValuesProvider fEnumProvider;
	private IEnvVarProvider fEnvVarProvider;
	/** return whether dependent options should be updated when this one is */
	boolean isRecursive() {
		return fRecursiveOptions;
	}
	/** whether an option change should automatically trigger setting all other
	  * affected options to the appropriate value
	  */
	private boolean fRecursiveOptions = true;
	final static int boolval = OptionInfo.BOOLTYPE;
	/* map storing (String) option name, (Object) value of that type. */
	private Map fOptionValues;
	
	private static Object[][] outputTypeStringIntMap = {
		{new Integer(IOptionConstants.OutputTypeJxe),"jxe"}, //$NON-NLS-1$
		{new Integer(IOptionConstants.OutputTypeJar),"jar"} //$NON-NLS-1$
	};

	/** given the name of the actual option and a struct describing its properties, 
	  * return the setter object for that option
	  */
	private OptionSetter createOptionSetter(Object[] optionInfo) {
		String optName = (String)optionInfo[0];
		Object opt = fOptionValues.get(optName);
		if (opt == null)
			throw new RuntimeException(Messages.getString("SmartlinkerOptions.Trying_to_create_a_setter_for_an_option_with_no_value____11")+optName); //$NON-NLS-1$
		OptionSetter result = null;
		// An option-specific setter from OptionInfo takes precedence over the type-based choice
		// below.
		if ((result = OptionInfo.getSpecificSetter (optName,this,fRecursiveOptions)) == null) {
			switch(((Integer)optionInfo[1]).intValue()) {
				case 0:
				case 14:
				case 21:
				case 24:
					result = new BoolSetter((BoolOption)opt); break;
				case 1:
					result = new IntegerSetter((IntegerOption)opt); break;
				case 2:
				case 15:
				case 26:
					{
						int min = ((Integer) optionInfo[2]).intValue();
						int max = ((Integer) optionInfo[3]).intValue();
						result = new IntegerSetter((IntegerOption) opt, min, max);
						break;
					}
				case 3:
				case 4:
				case 20:
				case 25: /* message ID */
					result = new StringSetter((StringOption)opt); break;					
				case 5:
					// For type 5 the third element is a subtype choosing how list entries are
					// added: macro, macro from environment, include file, or plain.
					switch(((Integer)optionInfo[2]).intValue()) {
						case 17:
							result = new MacroAdder(fMacros,(List)opt);
							break;
						case 18:
							result = new MacroEnvAdder(fMacros,(List)opt);
							break;
						case 19:
							result = new IncludeFileSetter((List)opt,fRecursiveOptions,fParser);
							break;
						default:
							result = new ListOptionAdder((List)opt); break;
					}
					break;
				case 12:
					result = new SegmentValueSetter((SegmentValues)opt); break;
				case 13:
					// Type 13 setters all add into the UNDEFINED_OP_SPECIFICATION list, not into
					// their own empty list.
					result = new ListOptionAdder(getListOptionValue("UNDEFINED_OP_SPECIFICATION")); break; //$NON-NLS-1$
				case 16:
					// Type 16 setters always act on the BaseName of option "o", whatever the
					// option name.
					result = new BaseNameSetter((BaseName)fOptionValues.get("o")); break; //$NON-NLS-1$
				case 22:
				case 23:
					result = new J9UUIDSetter((J9UUIDOption)opt); break;
				case 27:
					result = new ListOptionAdder((List)opt); break;
				default:
					throw new RuntimeException(Messages.getString("SmartlinkerOptions.Not_making_setter_for__12") + optName); //$NON-NLS-1$
			}
		}
		
		return result;
	}
	/** Map storing OptionSetter objects for each option, indexed by their
	  * string names.
	  */
	Map optionSetters;
	/** fill in optionSetters with a setter for every known option
	  */
		Comparator myCompare = new IgnoreCaseComparator();
	/**
	 * Built lazily and once; synchronized so concurrent first calls do not each fill the map.
	 */
	private synchronized void initOptionSetters() {
		if (optionSetters == null) {
			// The comparator makes setter lookup ignore case, while fOptionValues lookups stay
			// case-sensitive.
			optionSetters = new TreeMap(myCompare);
			for (int i = 0; i < OptionInfo.optionInfo.length; i++) {
				String optionName = (String)OptionInfo.optionInfo[i][0];
				OptionSetter s = createOptionSetter(OptionInfo.optionInfo[i]);
				optionSetters.put(optionName, s);
			}
		}
	}

	/** set the command line used to set the current option settings
	  * as it's own string
	  */
	void setCommandLine(String commandLine) {
		fCommandLine = commandLine;
	}

	/** Return the command line used to set the current option settings
	  * as it's own string.
	  * @return:	a String containing the entire command line, or null if
	  * 			there have been no set commands.
	  */
	public String getCommandLine() {
		return fCommandLine;
	} 

	/** given an option name, return a suitable OptionSetter object for it */
	public OptionSetter getOptionSetter(String opt) {
		// Checked without the lock; initOptionSetters checks again under it.
		if (optionSetters == null)
			initOptionSetters();
		// Returns null for an unknown option name.
		return (OptionSetter)optionSetters.get(opt);
	}

	/** given an option name, return the current (boolean) value for that option */
	public boolean getBoolOptionValue(String optionName) {
		// Throws NullPointerException on an unknown name and ClassCastException if the option is
		// not boolean; the other typed getters behave the same way.
		return ((BoolOption)fOptionValues.get(optionName)).getValue();
	}

	/** given an option name, return the current (integer) value for that option */
	public int getIntegerOptionValue(String optName) {
		return ((IntegerOption)fOptionValues.get(optName)).getValue();
	}

	/** given an option name, return the current (string) value for that option */
	public String getStringOptionValue(String optName) {
		return ((StringOption)fOptionValues.get(optName)).getValue();
	}

	/** given an option name, return the current (SegmentValues) value for that option */
	public SegmentValues getSegmentValues(String optName) {
		return (SegmentValues)fOptionValues.get(optName);
	}

	/** given an option name, return the actual list of values for that option */
	public List getListOptionValue(String optName) {
		return (List)fOptionValues.get(optName);
	}

	/** a shortcut for getting the BaseName object */
	public BaseName getBaseName() {
		return (BaseName)fOptionValues.get("o"); //$NON-NLS-1$
	}

	/** given an option name, return whatever its value object is */
	public Object getOptionValue(String optName) {
		return fOptionValues.get(optName);
	}
	/** return the current option names */
	public Collection getOptionNames() {
		// This is the live key set of the value map, not a copy.
		return fOptionValues.keySet();
	}

	/** utility method for returning a path as a string separated by the 
	  * path separator.
	  */
	public static String createPath(List opt) {
		StringBuffer result = new StringBuffer();
		// Separator goes only between entries: ["a","b"] gives "a:b" on Unix, "a;b" on Windows; an
		// empty list gives "".
		for (Iterator pathIter = opt.iterator(); pathIter.hasNext(); ) {
			result.append(pathIter.next());
			if (pathIter.hasNext())
				result.append(File.pathSeparatorChar);
		}
		return result.toString();
	}

	/** utility method for returning whether any precompilation has been
	  * requested: true if methods are listed for precompilation or the
	  * precompile type is not 0.
	  */
	public boolean getPrecompileAny() {
		// True when at least one method is listed or the precompile type is nonzero.
		return !(getListOptionValue("precompileMethod").size() <= 0 && getIntegerOptionValue("UNDEFINED_OP_PRECOMPILETYPE") == IOptionConstants.PrecompileNone); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** utility method for retrieving the appropriate entry point, 
	  * taking segments into account.
	  */
	public String getEntryPoint(int i) {
		String result = getStringOptionValue("entryPoint"); //$NON-NLS-1$
		// Segment 0 keeps the plain name; with entryPoint "Main" and segmentation on, segment 2
		// gives "Main2".
		if (getBoolOptionValue("segmented") && i > 0) //$NON-NLS-1$
			result += i;
		return result;
	}
	public String getLineDelimiter() {
		if (getBoolOptionValue("unixLines")) //$NON-NLS-1$
			return "\n"; //$NON-NLS-1$
		else
			return "\r\n"; //$NON-NLS-1$
	}
	/** return the macros object associated with these options */
	public MacroContainer getMacros() {
		return fMacros;
	}
	/** return the object that can provide values for enumerated options. */
	public IEnumValuesProvider getEnumValueProvider() {
		return fEnumProvider;
	}
	/** return the object that can provide values for environment variables */
	public IEnvVarProvider getEnvVarProvider() {
		return fEnvVarProvider;
	}
	/** return the rule locations */
	public Map getRuleLocations() {
		return fRuleLocations;
	}

}
