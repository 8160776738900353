package com.ibm.ive.j9;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * Every plug-in of the project (<part>/plugin.xml and <part>/plugins/<name>/plugin.xml): each class it
 * names is built and has the type its extension point needs, every icon it names is beside it, and every
 * %key it uses is in the plugin.properties beside it.
 */
public class PluginXmlTest {

	/**
	 * Extension point id -> type that every class the point names must extend or implement. A
	 * point not listed here has only its classes' existence checked.
	 */
	private static final Map TYPES= new HashMap();
	static {
		String[][] types= {
			{"org.eclipse.core.resources.natures", "org.eclipse.core.resources.IProjectNature"}, //$NON-NLS-1$ //$NON-NLS-2$
			{"org.eclipse.core.resources.builders", "org.eclipse.core.resources.IncrementalProjectBuilder"}, //$NON-NLS-1$ //$NON-NLS-2$
			{"org.eclipse.jdt.core.classpathContainerInitializer", "org.eclipse.jdt.core.ClasspathContainerInitializer"}, //$NON-NLS-1$ //$NON-NLS-2$
			{"org.eclipse.ui.views", "org.eclipse.ui.IViewPart"}, //$NON-NLS-1$ //$NON-NLS-2$
			{"org.eclipse.ui.editors", "org.eclipse.ui.IEditorPart"}, //$NON-NLS-1$ //$NON-NLS-2$
			{"org.eclipse.ui.perspectives", "org.eclipse.ui.IPerspectiveFactory"}, //$NON-NLS-1$ //$NON-NLS-2$
			{"org.eclipse.ui.preferencePages", "org.eclipse.ui.IWorkbenchPreferencePage"}, //$NON-NLS-1$ //$NON-NLS-2$
			{"org.eclipse.ui.propertyPages", "org.eclipse.ui.IWorkbenchPropertyPage"}, //$NON-NLS-1$ //$NON-NLS-2$
			{"org.eclipse.ui.newWizards", "org.eclipse.ui.INewWizard"}, //$NON-NLS-1$ //$NON-NLS-2$
			{"org.eclipse.ui.importWizards", "org.eclipse.ui.IImportWizard"}, //$NON-NLS-1$ //$NON-NLS-2$
			{"org.eclipse.ui.exportWizards", "org.eclipse.ui.IExportWizard"}, //$NON-NLS-1$ //$NON-NLS-2$
			{"org.eclipse.ui.actionSets", "org.eclipse.ui.IWorkbenchWindowActionDelegate"}, //$NON-NLS-1$ //$NON-NLS-2$
			{"org.eclipse.ui.startup", "org.eclipse.ui.IStartup"}, //$NON-NLS-1$ //$NON-NLS-2$
			{"org.eclipse.jdt.launching.vmInstallTypes", "org.eclipse.jdt.launching.IVMInstallType"}, //$NON-NLS-1$ //$NON-NLS-2$
			{"org.eclipse.jdt.launching.vmConnectors", "org.eclipse.jdt.launching.IVMConnector"}, //$NON-NLS-1$ //$NON-NLS-2$
			{"org.eclipse.jdt.launching.classpathProviders", "org.eclipse.jdt.launching.IRuntimeClasspathProvider"}, //$NON-NLS-1$ //$NON-NLS-2$
			{"org.eclipse.debug.core.launchConfigurationTypes", "org.eclipse.debug.core.model.ILaunchConfigurationDelegate"}, //$NON-NLS-1$ //$NON-NLS-2$
			{"org.eclipse.debug.ui.launchConfigurationTabGroups", "org.eclipse.debug.ui.ILaunchConfigurationTabGroup"}, //$NON-NLS-1$ //$NON-NLS-2$
			{"org.eclipse.ant.core.antTasks", "org.apache.tools.ant.Task"}, //$NON-NLS-1$ //$NON-NLS-2$
			{"org.eclipse.ant.core.antTypes", "org.apache.tools.ant.types.DataType"}, //$NON-NLS-1$ //$NON-NLS-2$
			{"com.ibm.ive.j9.deviceTypes", "com.ibm.ive.j9.deviceconfig.IDeviceType"}, //$NON-NLS-1$ //$NON-NLS-2$
			{"com.ibm.ive.j9.deviceFinder", "com.ibm.ive.j9.deviceconfig.IDeviceFinder"}, //$NON-NLS-1$ //$NON-NLS-2$
			{"com.ibm.ive.j9.applicationFinder", "com.ibm.ive.j9.launchconfig.ILaunchableFinder"}, //$NON-NLS-1$ //$NON-NLS-2$
			{"com.ibm.ive.buildtool.deploy", "com.ibm.ive.buildtool.instance.IDeployManager"}, //$NON-NLS-1$ //$NON-NLS-2$
			{"com.ibm.ive.buildtool.buildStage", "com.ibm.ive.buildtool.instance.AbstractBuildStageManager"}, //$NON-NLS-1$ //$NON-NLS-2$
			{"com.ibm.ive.buildtool.build", "com.ibm.ive.buildtool.instance.IBuildManager"}, //$NON-NLS-1$ //$NON-NLS-2$
		};
		for (int i= 0; i < types.length; i++) TYPES.put(types[i][0], types[i][1]);
	}

