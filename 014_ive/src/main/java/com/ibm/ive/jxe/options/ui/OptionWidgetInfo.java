/*
 * Builds configuration field editors by option name: a table maps each option name to a small
 * descriptor object that knows which OptionWidgetFactory method creates the editor for that kind
 * of value. The constructor first wraps the OptionAccess and project in a
 * JxeOptionsPreferenceStore, then creates one factory on that store, then fills the table.
 * createOptionFieldEditor looks up the descriptor for a name and lets it call its factory method.
 * Every editor created here is built by the one factory on the one store, and
 * addPropertyChangeListener registers listeners on that same store.
 */
package com.ibm.ive.jxe.options.ui;

import com.ibm.ive.jxe.SmartlinkerSupport;
import com.ibm.ive.jxe.options.OptionAccess;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.swt.widgets.Composite;

public class OptionWidgetInfo {
	
	/**
	 * Base descriptor holding the option name and the shared factory; each subclass only chooses
	 * which factory method to call, passing the name through unchanged. As an inner class, each
	 * instance belongs to the enclosing OptionWidgetInfo.
	 */
	abstract class OptionInfo {
		String fOptionName;
		OptionWidgetFactory fWidgetFactory;
		OptionInfo(String optName, OptionWidgetFactory fac) {
			fOptionName = optName;
			fWidgetFactory = fac;
		}
		/**
		 * Shorthand that always passes false for ownComp.
		 */
		FieldEditor createFieldEditor(Composite parent) {
			return createFieldEditor(parent, false);
		}

		/**
		 * Subclasses forward ownComp unchanged to the factory, so the caller alone decides it.
		 */
		abstract FieldEditor createFieldEditor(Composite parent, boolean ownComp);
	}
	
	class BooleanOptionInfo extends OptionInfo {
		BooleanOptionInfo( String optName, OptionWidgetFactory f) {
			super(optName, f);
		}
		public FieldEditor createFieldEditor(Composite parent, boolean ownComp) {
			return fWidgetFactory.getBooleanOption(fOptionName, parent, ownComp);
		}
	}
	
	class PropertyValueInfo extends OptionInfo {
		PropertyValueInfo(String optName, OptionWidgetFactory f) {
			super(optName, f);
		}
		public FieldEditor createFieldEditor(Composite parent, boolean ownComp) {
			return fWidgetFactory.getPropertyValueOption(fOptionName, parent, ownComp);
		}
	}
	
	class FileListOption extends OptionInfo {
		FileListOption(String optName, OptionWidgetFactory f) {
			super(optName, f);
		}
		public FieldEditor createFieldEditor(Composite parent, boolean ownComp) {
			// The fixed arguments false, false and 3 are the same for every file-list option
			// registered below ("@", "cp", "srcDir", "feedbackProfile"). All of them therefore get
			// an identical editor setup, and only ownComp varies per call.
			return fWidgetFactory.getFileListOption(fOptionName, parent, false, false, 3, ownComp);
		}
	}
	
	class FileOption extends OptionInfo {
		FileOption(String optName, OptionWidgetFactory f) {
			super(optName, f);
		}
		public FieldEditor createFieldEditor(Composite parent, boolean ownComp) {
			// Passes a fixed true; "o" is the only option registered with this descriptor.
			return fWidgetFactory.getFileOption(fOptionName, parent, true, ownComp);
		}
	}
	
	class StringListOption extends OptionInfo {
		StringListOption(String optName, OptionWidgetFactory f) {
			super(optName, f);
		}
		public FieldEditor createFieldEditor(Composite parent, boolean ownComp) {
			return fWidgetFactory.getStringListOption(fOptionName, parent, ownComp);
		}
	}

	class StringOption extends OptionInfo {
		StringOption(String optName, OptionWidgetFactory f) {
			super(optName, f);
		}
		public FieldEditor createFieldEditor(Composite parent, boolean ownComp) {
			return fWidgetFactory.getStringOption(fOptionName, parent, ownComp);
		}
	}
	
	class ClasspathResourceOption extends OptionInfo {
		ClasspathResourceOption(String optName, OptionWidgetFactory f) {
			super(optName, f);
		}
		public FieldEditor createFieldEditor(Composite parent, boolean ownComp) {
			return fWidgetFactory.getClasspathResourceListOption(fOptionName, parent, ownComp);
		}
	}

	class RuleListOption extends OptionInfo {
		public RuleListOption(String optName, OptionWidgetFactory f) {
			super(optName, f);
		}
		// rule lists have no field editor
		public FieldEditor createFieldEditor(Composite parent, boolean ownComp) { 
			// Returns null, so createOptionFieldEditor yields null for "inlineMethod",
			// "noInlineMethod", "precompileMethod" and "noPrecompileMethod", and callers must
			// allow for that.
			return null;
		}
	}
	class ComboChoiceOption extends OptionInfo {
		/**
		 * The array is kept as given and handed to the factory on every createFieldEditor call.
		 */
		Object fPossValues[];
		public ComboChoiceOption(String optName, OptionWidgetFactory f, Object possValues[]) {
			super(optName, f);
			fPossValues = possValues;
		}
		public FieldEditor createFieldEditor(Composite parent, boolean ownComp) { 
			return fWidgetFactory.getComboChoiceOption(fOptionName, fPossValues, parent, ownComp);
		}
	}

