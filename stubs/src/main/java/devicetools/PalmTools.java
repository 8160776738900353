// Stand-in for the Palm OS tools of the device VM and the Palm SDK (jxe2prc, jad2prc, PilRC), run
// through the scripts stubs/devicevm/bin/jxe2prc, stubs/devicevm/bin/pilrc and
// stubs/devicevm/runtimes/palmos/tools/linux/jad2prc. The converters write a real Palm resource
// database (.prc: the 78-byte database header, the resource list, the resources): the application
// name (tAIN 1000), the version (tver 1000), the options given (tOPT 1000: one a line) and each input
// file as a resource of its own. PilRC writes one <type><id in hex>.bin file per resource statement
// of the .rcp script: the text of STRING, the file named by BITMAP/ICON, else the statement itself.
// The simulator (stubs/devicevm/palmsim/PalmSim) loads the databases of the AutoLoad and AutoRun
// folders beside it and prints the name, type and creator of each (the applications it would run).
// Errors are printed as "Error: ..." with exit value 1.
package devicetools;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

public class PalmTools {

	/** Seconds between 1904-01-01 (the Palm epoch) and 1970-01-01. */
	private static final long PALM_EPOCH = 2082844800L;

	private final List types = new ArrayList();
	private final List ids = new ArrayList();
	private final List datas = new ArrayList();

	public static void main(String[] args) {
		try {
			String tool = args[0];
			String[] rest = new String[args.length - 1];
			System.arraycopy(args, 1, rest, 0, rest.length);
			if (tool.equals("jxe2prc"))
				jxe2prc(rest);
			else if (tool.equals("jad2prc"))
				jad2prc(rest);
			else if (tool.equals("pilrc"))
				pilrc(rest);
			else if (tool.equals("simulator"))
				simulator(rest);
			else
				throw new IOException("unknown tool " + tool);
		} catch (Exception e) {
			System.out.println("Error: " + e.getMessage());
			System.exit(1);
		}
	}

	/** jxe2prc creatorId appName [options] files... outputFile */
	static void jxe2prc(String[] args) throws IOException {
		if (args.length < 4)
			throw new IOException("usage: jxe2prc creatorId appName [options] files... output.prc");
		PalmTools prc = new PalmTools();
		StringBuffer options = new StringBuffer();
		boolean library = false;
		List files = new ArrayList();
		for (int i = 2; i < args.length - 1; i++) {
			if (args[i].equals("-vmOption"))
				options.append(args[i]).append(' ').append(args[++i]).append('\n');
			else if (args[i].startsWith("-")) {
				library |= args[i].equals("-library");
				options.append(args[i]).append('\n');
			} else
				files.add(args[i]);
		}
		prc.add("tAIN", 1000, text(args[1]));
		prc.add("tOPT", 1000, text(options.toString()));
		prc.addFiles(files, "Jxe0");
		prc.write(new File(args[args.length - 1]), args[1], library ? "libr" : "appl", args[0], 1);
		System.out.println("Wrote " + args[args.length - 1]);
	}

	/** jad2prc file.jad -o out.prc -n name -dbType t -dbCreator c -version v [options] [files] */
	static void jad2prc(String[] args) throws IOException {
		File jad = new File(args[0]);
		Properties descriptor = new Properties();
		InputStream in = new FileInputStream(jad);
		try {
			descriptor.load(in);
		} finally {
			in.close();
		}
		String out = null, name = descriptor.getProperty("MIDlet-Name"), type = "appl", creator = null, version = "1.0";
		int attributes = 1;
		StringBuffer options = new StringBuffer();
		List files = new ArrayList();
		for (int i = 1; i < args.length; i++) {
			String a = args[i];
			if (a.equals("-o")) out = args[++i];
			else if (a.equals("-n")) name = args[++i];
			else if (a.equals("-dbType")) type = args[++i];
			else if (a.equals("-dbCreator")) creator = args[++i];
			else if (a.equals("-version")) version = args[++i];
			else if (a.equals("-dbFlagBackup")) attributes |= 0x0008;
			else if (a.equals("-dbFlagReset")) attributes |= 0x0020;
			else if (a.equals("-dbFlagProtect")) attributes |= 0x0040;
			else if (a.equals("-dbFlagHidden")) attributes |= 0x0100;
			else if (a.equals("-dbFlagLaunchableData")) attributes |= 0x0200;
			else if (a.equals("-dbFlagBundle")) attributes |= 0x0800;
			else if (a.equals("-lgicon") || a.equals("-smicon") || a.equals("-keystore")) files.add(args[++i]);
			else if (a.equals("-vmOption") || a.equals("-stacksize")) options.append(a).append(' ').append(args[++i]).append('\n');
			else if (a.startsWith("-")) options.append(a).append('\n');
			else files.add(a);
		}
		if (out == null || creator == null)
			throw new IOException("jad2prc needs -o and -dbCreator");
		String jarUrl = descriptor.getProperty("MIDlet-Jar-URL");
		if (jarUrl == null || !new File(jarUrl).isFile())
			throw new IOException("the jar of " + jad + " is not found: " + jarUrl);
		PalmTools prc = new PalmTools();
		prc.add("tAIN", 1000, text(name));
		prc.add("tver", 1000, text(version));
		prc.add("tOPT", 1000, text(options.toString()));
		prc.add("MIDx", 1000, read(jad));
		prc.add("MIDj", 1000, read(new File(jarUrl)));
		prc.addFiles(files, "Tfil");
		prc.write(new File(out), name, type, creator, attributes);
		System.out.println("Wrote " + out);
	}