	/** The folders of every plug-in of the project. */
	private static List plugins() {
		List found= new ArrayList();
		File[] parts= new File(".").listFiles(); //$NON-NLS-1$
		Arrays.sort(parts);
		for (int i= 0; i < parts.length; i++) {
			// Only top-level folders named by three digits and an underscore count as parts.
			// Sorting keeps the order of failures stable between runs.
			if (!parts[i].getName().matches("\\d\\d\\d_.*")) continue; //$NON-NLS-1$
			if (new File(parts[i], "plugin.xml").isFile()) found.add(parts[i]); //$NON-NLS-1$
			// listFiles returns null when a part has no plugins folder, hence the null test in the
			// loop.
			File[] more= new File(parts[i], "plugins").listFiles(); //$NON-NLS-1$
			for (int j= 0; more != null && j < more.length; j++)
				if (new File(more[j], "plugin.xml").isFile()) found.add(more[j]); //$NON-NLS-1$
		}
		return found;
	}

	/** The classes whose files build/excludes/*.txt leaves out of the build (named in the README with the reason). */
	private static final List LEFT_OUT= new ArrayList();
	static {
		// Without build/excludes the list stays empty, and every named class must then be built.
		File[] lists= new File("build/excludes").listFiles(); //$NON-NLS-1$
		for (int i= 0; lists != null && i < lists.length; i++) {
			try {
				java.io.BufferedReader r= new java.io.BufferedReader(new java.io.FileReader(lists[i]));
				for (String line; (line= r.readLine()) != null;) {
					// A class name is taken from the path after "/src/main/java/", which is 15
					// characters long. For example "x/src/main/java/com/a/B.java" gives "com.a.B",
					// the trailing ".java" (5 characters) being cut. Comment lines are skipped,
					// and lines with nothing before the marker are skipped too.
					int at= line.indexOf("/src/main/java/"); //$NON-NLS-1$
					if (!line.startsWith("#") && at > 0 && line.trim().endsWith(".java")) //$NON-NLS-1$ //$NON-NLS-2$
						LEFT_OUT.add(line.trim().substring(at + 15, line.trim().length() - 5).replace('/', '.'));
				}
				r.close();
			} catch (java.io.IOException e) {
				// This runs in a static initializer, so a read failure fails the class's
				// initialization and with it every test.
				fail(e.toString());
			}
		}
	}

