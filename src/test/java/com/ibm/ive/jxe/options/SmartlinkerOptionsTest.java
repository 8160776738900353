/*
 * Tests J9JarBuilderCLParser and CommandLineSerializer: text is parsed into an OptionAccess, read
 * through its typed getters, changed through option setters, serialized and parsed again. read
 * feeds text as if it came from the named options file, parser builds a parser whose environment
 * knows only HOME_DIR, and assertNoErrors asserts on the parser's reported exceptions. The tests
 * cover a full round trip, macros in an included file, bad and missing option values, implicit
 * values, and a segment option whose serialized text must read back cleanly.
 */
package com.ibm.ive.jxe.options;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SmartlinkerOptionsTest {

	@Rule
	public TemporaryFolder tmp= new TemporaryFolder();

	/**
	 * Only HOME_DIR has a value, /home/dev; every other name gives null.
	 */
	private static final IEnvVarProvider ENV= new IEnvVarProvider() {
		public String getEnvironment(String name) {
			return "HOME_DIR".equals(name) ? "/home/dev" : null;
		}
	};

	private static J9JarBuilderCLParser parser(boolean recursive) {
		return new J9JarBuilderCLParser(recursive, true, true, null, ENV);
	}

	private static void read(J9JarBuilderCLParser parser, String text, File file) {
		parser.readFromFile(new ByteArrayInputStream(text.getBytes()), file);
	}

	private static void assertNoErrors(J9JarBuilderCLParser parser) {
		Iterator errors= parser.getParseExceptions();
		assertFalse(errors.hasNext() ? String.valueOf(errors.next()) : "", errors.hasNext());
	}

	@Test
	public void optionsFileIsReadChangedAndWrittenBack() throws Exception {
		// A comment line, a quoted path with a space, slashed class names, a macro and a define,
		// and a bare trailing word that becomes a specification.
		String file= "# the build\n" //$NON-NLS-1$
				+ "-o out/app -outputType jar\n" //$NON-NLS-1$
				+ "-cp \"lib/a b.jar\"\n" //$NON-NLS-1$
				+ "-includeClass com/x/Main -excludeResource \"*.txt\"\n" //$NON-NLS-1$
				+ "-noremoveUnused -unixLines -macro ROOT=/r -D k=v\n" //$NON-NLS-1$
				+ "-startupClass com/x/Main\n" //$NON-NLS-1$
				+ "spec1\n"; //$NON-NLS-1$
		J9JarBuilderCLParser p= parser(false);
		read(p, file, new File("app.jxeLinkOptions")); //$NON-NLS-1$
		assertNoErrors(p);
		OptionAccess access= p.getOptionAccess();
		assertEquals(IOptionConstants.OutputTypeJar, access.getIntegerOptionValue(IOptionNames.outputType));
		assertEquals("out/app", access.getBaseName().getFileName()); //$NON-NLS-1$
		// The quotes are stripped and 'lib/a b.jar' stays one entry; com/x/Main is stored as
		// com.x.Main.
		assertEquals(Arrays.asList(new String[] {"lib/a b.jar"}), access.getListOptionValue(IOptionNames.cp)); //$NON-NLS-1$
		assertEquals("com.x.Main", ((com.ibm.ive.jxe.options.Rule) access.getListOptionValue(IOptionNames.includeClass).get(0)).getPattern()); //$NON-NLS-1$
		assertFalse(access.getBoolOptionValue(IOptionNames.removeUnused));
		// -unixLines makes the line delimiter a single newline.
		assertEquals("\n", access.getLineDelimiter()); //$NON-NLS-1$
		assertEquals("/r", access.getMacros().macroGet("ROOT")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("com.x.Main", access.getStringOptionValue(IOptionNames.startupClass)); //$NON-NLS-1$
		// compressJar was never given, yet it reads true with jar output; once the output is
		// switched to jxe, the reread value is false.
		assertTrue("compressJar follows the jar output", access.getBoolOptionValue(IOptionNames.compressJar));

		access.getOptionSetter(IOptionNames.outputType).setOption(new Integer(IOptionConstants.OutputTypeJxe));
		String written= new CommandLineSerializer(access, null).serializeOptions();

		J9JarBuilderCLParser again= parser(false);
		read(again, written, new File("app.jxeLinkOptions")); //$NON-NLS-1$
		assertNoErrors(again);
		OptionAccess reread= again.getOptionAccess();
		assertEquals(IOptionConstants.OutputTypeJxe, reread.getIntegerOptionValue(IOptionNames.outputType));
		assertFalse(reread.getBoolOptionValue(IOptionNames.compressJar));
		assertEquals(access.getListOptionValue(IOptionNames.cp), reread.getListOptionValue(IOptionNames.cp));
		assertEquals(1, reread.getListOptionValue(IOptionNames.excludeResource).size());
		// The comment is kept whole, hash included, as an entry of the comment list.
		assertEquals(Arrays.asList(new String[] {"# the build"}), reread.getListOptionValue(IOptionNames.comment)); //$NON-NLS-1$
		assertEquals(Arrays.asList(new String[] {"spec1"}), reread.getListOptionValue(IOptionNames.specifications)); //$NON-NLS-1$
		assertFalse(reread.getBoolOptionValue(IOptionNames.removeUnused));
		assertEquals("/r", reread.getMacros().macroGet("ROOT")); //$NON-NLS-1$ //$NON-NLS-2$
		// Serializing the reread options yields the same text again.
		assertEquals(written, new CommandLineSerializer(reread, null).serializeOptions());
	}

	@Test
	public void commandLineReadsIncludedFilesWithMacros() throws Exception {
		File sub= tmp.newFile("sub.opts"); //$NON-NLS-1$
		FileWriter w= new FileWriter(sub);
		// -macroEnv HOME_DIR takes its value from the environment provider, and
		// {{jxeLink.current.file.dir}} becomes the folder of the file being read, so x.jar
		// resolves next to sub.opts.
		w.write("-macroEnv HOME_DIR\n-cp {{HOME_DIR}}/lib.jar -cp {{jxeLink.current.file.dir}}/x.jar\n"); //$NON-NLS-1$
		w.close();
		J9JarBuilderCLParser p= parser(true);
		p.parse(new String[] {"-nomap", "@" + sub.getPath(), "-w", "3"}); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		assertNoErrors(p);
		OptionAccess access= p.getOptionAccess();
		// The command line is the arguments joined by spaces as given, with the @ file left
		// unexpanded.
		assertEquals("-nomap @" + sub.getPath() + " -w 3", access.getCommandLine()); //$NON-NLS-1$ //$NON-NLS-2$
		List cp= access.getListOptionValue(IOptionNames.cp);
		assertEquals("/home/dev/lib.jar", cp.get(0)); //$NON-NLS-1$
		assertEquals(sub.getParentFile().getAbsolutePath() + "/x.jar", cp.get(1)); //$NON-NLS-1$
		assertEquals(3, access.getIntegerOptionValue(IOptionNames.w));
		assertTrue(access.getMacros().isSystemMacro("HOME_DIR")); //$NON-NLS-1$
	}

	@Test
	public void badOptionsAreReported() {
		J9JarBuilderCLParser p= parser(false);
		// Four reports are expected: the unknown option, 'zip' as an output type, 200 for
		// precompileByGain, and -o with no value.
		p.parse(new String[] {"-noSuchOption", "-outputType", "zip", "-precompileByGain", "200", "-o"}); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
		int count= 0;
		for (Iterator iter= p.getParseExceptions(); iter.hasNext(); iter.next()) {
			count++;
		}
		assertEquals(4, count);
		// Refused values leave the defaults: jxe output and a gain of 0.
		assertEquals(IOptionConstants.OutputTypeJxe, p.getOptionAccess().getIntegerOptionValue(IOptionNames.outputType));
		assertEquals(0, p.getOptionAccess().getIntegerOptionValue(IOptionNames.precompileByGain));
	}

	@Test
	public void aTrailingWarningLevelOptionIsReported() {
		J9JarBuilderCLParser p= parser(false);
		p.parse(new String[] {"-w"}); //$NON-NLS-1$
		// -w as the last argument lacks its number and is reported as a missing parameter.
		assertEquals(InvalidOptionException.INVALID_MISSING_PARAMETER, ((InvalidOptionException) p.getParseExceptions().next()).getType());
	}

	@Test
	public void anImplicitValueAgainstAFollowedDefaultIsKept() throws Exception {
		OptionAccess access= parser(false).getOptionAccess();
		access.getOptionSetter(IOptionNames.outputType).setOption(new Integer(IOptionConstants.OutputTypeJar));
		// An implicit false, set after jar output is chosen, is the value read back rather than
		// the one compressJar follows from the output type.
		access.getOptionSetter(IOptionNames.compressJar).setImplicit(Boolean.FALSE);
		assertFalse(access.getBoolOptionValue(IOptionNames.compressJar));
	}

	@Test
	public void aRefusedSegmentAddressLeavesTheOtherOptionsWritten() throws Exception {
		J9JarBuilderCLParser p= parser(false);
		// Whatever the access keeps of '2=0', the serialized text must parse with no exceptions
		// and keep -segmented and -noremoveUnused.
		read(p, "-segmented\n-maxSegmentSize 2=0\n-noremoveUnused\n", new File("app.jxeLinkOptions")); //$NON-NLS-1$ //$NON-NLS-2$
		J9JarBuilderCLParser again= parser(false);
		read(again, new CommandLineSerializer(p.getOptionAccess(), null).serializeOptions(), new File("app.jxeLinkOptions")); //$NON-NLS-1$
		assertFalse(again.getParseExceptions().hasNext());
		assertTrue(again.getOptionAccess().getBoolOptionValue(IOptionNames.segmented));
		assertFalse(again.getOptionAccess().getBoolOptionValue(IOptionNames.removeUnused));
	}
}
