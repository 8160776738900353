package devicetools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import com.ibm.ive.jxe.options.IEnvVarProvider;
import com.ibm.ive.jxe.options.IOptionConstants;
import com.ibm.ive.jxe.options.J9JarBuilderCLParser;
import com.ibm.ive.jxe.options.OptionAccess;
import com.ibm.ive.jxe.options.OptionException;

/**
 * Stand-in for the device VM's smart linker (jxelink), which cannot be had: started by
 * stubs/devicevm/bin/jxelink. It reads the same command line and options files (through the
 * options library of part 063), and writes every class and resource of the class path and
 * of the files and folders named as arguments, unreduced, into the output: a jar (-outputType jar, Main-Class from -startupClass) or a
 * "jxe" (a zip whose META-INF/JXE.MF holds jxeName, startupClass and buildDate, as JxeInfo
 * reads them). -map also writes out.map (the class names), -outputFormat null writes no
 * archive. Problems are printed as "Error: ..." lines and end it with exit value 1.
 */
public class JxeLink {

	public static void main(String[] args) throws IOException {
		J9JarBuilderCLParser parser= new J9JarBuilderCLParser(true, true, true, null, new IEnvVarProvider() {
			public String getEnvironment(String name) {
				return System.getenv(name);
			}
		});
		parser.parse(stripVmOptions(args));
		int errors= 0;
		for (Iterator iter= parser.getParseExceptions(); iter.hasNext();) {
			OptionException e= (OptionException) iter.next();
			System.out.println("Error: " + e.getMessage()); //$NON-NLS-1$
			errors++;
		}
		OptionAccess options= parser.getOptionAccess();
		if (options.getBoolOptionValue("choices")) { //$NON-NLS-1$
			// the values its options take, as EnumValuesProvider reads them: the archive (of -outputType) or none; no precompiling
			System.out.println("outputFormats: jxe null"); //$NON-NLS-1$
			System.out.println("precompileTargets:"); //$NON-NLS-1$
			System.exit(errors == 0 ? 0 : 1);
		}
		String base= options.getBaseName().getFileName();
		Set written= new HashSet();
		boolean jar= options.getIntegerOptionValue("outputType") == IOptionConstants.OutputTypeJar; //$NON-NLS-1$
		boolean archive= !"null".equals(options.getStringOptionValue("outputFormat")); //$NON-NLS-1$ //$NON-NLS-2$
		File out= new File(base + (jar ? ".jar" : ".jxe")); //$NON-NLS-1$ //$NON-NLS-2$
		ZipOutputStream zip= null;
		if (archive && errors == 0) {
			if (out.getParentFile() != null) {
				out.getParentFile().mkdirs();
			}
			zip= new ZipOutputStream(new FileOutputStream(out));
		}
		List cp= new java.util.ArrayList(options.getListOptionValue("cp")); //$NON-NLS-1$
		cp.addAll(options.getListOptionValue("UNDEFINED_OP_SPECIFICATION")); //$NON-NLS-1$
		for (Iterator iter= cp.iterator(); iter.hasNext() && errors == 0;) {
			File entry= new File((String) iter.next());
			if (entry.isDirectory()) {
				copyFolder(entry, "", zip, written); //$NON-NLS-1$
			} else if (entry.isFile()) {
				copyArchive(entry, zip, written);
			} else {
				System.out.println("Warning: class path entry not found: " + entry); //$NON-NLS-1$
			}
		}
		String startup= options.getStringOptionValue("startupClass"); //$NON-NLS-1$
		if (zip != null) {
			Properties info= new Properties();
			info.setProperty("jxeName", out.getName()); //$NON-NLS-1$
			info.setProperty("startupClass", startup); //$NON-NLS-1$
			info.setProperty("buildDate", System.currentTimeMillis() + " " + new Date()); //$NON-NLS-1$ //$NON-NLS-2$
			// a manifest of the class path (a MIDlet suite's, from its MidletsInfo folder) stays the jar's
			if (!jar || !written.contains("META-INF/MANIFEST.MF")) { //$NON-NLS-1$
				zip.putNextEntry(new ZipEntry(jar ? "META-INF/MANIFEST.MF" : "META-INF/JXE.MF")); //$NON-NLS-1$ //$NON-NLS-2$
				if (jar) {
					zip.write(("Manifest-Version: 1.0\nMain-Class: " + startup + "\n").getBytes("UTF-8")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				} else {
					info.store(zip, null);
				}
			}
			zip.close();
		}
		if (options.getBoolOptionValue("map") && errors == 0) { //$NON-NLS-1$
			PrintWriter map= new PrintWriter(new FileOutputStream(base + ".map")); //$NON-NLS-1$
			for (Iterator iter= written.iterator(); iter.hasNext();) {
				String name= (String) iter.next();
				if (name.endsWith(".class")) { //$NON-NLS-1$
					map.println(name.substring(0, name.length() - 6).replace('/', '.'));
				}
			}
			map.close();
		}
		System.exit(errors == 0 ? 0 : 1);
	}

	/** The -J options are for the linker's own VM. */
	private static String[] stripVmOptions(String[] args) {
		List result= new java.util.ArrayList();
		for (int i= 0; i < args.length; i++) {
			if (!args[i].startsWith("-J")) { //$NON-NLS-1$
				result.add(args[i]);
			}
		}
		return (String[]) result.toArray(new String[result.size()]);
	}

	private static void copyFolder(File folder, String prefix, ZipOutputStream zip, Set written) throws IOException {
		File[] files= folder.listFiles();
		for (int i= 0; files != null && i < files.length; i++) {
			String name= prefix + files[i].getName();
			if (files[i].isDirectory()) {
				copyFolder(files[i], name + '/', zip, written);
			} else {
				InputStream in= new FileInputStream(files[i]);
				copy(name, in, zip, written);
			}
		}
	}

	private static void copyArchive(File archive, ZipOutputStream zip, Set written) throws IOException {
		ZipFile file= new ZipFile(archive);
		try {
			for (Enumeration entries= file.entries(); entries.hasMoreElements();) {
				ZipEntry entry= (ZipEntry) entries.nextElement();
				if (!entry.isDirectory() && !entry.getName().startsWith("META-INF/")) { //$NON-NLS-1$
					copy(entry.getName(), file.getInputStream(entry), zip, written);
				}
			}
		} finally {
			file.close();
		}
	}

	private static void copy(String name, InputStream in, ZipOutputStream zip, Set written) throws IOException {
		try {
			if (!written.add(name) || zip == null) {
				return;
			}
			zip.putNextEntry(new ZipEntry(name));
			byte[] buffer= new byte[8192];
			for (int n; (n= in.read(buffer)) > 0;) {
				zip.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
	}
}