	/** pilrc -I includeDir file.rcp outputDir */
	static void pilrc(String[] args) throws IOException {
		List includes = new ArrayList();
		List rest = new ArrayList();
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("-I"))
				includes.add(args[++i]);
			else
				rest.add(args[i]);
		}
		if (rest.size() != 2)
			throw new IOException("usage: pilrc -I includeDir file.rcp outputDir");
		File rcp = new File((String) rest.get(0));
		File outDir = new File((String) rest.get(1));
		includes.add(rcp.getParent());
		BufferedReader in = new BufferedReader(new FileReader(rcp));
		int count = 0;
		try {
			String line;
			while ((line = in.readLine()) != null) {
				StringTokenizer t = new StringTokenizer(line);
				if (!t.hasMoreTokens())
					continue;
				String keyword = t.nextToken().toUpperCase();
				if (!t.hasMoreTokens() || !t.nextToken().equalsIgnoreCase("ID") || !t.hasMoreTokens())
					continue;
				int id = Integer.decode(t.nextToken()).intValue();
				String quoted = line.indexOf('"') >= 0 ? line.substring(line.indexOf('"') + 1, line.lastIndexOf('"')) : null;
				byte[] data;
				String type;
				if (keyword.equals("STRING")) {
					type = "tSTR";
					data = text(quoted);
				} else if (keyword.equals("BITMAP") || keyword.equals("ICON")) {
					type = keyword.equals("ICON") ? "tAIB" : "Tbmp";
					data = read(find(quoted, includes));
				} else {
					type = keyword.equals("FORM") ? "tFRM" : keyword.equals("MENU") ? "MBAR" : keyword.equals("ALERT") ? "Talt"
						: keyword.equals("VERSION") ? "tver" : "t" + keyword.substring(0, Math.min(3, keyword.length()));
					data = text(line.trim());
				}
				FileOutputStream out = new FileOutputStream(new File(outDir, type + Integer.toHexString(0x10000 | id).substring(1) + ".bin"));
				out.write(data);
				out.close();
				count++;
			}
		} finally {
			in.close();
		}
		System.out.println(count + " resources written to " + outDir);
	}

	/** simulator folder [options]: the databases of folder/AutoLoad and folder/AutoRun */
	static void simulator(String[] args) throws IOException {
		for (int i = 1; i < args.length; i++)
			System.out.println("Option " + args[i]);
		String[] folders = {"AutoLoad", "AutoRun"};
		for (int f = 0; f < folders.length; f++) {
			File[] files = new File(args[0], folders[f]).listFiles();
			for (int i = 0; files != null && i < files.length; i++) {
				byte[] header = new byte[78];
				InputStream in = new FileInputStream(files[i]);
				int n = in.read(header);
				in.close();
				if (n < 78)
					throw new IOException(files[i] + " is no Palm database");
				String name = new String(header, 0, 32).trim();
				if (name.indexOf(0) >= 0)
					name = name.substring(0, name.indexOf(0));
				System.out.println((f == 0 ? "Loaded " : "Running ") + name + " (" + new String(header, 60, 4) + ", " + new String(header, 64, 4) + ")");
			}
		}
	}

	private static File find(String name, List dirs) throws IOException {
		File f = new File(name);
		for (int i = 0; !f.isFile() && i < dirs.size(); i++)
			f = new File((String) dirs.get(i), name);
		if (!f.isFile())
			throw new IOException("file not found: " + name);
		return f;
	}

	private static byte[] text(String s) {
		byte[] b = s.getBytes();
		byte[] r = new byte[b.length + 1];
		System.arraycopy(b, 0, r, 0, b.length);
		return r;
	}

	private static byte[] read(File f) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = new FileInputStream(f);
		try {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
		} finally {
			in.close();
		}
		return out.toByteArray();
	}

	private void add(String type, int id, byte[] data) {
		types.add(type);
		ids.add(new Integer(id));
		datas.add(data);
	}

	private void addFiles(List files, String type) throws IOException {
		for (int i = 0; i < files.size(); i++)
			add(type, i, read(new File((String) files.get(i))));
	}

	/** The database: header, resource list, 2 bytes of padding, the resources. */
	private void write(File file, String name, String type, String creator, int attributes) throws IOException {
		DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
		try {
			byte[] n = new byte[32];
			byte[] nb = name.getBytes();
			System.arraycopy(nb, 0, n, 0, Math.min(31, nb.length));
			out.write(n);
			out.writeShort(attributes | 0x0001); // resource database
			out.writeShort(1); // version
			int now = (int) (System.currentTimeMillis() / 1000 + PALM_EPOCH);
			out.writeInt(now); // created
			out.writeInt(now); // modified
			out.writeInt(0); // never backed up
			out.writeInt(0); // modification number
			out.writeInt(0); // app info
			out.writeInt(0); // sort info
			out.write(code(type));
			out.write(code(creator));
			out.writeInt(0); // unique id seed
			out.writeInt(0); // next record list
			out.writeShort(types.size());
			int offset = 78 + 10 * types.size() + 2;
			for (int i = 0; i < types.size(); i++) {
				out.write(code((String) types.get(i)));
				out.writeShort(((Integer) ids.get(i)).intValue());
				out.writeInt(offset);
				offset += ((byte[]) datas.get(i)).length;
			}
			out.writeShort(0);
			for (int i = 0; i < datas.size(); i++)
				out.write((byte[]) datas.get(i));
		} finally {
			out.close();
		}
	}

	private static byte[] code(String s) throws IOException {
		if (s.length() != 4)
			throw new IOException("not a four character code: " + s);
		return s.getBytes();
	}
}