	private static void check(String className, String typeName, String where) throws Exception {
		// Text after the first ':' is data for the executable extension, not part of the class
		// name: "a.B:x" checks "a.B".
		if (className.indexOf(':') > 0) className= className.substring(0, className.indexOf(':')); // executable extension data
		ClassLoader loader= PluginXmlTest.class.getClassLoader();
		Class cls;
		try {
			// The class is loaded without initializing it, so static initializers that need a
			// running platform are not run.
			cls= Class.forName(className, false, loader);
		} catch (ClassNotFoundException e) {
			// Only a class that cannot be loaded is excused by the exclude lists. If it is built,
			// its type is still checked.
			if (LEFT_OUT.contains(className)) return; // a contribution whose class is still left out of the build
			fail(where + ": class " + className + " is not built"); //$NON-NLS-1$ //$NON-NLS-2$
			return;
		}
		// A null type means the point is not in TYPES, and being built is enough.
		if (typeName != null)
			assertTrue(where + ": " + className + " is no " + typeName, Class.forName(typeName, false, loader).isAssignableFrom(cls)); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void everyPluginNamesBuiltClassesAndItsOwnIconsAndTexts() throws Exception {
		List folders= plugins();
		assertTrue(folders.size() > 0);
		// A key is only recognised at the start of an attribute value and ends at the first
		// whitespace: "%a b" looks up "a".
		Pattern key= Pattern.compile("^%(\\S+)"); //$NON-NLS-1$
		for (int p= 0; p < folders.size(); p++) {
			File folder= (File) folders.get(p);
			String where= folder.getPath() + "/plugin.xml"; //$NON-NLS-1$
			Element plugin= DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(folder, "plugin.xml")).getDocumentElement(); //$NON-NLS-1$
			PropertyResourceBundle properties= null;
			if (new File(folder, "plugin.properties").isFile()) { //$NON-NLS-1$
				InputStream in= new FileInputStream(new File(folder, "plugin.properties")); //$NON-NLS-1$
				properties= new PropertyResourceBundle(in);
				in.close();
			}
			if (plugin.getAttribute("class").length() > 0) //$NON-NLS-1$
				check(plugin.getAttribute("class"), "org.eclipse.core.runtime.Plugin", where); //$NON-NLS-1$ //$NON-NLS-2$
			// "*" matches every descendant at any depth, so keys and icons in nested elements are
			// checked too.
			NodeList all= plugin.getElementsByTagName("*"); //$NON-NLS-1$
			for (int j= 0; j < all.getLength(); j++) {
				Element e= (Element) all.item(j);
				NamedNodeMap attributes= e.getAttributes();
				for (int a= 0; a < attributes.getLength(); a++) {
					Matcher m= key.matcher(attributes.item(a).getNodeValue());
					if (m.find()) {
						// This must come before the lookup; with no properties file the lookup
						// would otherwise throw a NullPointerException instead of a readable
						// failure.
						assertTrue(where + ": %" + m.group(1) + " without plugin.properties", properties != null); //$NON-NLS-1$ //$NON-NLS-2$
						try {
							properties.getString(m.group(1));
						} catch (MissingResourceException ex) {
							fail(where + ": no text for %" + m.group(1)); //$NON-NLS-1$
						}
					}
				}
				// Icon paths are relative to the plug-in's own folder.
				String icon= e.getAttribute("icon"); //$NON-NLS-1$
				if (icon.length() > 0)
					assertTrue(where + ": icon " + icon, new File(folder, icon).isFile()); //$NON-NLS-1$
			}
			NodeList extensions= plugin.getElementsByTagName("extension"); //$NON-NLS-1$
			for (int i= 0; i < extensions.getLength(); i++) {
				Element extension= (Element) extensions.item(i);
				String point= extension.getAttribute("point"); //$NON-NLS-1$
				// a launch finds its application finder by the finder's extension id (com.ibm.ive.j9.FINDER)
				if (point.equals("com.ibm.ive.j9.applicationFinder")) //$NON-NLS-1$
					assertTrue(where + ": an application finder without id", extension.getAttribute("id").length() > 0); //$NON-NLS-1$ //$NON-NLS-2$
				NodeList elements= extension.getElementsByTagName("*"); //$NON-NLS-1$
				for (int j= 0; j < elements.getLength(); j++) {
					Element element= (Element) elements.item(j);
					// When an element has both a class and a delegate, the class attribute is
					// used. The delegate is checked only when there is no class.
					String className= element.getAttribute("class").length() > 0 ? element.getAttribute("class") : element.getAttribute("delegate"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					if (className.length() > 0)
						check(className, (String) TYPES.get(point), where + " " + point); //$NON-NLS-1$
					// A contributor class is checked against the editor contributor type whatever
					// extension point it appears under.
					if (element.getAttribute("contributorClass").length() > 0) //$NON-NLS-1$
						check(element.getAttribute("contributorClass"), "org.eclipse.ui.IEditorActionBarContributor", where); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		}
	}
}
