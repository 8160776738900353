/*
 * Holds the settings for the jxelink stage and derives file names from them. The options file sits
 * in the build folder and defaults to a name based on the project. getOutputFileName parses that
 * file's content to get the output type and base name, and getAbsoluteOutputFileName puts the
 * build folder location in front of the result.
 */
package com.ibm.ive.jxe.builder;

import com.ibm.ive.jxe.EnvVarProvider;
import com.ibm.ive.jxe.SmartlinkerSupport;
import com.ibm.ive.jxe.options.BaseName;
import com.ibm.ive.jxe.options.IntegerOption;
import com.ibm.ive.jxe.options.J9JarBuilderCLParser;
import com.ibm.ive.jxe.options.OptionAccess;

import java.io.File;
import java.io.InputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.JavaCore;

public class JxelinkBuildStageCollector extends BuildableBuildStageCollector {

	static final public String FILE_SUFFIX = ".jxeLinkOptions"; //$NON-NLS-1$

	private String fOptionsFile;

	public JxelinkBuildStageCollector() {
	}

	public String getOptionsFileName() {
		// When no name was set, a project named "Demo" gives "Demo.jxeLinkOptions".
		return fOptionsFile != null ? fOptionsFile : getProject().getName() + FILE_SUFFIX;
	}

	public void setOptionsFileName(String optionsFile) {
		fOptionsFile = optionsFile;
	}
	
	public OptionAccess getOptionAccess() throws CoreException{
		// Each call builds a new parser and re-reads the options file, so results always reflect
		// the file's current content.
		J9JarBuilderCLParser myParser = new J9JarBuilderCLParser(false, false, false, SmartlinkerSupport.getEnumValuesProvider(JavaCore.create(getProject())), EnvVarProvider.getInstance());
		OptionAccess myOptionAccess = myParser.getOptionAccess();
		// The file content is parsed together with the file's location on disk; reading content
		// from a file that does not exist throws CoreException.
		myParser.readFromFile(getOptionsFileContent(), new File(getOptionsFile().getLocation().toOSString()));
		return myOptionAccess;
	}
	
	public String getAbsoluteOutputFileName() throws CoreException {
		StringBuffer outputFile = new StringBuffer(128);
		outputFile.append(getBuildFolder().getLocation().toOSString());
		outputFile.append(File.separator);
		outputFile.append(getOutputFileName());
		return outputFile.toString();
	}
	
	public String getOutputFileName() throws CoreException{
		OptionAccess access = getOptionAccess();
		// Only outputType 1 gives a jar; any other value gives jxe.
		int typeInt = ((IntegerOption)access.getOptionValue("outputType")) //$NON-NLS-1$
				.getValue();
		// output type 1 means a jar file
		String type = (typeInt == 1) ? "jar" : "jxe"; //$NON-NLS-1$ //$NON-NLS-2$
		
		String output = ((BaseName)access.getOptionValue("o")) //$NON-NLS-1$
			.getFileName();
		// Only '/' is treated as a separator, so "out/app" with outputType 0 gives "app.jxe".
		int i = output.lastIndexOf('/');
		if (i != -1) {
			output = output.substring(i + 1);
		}
		return output + '.' + type;
	}
	
	public IFile getOptionsFile() {
		return getBuildFolder().getFile(new Path(getOptionsFileName()));
	}

	private InputStream getOptionsFileContent() throws CoreException {
		return getOptionsFile().getContents();
	}

}
