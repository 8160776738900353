// Lays out the IDE platform with the project's plug-ins under target/ide, as the platform expects
// to find them: plugins/ (the served platform jars, the ICU jar wrapped as a bundle, and one folder
// per project plug-in: its plugin.xml and what lies beside it, plus its runtime library jar made of
// the classes and resources of its parts) and configuration/config.ini listing every bundle.
// Which parts make up a plug-in besides the part holding its plugin.xml: build/ide/plugins.txt.
// Run by the build (pom.xml) as: java build/ide/AssembleIde.java <basedir>
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.jar.*;
import java.util.regex.*;
import java.util.stream.*;

public class AssembleIde {
    static Path base, target, ide, plugins, classes;

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        target = base.resolve("target");
        classes = target.resolve("classes");
        ide = target.resolve("ide");
        plugins = ide.resolve("plugins");
        // Everything is removed first, because the Files.copy calls below do not replace existing
        // files and would fail on a second run.
        deleteTree(ide);
        Files.createDirectories(plugins);
        Files.createDirectories(ide.resolve("configuration"));
        List<String> bundles = new ArrayList<>();
        String osgi = null;
        // the served platform: every org.eclipse jar of the class path (not jetty), and the ide-only extras
        List<Path> jars = new ArrayList<>();
        for (String p : Files.readString(target.resolve("classpath.txt")).trim().split(File.pathSeparator))
            if (p.contains("/org/eclipse/") && !p.contains("/org/eclipse/jetty/") && !p.contains("/org/eclipse/platform/"))
                jars.add(Paths.get(p));
        // target/ide-extra must exist; Files.list throws otherwise.
        try (Stream<Path> s = Files.list(target.resolve("ide-extra"))) { s.forEach(jars::add); }
        for (Path jar : jars) {
            Path dest = plugins.resolve(jar.getFileName().toString());
            // dest is reassigned so the bundle entry below records the wrapped name, not the plain
            // jar's name.
            if (jar.getFileName().toString().startsWith("icu4j-"))
                wrap(jar, dest = plugins.resolve("com.ibm.icu_3.4.4.jar"), "com.ibm.icu", "3.4.4");
            else if (jar.getFileName().toString().startsWith("ant-1"))
                wrap(jar, dest = plugins.resolve("org.apache.ant_1.10.15"), "org.apache.ant", "1.10.15", jar.resolveSibling("ant-launcher-1.10.15.jar"));
            else if (jar.getFileName().toString().startsWith("ant-launcher-"))
                continue; // in org.apache.ant's lib/ with Ant
            else if (jar.getFileName().toString().startsWith("xercesImpl-"))
                wrap(jar, dest = plugins.resolve("org.apache.xerces_2.12.2.jar"), "org.apache.xerces", "2.12.2");
            else
                Files.copy(jar, dest);
            String name = dest.getFileName().toString();
            // The framework jar is not listed among the bundles; it becomes osgi.framework below,
            // and the last one found wins.
            if (name.startsWith("osgi-")) { osgi = name; continue; }
            // common-3.2.0 starts at level 2 and runtime-3.2.0 at the default level; every other
            // bundle is only installed.
            String start = name.startsWith("common-3.2.0") ? "@2:start" : name.startsWith("runtime-3.2.0") ? "@start" : "";
            // reference:file: installs in place; a folder bundle needs the trailing '/'.
            bundles.add("reference:file:" + dest + (Files.isDirectory(dest) ? "/" : "") + start);
        }
        // the project's plug-ins
        Map<String, List<String>> members = new HashMap<>();
        Path map = base.resolve("build/ide/plugins.txt");
        for (String line : Files.readAllLines(map)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            // "005_a: 006_b stubs/src/main/java/x" gives the key 005_a and two members; because
            // ':' also splits, a member cannot contain one.
            String[] w = line.split("[:\\s]+");
            members.put(w[0], Arrays.asList(w).subList(1, w.length));
        }
        List<String> ids = new ArrayList<>();
        List<Path> folders = new ArrayList<>();
        // Parts are the folders named with three digits and an underscore.
        try (DirectoryStream<Path> parts = Files.newDirectoryStream(base, "[0-9][0-9][0-9]_*")) {
            for (Path part : parts) {
                folders.add(part);
                // a part that holds more than one plug-in keeps the others in plugins/<name>/
                if (Files.isDirectory(part.resolve("plugins")))
                    try (DirectoryStream<Path> more = Files.newDirectoryStream(part.resolve("plugins"))) { more.forEach(folders::add); }
            }
        }
        // Sorted because directory order is unspecified; this keeps config.ini and
        // project-plugins.txt the same from run to run.
        Collections.sort(folders);
        {
            for (Path part : folders) {
                Path xml = part.resolve("plugin.xml");
                if (!Files.exists(xml)) continue;
                String text = Files.readString(xml);
                String id = attribute(text, "plugin", "id"), version = attribute(text, "plugin", "version");
                // Only the first <library> is used.
                Matcher lib = Pattern.compile("<library\\s+name=\"([^\"]+)\"").matcher(text);
                Path dir = plugins.resolve(id + "_" + version);
                // Path.startsWith compares whole path components, so src and plugins/ are left out
                // with everything under them.
                copyTree(part, dir, p -> !p.startsWith(part.resolve("src")) && !p.startsWith(part.resolve("plugins")));
                if (lib.find()) {
                    String key = base.relativize(part).toString();
                    List<String> sources = new ArrayList<>();
                    // A nested plug-in's key contains '/', and writeLibrary would take it as a
                    // source folder, so only its plugins.txt members count.
                    if (!key.contains("/")) sources.add(key);
                    sources.addAll(members.getOrDefault(key, List.of()));
                    // the source folders of the plug-ins this part holds in plugins/ go into their libraries only
                    List<String> elsewhere = new ArrayList<>();
                    // With key 005_a and an entry for 005_a/plugins/b, the folders listed for b go
                    // into b's library and are kept out of 005_a's.
                    members.forEach((k, v) -> { if (k.startsWith(key + "/")) elsewhere.addAll(v); });
                    writeLibrary(dir.resolve(lib.group(1)), sources, elsewhere);
                }
                bundles.add("reference:file:" + dir + "/");
                ids.add(id);
            }
        }
        Path config = ide.resolve("configuration/config.ini");
        // An osgi-* jar must be among the platform jars; otherwise osgi is null and resolve
        // throws.
        try (InputStream in = new JarFile(plugins.resolve(osgi).toFile()).getInputStream(new JarEntry("J2SE-1.5.profile"))) {
            Files.copy(in, ide.resolve("configuration/J2SE-1.5.profile"));
        }
        // Bundles are listed in list order: platform jars first, then the project's plug-ins in
        // folder order.
        Files.writeString(config, "osgi.bundles=" + String.join(",", bundles) + "\n"
            + "osgi.bundles.defaultStartLevel=4\n"
            + "osgi.framework=file:" + plugins.resolve(osgi) + "\n"
            + "osgi.java.profile=file:" + ide.resolve("configuration/J2SE-1.5.profile") + "\n"
            + "osgi.ws=gtk\nosgi.os=linux\nosgi.arch=x86_64\n"
            // the Java VM's platform class loader as parent: Xerces' serializer needs org.w3c.dom.html (module jdk.xml.dom)
            + "osgi.parentClassloader=ext\n"
            // Ant on the Java VM's boot class path (bootclasspath.txt): the IDE's Ant runner loads Ant from its own
            // class path, the 2.x plug-ins load their Ant tasks through their own class loaders: both get the same
            // classes (the rest is the J2SE-1.5 profile's list)
            + "org.osgi.framework.bootdelegation=javax.*,org.ietf.jgss,org.omg.*,org.w3c.*,org.xml.*,sun.*,com.sun.*,org.apache.tools.*\n"
            + "eclipse.application=org.eclipse.ui.ide.workbench\n");
        // One plug-in id per line, in the same order as their config.ini entries.
        Files.writeString(ide.resolve("project-plugins.txt"), String.join("\n", ids) + "\n");
        Files.writeString(ide.resolve("framework.txt"), plugins.resolve(osgi) + "\n");
        // The Ant folder exists only if the Ant jar was wrapped above; its jars are sorted for a
        // stable order.
        try (Stream<Path> s = Files.list(plugins.resolve("org.apache.ant_1.10.15/lib"))) {
            Files.writeString(ide.resolve("bootclasspath.txt"), s.map(Path::toString).sorted().collect(Collectors.joining(File.pathSeparator)) + "\n");
        }
    }

    static String attribute(String xml, String element, String name) {
        // \b stops "<plugins" from matching "<plugin", and \s stops "xid" from matching "id";
        // <plugin id="a.b" version="1.0"> gives "a.b".
        Matcher m = Pattern.compile("<" + element + "\\b[^>]*?\\s" + name + "\\s*=\\s*\"([^\"]*)\"", Pattern.DOTALL).matcher(xml);
        return m.find() ? m.group(1) : null;
    }

    /** The classes compiled from the parts' sources (a part, or a source folder such as stubs/src/main/java/a/b) and their resources. */
    static void writeLibrary(Path jar, List<String> sources, List<String> elsewhere) throws IOException {
        try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar))) {
            Set<String> done = new HashSet<>();
            for (String source : sources) {
                // a part, or a source folder below some src/main/java (a package of a part or of stubs/)
                Path src = source.contains("/") ? base.resolve(source) : base.resolve(source).resolve("src/main/java");
                // 13 is the length of "src/main/java", so root ends at the java folder:
                // base/stubs/src/main/java.
                Path root = source.contains("/") ? base.resolve(source.substring(0, source.indexOf("src/main/java") + 13)) : src;
                if (Files.isDirectory(src)) {
                    List<Path> files;
                    try (Stream<Path> s = Files.walk(src)) { files = s.filter(p -> p.toString().endsWith(".java") && !under(p, elsewhere)).collect(Collectors.toList()); }
                    for (Path f : files) {
                        String rel = root.relativize(f).toString();
                        String stem = rel.substring(0, rel.length() - 5);
                        // a/b/C.java gives the stem a/b/C, looked up as classes/a/b with the name
                        // C.
                        Path dir = classes.resolve(stem).getParent();
                        String name = Paths.get(stem).getFileName().toString();
                        if (dir == null || !Files.isDirectory(dir)) continue;
                        // Matches C.class and C$anything.class, so nested and anonymous classes
                        // come along.
                        try (DirectoryStream<Path> cs = Files.newDirectoryStream(dir, name + "{,$*}.class")) {
                            for (Path c : cs) add(out, classes.relativize(c).toString(), c, done);
                        }
                    }
                }
                // the resources: the part's src/main/resources, or the source folder's package there
                Path resRoot = root.resolveSibling("resources"), res = resRoot.resolve(root.relativize(src).toString());
                if (Files.isDirectory(res)) {
                    List<Path> files;
                    try (Stream<Path> s = Files.walk(res)) { files = s.filter(p -> Files.isRegularFile(p) && !under(p, elsewhere)).collect(Collectors.toList()); }
                    // Unlike the classes, resources are taken from the source tree, not from
                    // target/classes.
                    for (Path f : files) add(out, resRoot.relativize(f).toString(), f, done);
                }
            }
        }
    }

    /** Whether the file lies in one of the source folders (or in its package of the resources). */
    static boolean under(Path file, List<String> folders) {
        for (String f : folders)
            if (file.startsWith(base.resolve(f)) || file.startsWith(base.resolve(f.replace("src/main/java", "src/main/resources")))) return true;
        return false;
    }

    static void add(JarOutputStream out, String name, Path file, Set<String> done) throws IOException {
        name = name.replace(File.separatorChar, '/');
        // The first source to supply a name wins; a later duplicate is skipped, since a jar cannot
        // hold two entries with the same name.
        if (!done.add(name)) return;
        out.putNextEntry(new JarEntry(name));
        Files.copy(file, out);
        out.closeEntry();
    }

    /**
     * A plain jar as a bundle exporting all its packages (ICU4J as com.ibm.icu for the platform, Xerces for the plug-ins);
     * a dest without .jar is a folder holding the jar and the more jars in lib/ (Ant: the Ant runner takes its class path from there).
     */
    static void wrap(Path plainJar, Path dest, String name, String version, Path... more) throws IOException {
        Set<String> packages = new TreeSet<>();
        List<Path> libs = new ArrayList<>(List.of(plainJar));
        libs.addAll(List.of(more));
        for (Path lib : libs)
            try (JarFile jar = new JarFile(lib.toFile())) {
                for (JarEntry e : Collections.list(jar.entries()))
                    if (e.getName().endsWith(".class")) packages.add(e.getName().substring(0, e.getName().lastIndexOf('/')).replace('/', '.'));
            }
        try (JarFile jar = new JarFile(plainJar.toFile())) {
            Manifest m = new Manifest();
            Attributes a = m.getMainAttributes();
            a.put(Attributes.Name.MANIFEST_VERSION, "1.0");
            a.putValue("Bundle-ManifestVersion", "2");
            a.putValue("Bundle-SymbolicName", name);
            a.putValue("Bundle-Version", version);
            a.putValue("Export-Package", String.join(",", packages));
            // The folder form keeps the jars unchanged under lib/ and writes only a manifest whose
            // Bundle-ClassPath lists them.
            if (!dest.toString().endsWith(".jar")) {
                Files.createDirectories(dest.resolve("lib"));
                for (Path lib : libs) Files.copy(lib, dest.resolve("lib").resolve(lib.getFileName()));
                a.putValue("Bundle-ClassPath", libs.stream().map(l -> "lib/" + l.getFileName()).collect(Collectors.joining(",")));
                Files.createDirectories(dest.resolve("META-INF"));
                try (OutputStream out = Files.newOutputStream(dest.resolve("META-INF/MANIFEST.MF"))) { m.write(out); }
                return;
            }
            try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(dest), m)) {
                for (JarEntry e : Collections.list(jar.entries())) {
                    // The old manifest is dropped, since the constructor above already wrote the
                    // new one under that name.
                    if (e.getName().startsWith("META-INF/MANIFEST")) continue;
                    out.putNextEntry(new JarEntry(e.getName()));
                    try (InputStream in = jar.getInputStream(e)) { in.transferTo(out); }
                    out.closeEntry();
                }
            }
        }
    }

    static void copyTree(Path from, Path to, java.util.function.Predicate<Path> keep) throws IOException {
        List<Path> all;
        // The paths are collected before copying; the filter sees directories too, so an excluded
        // folder takes its contents with it.
        try (Stream<Path> s = Files.walk(from)) { all = s.filter(keep).collect(Collectors.toList()); }
        for (Path p : all) {
            Path d = to.resolve(from.relativize(p).toString());
            if (Files.isDirectory(p)) Files.createDirectories(d);
            else { Files.createDirectories(d.getParent()); Files.copy(p, d); }
        }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse order puts a child before its folder, so each folder is already empty when
            // it is deleted.
            for (Path q : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(q);
        }
    }
}