	class PercentageOption extends OptionInfo {
		PercentageOption(String optName, OptionWidgetFactory f) {
			super(optName, f);
		}
		public FieldEditor createFieldEditor(Composite parent, boolean ownComp) {
			return fWidgetFactory.getPercentageOption(fOptionName, parent, ownComp);
		}
	}
	
	class IntegerOption extends OptionInfo {
		IntegerOption(String optName, OptionWidgetFactory f) {
			super(optName, f);
		}
		public FieldEditor createFieldEditor(Composite parent, boolean ownComp) {
			return fWidgetFactory.getIntegerOption(fOptionName, parent, ownComp);
		}
	}

	class SegmentValueOption extends OptionInfo {
		SegmentValueOption(String optName, OptionWidgetFactory f) {
			super(optName, f);
		}
		public FieldEditor createFieldEditor(Composite parent, boolean ownComp) {
			return fWidgetFactory.getSegmentValueOption(fOptionName, parent, ownComp);
		}
	}
	
	class MapRuleListOption extends OptionInfo {
		MapRuleListOption(String optName, OptionWidgetFactory f) {
			super(optName, f);
		}
		public FieldEditor createFieldEditor(Composite parent, boolean ownComp) {
			return fWidgetFactory.getMapRuleListOption(fOptionName, parent, ownComp);
		}
	}

	class ChoiceOption extends OptionInfo {
		/**
		 * Stored as given and passed to the factory together with the option name on each call.
		 */
		Object fOptValues[];
		ChoiceOption(String optName, OptionWidgetFactory f, Object values[]) {
			super(optName, f);
			fOptValues = values;
		}
		public FieldEditor createFieldEditor(Composite parent, boolean ownComp) {
			return fWidgetFactory.getChoiceOption(fOptionName, fOptValues, parent, ownComp);
		}
	}
	
	/**
	 * Raw map from option name to OptionInfo, filled once by initOptionsHash. Each key equals the
	 * name given to its descriptor.
	 */
	private Map fOptionsHash;

	/**
	 * Package-visible store that is also handed to the factory, so editors and listeners work
	 * against the same store.
	 */
	JxeOptionsPreferenceStore fPreferenceStore;
	
