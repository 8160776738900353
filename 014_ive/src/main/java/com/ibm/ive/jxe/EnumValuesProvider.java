/*
 * Runs the smartlinker executable of a project's J9 install once, at construction, with the
 * choices argument, and parses its standard output. The result is a list of precompile targets, a
 * list of output formats and a default precompile target. Callers read the lists by option name
 * through getEnumValuesForOption, or read the default directly. Nothing runs the process again
 * after construction.
 */
package com.ibm.ive.jxe;

import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.jxe.options.IEnumValuesProvider;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.eclipse.jdt.core.IJavaProject;

public class EnumValuesProvider implements IEnumValuesProvider {

	private final static String OUTPUT_FORMATS_ID = "outputFormats:";
	private final static String JXELINKCHOICES_ARG = "-choices";
	
	private final static String DEFAULT_PRECOMPILE_TARGET_ID = "defaultPrecompileTarget:";

	private final static String PRECOMPILE_TARGET_ID = "precompileTargets:"; 
	private IJavaProject fProject;
	private List fPrecompileTargets;
	private List fOutputFormats;
		private String fDefaultPrecompileTarget;
		
	/**
	 * Both lists are reset to empty first. When no install is found or the process fails, they
	 * stay empty or partly filled, and the default target stays null.
	 */
	private void initJxeLinkLists() {
		fPrecompileTargets = new ArrayList();
		fOutputFormats = new ArrayList();

		try {
			if (SmartlinkerSupport.getJxeLinkExecutable(fProject) == null)
				return;
			String[] cmd = new String[] {
				SmartlinkerSupport.getJxeLinkExecutable(fProject), JXELINKCHOICES_ARG };
			Process jxeProcess = Runtime.getRuntime().exec(cmd);
			BufferedReader jxeOutput =
				new BufferedReader(new InputStreamReader(jxeProcess.getInputStream()));

			String line;

			// Each output line is matched by prefix. For example, "precompileTargets: a b" yields
			// targets "a" and "b", because the text after the prefix is trimmed and split on
			// whitespace.
			while ((line = jxeOutput.readLine()) != null) {
				if (line.startsWith(DEFAULT_PRECOMPILE_TARGET_ID)) {
					fDefaultPrecompileTarget = line.substring(DEFAULT_PRECOMPILE_TARGET_ID.length()).trim();
				} else if (line.startsWith(PRECOMPILE_TARGET_ID)) {
					String targetList = line.substring(PRECOMPILE_TARGET_ID.length()).trim();
					StringTokenizer tok = new StringTokenizer(targetList);

					while (tok.hasMoreTokens()) {
						fPrecompileTargets.add(tok.nextToken());
					}
				} else if (line.startsWith(OUTPUT_FORMATS_ID)) {
					String outputFormats = line.substring(OUTPUT_FORMATS_ID.length()).trim();
					StringTokenizer tok = new StringTokenizer(outputFormats);

					while (tok.hasMoreTokens()) {
						fOutputFormats.add(tok.nextToken());
					}
				} else {
					// Lines with none of the three prefixes are logged and otherwise ignored.
					J9Plugin.logErrorMessage(J9Plugin.getString("Jxe.Unknown_output_from_smartlinker_(jxeLink)__5")+line);
				}
			}
		} catch (IOException e) {
			J9Plugin.log(e);
		}
	}
	
	public EnumValuesProvider(IJavaProject p){
		super();
		fProject = p;
		initJxeLinkLists();
	}

	public String[] getEnumValuesForOption(String optionName) {
		List toReturn = null;
		if (optionName.equals("outputFormat")) {
			toReturn = fOutputFormats;
		} else if (optionName.equals("precompileTarget")) {
			toReturn = fPrecompileTargets;
		}
		// Option names other than these two give an empty array, and each call builds a new array
		// from the stored list.
		return toReturn == null ? new String[0] : (String[])toReturn.toArray(new String[toReturn.size()]);

	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.jxe.options.IEnumValuesProvider#printUsage()
	 */
	public void printUsage() {
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.jxe.options.IEnumValuesProvider#printChoices()
	 */
	public void printChoices() {
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.jxe.options.IEnumValuesProvider#printVersion()
	 */
	public void printVersion() {
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.jxe.options.IEnumValuesProvider#printSystemProperties()
	 */
	public void printSystemProperties() {
	}

	/**
	 * Null when the tool printed no default line or could not be run.
	 */
	public String getDefaultPrecompileTarget(){
		return fDefaultPrecompileTarget;
	}
}
