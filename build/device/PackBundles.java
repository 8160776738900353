// Lays out the run folder of the device bundles under target/device, as Apache Felix's launcher
// expects it: bin/felix.jar (the launcher) and bundle/ (what it installs and starts: the served
// bundles of the class path and one jar per bundle manifest of this project). Each
// NNN_part/src/main/bundle/<name>.mf names the parts whose classes and resources go in
// ("Include-Parts: part[:pkg,pkg] ..."); a manifest whose Bundle-Activator is not in the build
// gives no jar. The tests start their frameworks from the same folder.
// Run by the build (pom.xml) as: java build/device/PackBundles.java <basedir>
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

public class PackBundles {

	public static void main(String[] args) throws Exception {
		File base = new File(args[0]).getAbsoluteFile();
		File run = new File(base, "target/device");
		File bundles = new File(run, "bundle");
		File bin = new File(run, "bin");
		bundles.mkdirs();
		bin.mkdirs();
		// Emptied so that jars of removed or skipped manifests do not stay installed;
		// bin/felix.jar is replaced instead.
		File[] old = bundles.listFiles();
		for (int i = 0; i < old.length; i++)
			old[i].delete();
		// the served bundles: the Felix jars and the Preferences API of the class path
		String[] cp = new String(Files.readAllBytes(Paths.get(base.getPath(), "target/classpath.txt"))).trim().split(File.pathSeparator);
		for (int i = 0; i < cp.length; i++) {
			Path jar = Paths.get(cp[i]);
			// The launcher check must come before the general Felix check, or the launcher would
			// also land in bundle/.
			if (cp[i].contains("/org/apache/felix/org.apache.felix.main/"))
				Files.copy(jar, new File(bin, "felix.jar").toPath(), StandardCopyOption.REPLACE_EXISTING);
			else if (cp[i].contains("/org/apache/felix/") || cp[i].contains("/org/osgi/org.osgi.service.prefs/"))
				Files.copy(jar, new File(bundles, jar.getFileName().toString()).toPath());
		}
		buildJars(new File(base, "target/classes"), base, bundles);
	}

	/** Writes one jar per bundle manifest; @return the jars by manifest name */
	public static Map buildJars(File classes, File root, File out) throws IOException {
		Map jars = new HashMap();
		File[] parts = root.listFiles();
		for (int p = 0; p < parts.length; p++) {
			// Null when a part has no src/main/bundle folder, or for a plain file in the base
			// folder.
			File[] mfs = new File(parts[p], "src/main/bundle").listFiles();
			if (mfs == null)
				continue;
			for (int m = 0; m < mfs.length; m++) {
				// "smf.mf" gives the jar smf.jar and the map key "smf".
				String name = mfs[m].getName().replaceAll("\\.mf$", "");
				InputStream in = new FileInputStream(mfs[m]);
				Manifest mf = new Manifest(in);
				in.close();
				String activator = mf.getMainAttributes().getValue("Bundle-Activator");
				// a bundle whose activator is left out of the build is not written
				if (activator != null && !new File(classes, activator.replace('.', '/') + ".class").isFile())
					continue;
				String include = mf.getMainAttributes().getValue("Include-Parts");
				// Read first, then removed, so the written manifest carries only the bundle
				// headers.
				mf.getMainAttributes().remove(new Attributes.Name("Include-Parts"));
				File jar = new File(out, name + ".jar");
				JarOutputStream jo = new JarOutputStream(new FileOutputStream(jar), mf);
				// Shared by all parts of one jar, so when two parts supply the same entry name,
				// the part listed first wins.
				List done = new ArrayList();
				String[] incs = include.trim().split("\\s+");
				for (int i = 0; i < incs.length; i++) {
					// "113_smfadmin:com.ibm.pvc.msg" takes only package com/ibm/pvc/msg of that
					// part; with no ':', all of its packages are taken.
					String[] pp = incs[i].split(":");
					List pkgs = null;
					if (pp.length > 1) {
						pkgs = new ArrayList();
						String[] ps = pp[1].split(",");
						for (int k = 0; k < ps.length; k++)
							pkgs.add(ps[k].replace('.', '/'));
					}
					// Both trees are read only to choose names; the bytes always come from
					// target/classes.
					addTree(jo, classes, new File(root, pp[0] + "/src/main/java"), "", pkgs, done, true);
					addTree(jo, classes, new File(root, pp[0] + "/src/main/resources"), "", pkgs, done, false);
				}
				jo.close();
				jars.put(name, jar);
			}
		}
		return jars;
	}

	private static void addTree(JarOutputStream jo, File classes, File dir, String path, List pkgs, List done, boolean java) throws IOException {
		File[] files = dir.listFiles();
		if (files == null)
			return;
		for (int i = 0; i < files.length; i++) {
			File f = files[i];
			String rel = path.length() == 0 ? f.getName() : path + "/" + f.getName();
			if (f.isDirectory()) {
				addTree(jo, classes, f, rel, pkgs, done, java);
				continue;
			}
			// a package's resources include those in its sub-folders (images/...)
			if (pkgs != null && !pkgs.contains(path) && (java || !inPackage(pkgs, path)))
				continue;
			if (!java) {
				// Taken from target/classes, so a resource that was not copied there is silently
				// left out.
				add(jo, new File(classes, rel), rel, done);
			} else if (rel.endsWith(".java")) {
				File cdir = new File(classes, path);
				// Strips ".java" (5 characters).
				final String simple = f.getName().substring(0, f.getName().length() - 5);
				String[] cls = cdir.list();
				for (int k = 0; cls != null && k < cls.length; k++) {
					// Nested and anonymous classes ("Name$...") go with their source file's class.
					if (cls[k].equals(simple + ".class") || cls[k].startsWith(simple + "$"))
						add(jo, new File(cdir, cls[k]), (path.length() == 0 ? "" : path + "/") + cls[k], done);
				}
			}
		}
	}

	private static boolean inPackage(List pkgs, String path) {
		for (int i = 0; i < pkgs.size(); i++)
			if (path.startsWith(pkgs.get(i) + "/"))
				return true;
		return false;
	}

	private static void add(JarOutputStream jo, File f, String name, List done) throws IOException {
		// A name already written is skipped, since a jar cannot hold two entries with the same
		// name.
		if (!f.isFile() || done.contains(name))
			return;
		done.add(name);
		jo.putNextEntry(new ZipEntry(name));
		InputStream in = new FileInputStream(f);
		byte[] b = new byte[8192];
		int n;
		while ((n = in.read(b)) > 0)
			jo.write(b, 0, n);
		in.close();
		jo.closeEntry();
	}
}
