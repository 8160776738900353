package com.ibm.ive.jxe.options;

/**
 * The table of the smart linker's options. A row is {name, type, type data...}; the rows are
 * in the order the options are written (DefaultOptionOrder), and a boolean option whose
 * default follows other options comes after them.
 * <p>
 * Types: 0 boolean ([2] Boolean default; or [2] String[] of options whose OR is the default;
 * or [2] option name and [3] value: true while that option has that value), 1 number chosen by
 * name ([2] {{Integer, name}...}, [3] Integer default), 2 number ([2] min, [3] max, [4]
 * default), 3 text ([2] default), 4 class name ([2] default), 5 list ([2] item type: 3 text, 6
 * name=value property, 7 rule, 8 rule with a condition ([3] InclusionType, [4] rule type), 9
 * class name, 17 macro definition, 18 environment macro, 19 options file to include), 12
 * segment addresses, 13 the specifications (arguments without "-"), 14 boolean without a "no"
 * form, 15 number not written out ([2] min, [3] max, [4] default), 16 output base name, 21
 * boolean with a name for each value ([2] Boolean default, [3] true name, [4] false name), 22
 * uuid, 23 second name of the uuid (not written out), 24 old version boolean ([2] Boolean
 * default), 25 message id ([2] message type), 26 warning level ([2] min, [3] max, [4] default),
 * 27 comments.
 */
public class OptionInfo {

	/**
	 * The same number as type 0 of the table.
	 */
	public static final int BOOLTYPE= 0;

	private static final Boolean T= Boolean.TRUE;
	private static final Boolean F= Boolean.FALSE;

	/**
	 * A new Integer is made on each call; types are compared by intValue, never by identity.
	 */
	private static Integer i(int value) {
		return new Integer(value);
	}

	/**
	 * The rows are {value, name}; outputType defaults to jxe.
	 */
	private static final Object[][] outputTypeStringIntMap= {
		{new Integer(IOptionConstants.OutputTypeJxe), "jxe"}, //$NON-NLS-1$
		{new Integer(IOptionConstants.OutputTypeJar), "jar"} //$NON-NLS-1$
	};