	/**
	 * Every option gets a fresh descriptor sharing the factory f. No key is repeated, so no put
	 * replaces an earlier entry. Adding an option means adding a put here with a descriptor type
	 * matching its value kind.
	 */
	private void initOptionsHash(OptionWidgetFactory f, IJavaProject p) {
		fOptionsHash = new HashMap();
		
		fOptionsHash.put("removeUnused", new BooleanOptionInfo("removeUnused", f));
		fOptionsHash.put("refTree", new BooleanOptionInfo("refTree", f));
		fOptionsHash.put("checkRefs", new BooleanOptionInfo("checkRefs", f));
		fOptionsHash.put("serializableRules", new BooleanOptionInfo("serializableRules", f));
		fOptionsHash.put("makeAbstract", new BooleanOptionInfo("makeAbstract", f));
		fOptionsHash.put("makeFinal", new BooleanOptionInfo("makeFinal", f));
		fOptionsHash.put("xta", new BooleanOptionInfo("xta", f));
		fOptionsHash.put("optimize", new BooleanOptionInfo("optimize", f));
		fOptionsHash.put("terseLog", new BooleanOptionInfo("terseLog", f));
		fOptionsHash.put("g", new BooleanOptionInfo("g", f));
		fOptionsHash.put("profile", new BooleanOptionInfo("profile", f));
		fOptionsHash.put("stats", new BooleanOptionInfo("stats", f));
		fOptionsHash.put("map", new BooleanOptionInfo("map", f));
		fOptionsHash.put("compressJar", new BooleanOptionInfo("compressJar", f));
		fOptionsHash.put("inline", new BooleanOptionInfo("inline", f));
		fOptionsHash.put("precompile", new BooleanOptionInfo("precompile", f));
		fOptionsHash.put("precompileResolve", new BooleanOptionInfo("precompileResolve", f));
		fOptionsHash.put("stripByteCode", new BooleanOptionInfo("stripByteCode", f));
		fOptionsHash.put("profileStats", new BooleanOptionInfo("profileStats", f));
		fOptionsHash.put("logo", new BooleanOptionInfo("logo", f));
		fOptionsHash.put("dots", new BooleanOptionInfo("dots", f));
		fOptionsHash.put("builtInRules", new BooleanOptionInfo("builtInRules", f));
		fOptionsHash.put("excludeDefResources", new BooleanOptionInfo("excludeDefResources", f));
		fOptionsHash.put("be", new BooleanOptionInfo("be", f));
		fOptionsHash.put("64", new BooleanOptionInfo("64", f));
		fOptionsHash.put("preverify", new BooleanOptionInfo("preverify", f));
		fOptionsHash.put("obfuscate", new BooleanOptionInfo("obfuscate", f));
		fOptionsHash.put("obfuscationBaseName", new StringOption("obfuscationBaseName", f));
		fOptionsHash.put("unixLines", new BooleanOptionInfo("unixLines", f));
		
		fOptionsHash.put("segmented", new BooleanOptionInfo("segmented", f));   
		fOptionsHash.put("noStartupClass", new BooleanOptionInfo("noStartupClass", f));
		
		fOptionsHash.put("verify", new BooleanOptionInfo("verify", f));
	
		fOptionsHash.put("@", new FileListOption("@", f));
		fOptionsHash.put("D", new PropertyValueInfo("D", f));
		fOptionsHash.put("macro", new PropertyValueInfo("macro", f));
		fOptionsHash.put("macroEnv", new StringListOption("macroEnv", f));
		fOptionsHash.put("prereq", new ClasspathResourceOption("prereq", f));
		fOptionsHash.put("cp", new FileListOption("cp", f));

		fOptionsHash.put("srcDir", new FileListOption("srcDir", f));
		fOptionsHash.put("inlineMethod", new RuleListOption("inlineMethod", f));
		fOptionsHash.put("noInlineMethod", new RuleListOption("noInlineMethod", f));
		// The project's precompile targets are read once here and copied to an array. Later
		// lookups reuse that snapshot until a new OptionWidgetInfo is constructed.
		fOptionsHash.put("precompileTarget", new ComboChoiceOption("precompileTarget", f, SmartlinkerSupport.getPrecompileTargets(p).toArray()));
		fOptionsHash.put("precompileMethod", new RuleListOption("precompileMethod", f));
		fOptionsHash.put("noPrecompileMethod", new RuleListOption("noPrecompileMethod", f));
		fOptionsHash.put("feedbackProfile", new FileListOption("feedbackProfile", f));
		fOptionsHash.put("precompileByGain", new PercentageOption("precompileByGain", f));
		fOptionsHash.put("inlineHotCallSites", new PercentageOption("inlineHotCallSites", f));
		
		fOptionsHash.put("o", new FileOption("o", f));
		
		// levels are 2,3,4
		fOptionsHash.put("w", new ChoiceOption("w", f, new Object[] {new Integer(4), new Integer(3), new Integer(2) }));
		
		// The choices are the Integers 1 and 0, passed in that order to the factory, as "w" passes
		// 4, 3, 2 in descending order.
		fOptionsHash.put("outputType", new ChoiceOption("outputType", f, new Object[] {new Integer(1), new Integer(0) }));
		// Like "precompileTarget", the output formats are read from the project once at
		// construction.
		fOptionsHash.put("outputFormat", new ComboChoiceOption("outputFormat", f, SmartlinkerSupport.getOutputFormats(p).toArray()));
		fOptionsHash.put("entryPoint", new StringOption("entryPoint", f));
		
		fOptionsHash.put("mapNative", new MapRuleListOption("mapNative", f));
		fOptionsHash.put("vmOption", new StringListOption("vmOption", f));
		fOptionsHash.put("maxSegmentSize", new SegmentValueOption("maxSegmentSize", f));
		fOptionsHash.put("locate", new SegmentValueOption("locate", f));

		fOptionsHash.put("uuid", new StringOption("uuid", f));
		fOptionsHash.put("versionName", new StringOption("versionName", f));
		fOptionsHash.put("description", new StringOption("description", f));
		
	}
	
	/**
	 * The order matters: the store must exist before the factory that wraps it, and the table
	 * needs both the factory and the project, which it uses for the target and format lists.
	 */
	public OptionWidgetInfo(IJavaProject p, OptionAccess oa) {
		fPreferenceStore = new JxeOptionsPreferenceStore(oa, p);
		// Each OptionWidgetInfo gets its own factory, with the macros taken from the OptionAccess
		// and a new WidgetStyle.
		OptionWidgetFactory fac = new OptionWidgetFactory(fPreferenceStore, p, oa.getMacros(), new WidgetStyle());

		initOptionsHash(fac, p);
	}

	/**
	 * Precondition: optionName must be a key put by initOptionsHash. Otherwise get returns null
	 * and the next line throws NullPointerException.
	 */
	public FieldEditor createOptionFieldEditor(String optionName, Composite parent, boolean ownComp) {
		OptionInfo optInfo = (OptionInfo)fOptionsHash.get(optionName);
		// The result comes straight from the descriptor and may be null for rule-list options.
		return optInfo.createFieldEditor(parent, ownComp);
	}
	
	/**
	 * Forwards to the shared preference store, so the listener is attached to the store that the
	 * factory's editors were given.
	 */
	public void addPropertyChangeListener(IPropertyChangeListener l) {
		fPreferenceStore.addPropertyChangeListener(l);
	}

}