	/**
	 * Row order matters twice. The parser tries handlers in table order within each group, and
	 * options are written in this order. compressJar follows outputType because its default is
	 * true while outputType is jar. In number rows [2], [3] and [4] are min, max and default:
	 * precompileByGain runs from 0 to 100 with default 0, and w from 0 to 4 with default 2. The
	 * list rows of item type 8 are the class, field and method include/exclude rules taking a
	 * condition; the resource and per-method rules use type 7. The specifications row stays last,
	 * matching the handler order, which tries specifications after everything else.
	 */
	public static final Object[][] optionInfo= {
		{IOptionNames.includeFile, i(5), i(19)},
		{IOptionNames.comment, i(27)},
		{IOptionNames.macroEnv, i(5), i(18)},
		{IOptionNames.macro, i(5), i(17)},
		{IOptionNames.usage, i(14), F},
		{IOptionNames.usageHelp, i(14), F},
		{IOptionNames.version, i(14), F},
		{IOptionNames.choices, i(14), F},
		{IOptionNames.sysProps, i(14), F},
		{IOptionNames.o, i(16)},
		{IOptionNames.outputType, i(1), outputTypeStringIntMap, i(IOptionConstants.OutputTypeJxe)},
		{IOptionNames.cp, i(5), i(3)},
		{IOptionNames.prereq, i(5), i(3)},
		{IOptionNames.srcDir, i(5), i(3)},
		{IOptionNames.vmOption, i(5), i(3)},
		{IOptionNames.propertyValue, i(5), i(6)},
		{IOptionNames.entryPoint, i(3), ""}, //$NON-NLS-1$
		{IOptionNames.startupClass, i(4), ""}, //$NON-NLS-1$
		{IOptionNames.uuid, i(22)},
		{IOptionNames.symId, i(23)},
		{IOptionNames.versionName, i(3), ""}, //$NON-NLS-1$
		{IOptionNames.description, i(3), ""}, //$NON-NLS-1$
		{IOptionNames.feedbackProfile, i(5), i(3)},
		{IOptionNames.obfuscationBaseName, i(3), ""}, //$NON-NLS-1$
		{IOptionNames.precompileTarget, i(3), ""}, //$NON-NLS-1$
		{IOptionNames.precompileOptions, i(3), ""}, //$NON-NLS-1$
		{IOptionNames.outputFormat, i(3), ""}, //$NON-NLS-1$
		{IOptionNames.oldversion, i(24), F},
		{IOptionNames.newversion, i(14), F},
		{IOptionNames.logo, i(0), T},
		{IOptionNames.beeponerror, i(0), F},
		{IOptionNames.follow, i(0), F},
		{IOptionNames.checkRefs, i(0), F},
		{IOptionNames.excludeDefResources, i(0), F},
		{IOptionNames.serializableRules, i(0), F},
		{IOptionNames.builtInRules, i(0), T},
		{IOptionNames.terseLog, i(0), F},
		{IOptionNames.verboseAsm, i(0), F},
		{IOptionNames.segmented, i(0), F},
		{IOptionNames.maxSegmentSize, i(12)},
		{IOptionNames.inline, i(0), F},
		{IOptionNames.precompile, i(0), F},
		{IOptionNames.precompileResolve, i(0), F},
		{IOptionNames.precompileByGain, i(2), i(0), i(100), i(0)},
		{IOptionNames.inlineHotCallSites, i(2), i(0), i(100), i(0)},
		{IOptionNames.precompileType, i(15), i(IOptionConstants.PrecompileNone), i(IOptionConstants.PrecompileByCalls), i(IOptionConstants.PrecompileNone)},
		{IOptionNames.stripByteCode, i(0), F},
		{IOptionNames.makeFinal, i(0), F},
		{IOptionNames.makeAbstract, i(0), F},
		{IOptionNames.preverify, i(0), F},
		{IOptionNames.verify, i(0), F},
		{IOptionNames.compressJar, i(0), IOptionNames.outputType, i(IOptionConstants.OutputTypeJar)},
		{IOptionNames.profileStats, i(0), F},
		{IOptionNames.stats, i(0), F},
		{IOptionNames.map, i(0), F},
		{IOptionNames.refTree, i(0), F},
		{IOptionNames.signatureReduction, i(0), F},
		{IOptionNames.removeUnused, i(0), T},
		{IOptionNames.mangleNames, i(0), F},
		{IOptionNames.removePackageNames, i(0), F},
		{IOptionNames.dots, i(0), F},
		{IOptionNames.diag, i(0), F},
		{IOptionNames.pause, i(0), F},
		{IOptionNames.g, i(0), F},
		{IOptionNames.profile, i(0), F},
		{IOptionNames.optimize, i(0), F},
		{IOptionNames.xta, i(0), F},
		{IOptionNames.rta, i(0), F},
		{IOptionNames.compileAheadOfTime, i(0), F},
		{IOptionNames.devirtualize, i(0), F},
		{IOptionNames.obfuscate, i(0), F},
		{IOptionNames.debug, i(0), F},
		{IOptionNames.noStartupClass, i(0), F},
		{IOptionNames.locate, i(0), F},
		{IOptionNames.padJxe, i(0), F},
		{IOptionNames.bigEndian, i(21), F, IOptionNames.bigEndian, IOptionNames.littleEndian},
		{IOptionNames.bits64, i(21), F, IOptionNames.bits64, IOptionNames.bits32},
		{IOptionNames.unixLines, i(21), F, IOptionNames.unixLines, IOptionNames.pcLines},
		{IOptionNames.w, i(26), i(0), i(4), i(2)},
		{IOptionNames.iMessage, i(25), i(0)},
		{IOptionNames.wMessage, i(25), i(1)},
		{IOptionNames.eMessage, i(25), i(2)},
		{IOptionNames.unresolvedClass, i(5), i(9)},
		{IOptionNames.includeWholeClass, i(5), i(8), InclusionType.classType, i(IRuleType.INCLUDEWHOLECLASS)},
		{IOptionNames.includeLibraryClass, i(5), i(8), InclusionType.classType, i(IRuleType.INCLUDELIBRARYCLASS)},
		{IOptionNames.includeClass, i(5), i(8), InclusionType.classType, i(IRuleType.INCLUDECLASS)},
		{IOptionNames.includeSubClasses, i(5), i(8), InclusionType.classType, i(IRuleType.INCLUDESUBBLASS)},
		{IOptionNames.includeMainMethod, i(5), i(8), InclusionType.classType, i(IRuleType.INCLUDEMAINMETHOD)},
		{IOptionNames.excludeClass, i(5), i(8), InclusionType.classType, i(IRuleType.EXCLUDECLASS)},
		{IOptionNames.excludeSubClasses, i(5), i(8), InclusionType.classType, i(IRuleType.EXCLUDESUBCLASSES)},
		{IOptionNames.includeField, i(5), i(8), InclusionType.fieldType, i(IRuleType.INCLUDEFIELD)},
		{IOptionNames.excludeField, i(5), i(8), InclusionType.fieldType, i(IRuleType.EXCLUDEFIELD)},
		{IOptionNames.includeMethod, i(5), i(8), InclusionType.methodType, i(IRuleType.INCLUDEMETHOD)},
		{IOptionNames.excludeMethod, i(5), i(8), InclusionType.methodType, i(IRuleType.EXCLUDEMETHOD)},
		{IOptionNames.includeResource, i(5), i(7), InclusionType.resourceType, i(IRuleType.INCLUDERESOURCE)},
		{IOptionNames.includeCompressResource, i(5), i(7), InclusionType.resourceType, i(IRuleType.INCLUDECOMPRESSRESOURCE)},
		{IOptionNames.excludeResource, i(5), i(7), InclusionType.resourceType, i(IRuleType.EXCLUDERESOURCE)},
		{IOptionNames.inlineMethod, i(5), i(7), InclusionType.methodType, i(IRuleType.INLINEMETHOD)},
		{IOptionNames.noInlineMethod, i(5), i(7), InclusionType.methodType, i(IRuleType.NOINLINEMETHOD)},
		{IOptionNames.precompileMethod, i(5), i(7), InclusionType.methodType, i(IRuleType.PRECOMPILEMETHOD)},
		{IOptionNames.noPrecompileMethod, i(5), i(7), InclusionType.methodType, i(IRuleType.NOPRECOMPILEMETHOD)},
		{IOptionNames.mapNative, i(5), i(7), InclusionType.methodType, i(IRuleType.MAPNATIVE)},
		{IOptionNames.specifications, i(13)},
	};

	/**
	 * The setter of an option that its type does not give, or null: the usage requests only
	 * print, so they set nothing.
	 */
	public static OptionSetter getSpecificSetter(String optionName, OptionAccess options, boolean recursive) {
		// Names are compared exactly, so case counts.
		if (IOptionNames.usage.equals(optionName) || IOptionNames.usageHelp.equals(optionName)) {
			return new HelpSetter();
		}
		return null;
	}
}
