package com.ibm.ive.palmos.tooling;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The plugin.xml files of the Palm OS, Windows CE, smartphone, UEI and smart-linker viewer
 * plug-ins: every class they name is built and has the type its extension point needs, and
 * every icon they name is there.
 */
public class DevicePluginXmlTest {

	private static final String[] PARTS = {"090_tooling", "093_prc", "102_wince", "100_deviceconfig", "099_viewer", "101_uei"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$

	private static final Map TYPES = new HashMap();
	static {
		TYPES.put("com.ibm.ive.j9.deviceTypes", "com.ibm.ive.j9.deviceconfig.IDeviceType"); //$NON-NLS-1$ //$NON-NLS-2$
		TYPES.put("com.ibm.ive.j9.applicationFinder", "com.ibm.ive.j9.launchconfig.ILaunchableFinder"); //$NON-NLS-1$ //$NON-NLS-2$
		TYPES.put("com.ibm.ive.buildtool.buildStage", "com.ibm.ive.buildtool.instance.AbstractBuildStageManager"); //$NON-NLS-1$ //$NON-NLS-2$
		TYPES.put("org.eclipse.ui.editors", "org.eclipse.ui.IEditorPart"); //$NON-NLS-1$ //$NON-NLS-2$
		TYPES.put("org.eclipse.ui.preferencePages", "org.eclipse.ui.IWorkbenchPreferencePage"); //$NON-NLS-1$ //$NON-NLS-2$
		TYPES.put("org.eclipse.ant.core.antTasks", "org.apache.tools.ant.Task"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private static void check(String className, String typeName, String where) throws Exception {
		ClassLoader loader = DevicePluginXmlTest.class.getClassLoader();
		Class cls = null;
		try {
			cls = Class.forName(className, false, loader);
		} catch (ClassNotFoundException e) {
			fail(where + ": class " + className + " is not built"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		assertTrue(where + ": no type for its point", typeName != null); //$NON-NLS-1$
		assertTrue(where + ": " + className + " is no " + typeName, Class.forName(typeName, false, loader).isAssignableFrom(cls)); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void namedClassesAreBuiltWithTheirTypes() throws Exception {
		for (int p = 0; p < PARTS.length; p++) {
			String folder = PARTS[p] + "/"; //$NON-NLS-1$
			Element plugin = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(folder + "plugin.xml")).getDocumentElement(); //$NON-NLS-1$
			if (plugin.getAttribute("class").length() > 0) //$NON-NLS-1$
				check(plugin.getAttribute("class"), "org.eclipse.core.runtime.Plugin", folder); //$NON-NLS-1$ //$NON-NLS-2$
			NodeList extensions = plugin.getElementsByTagName("extension"); //$NON-NLS-1$
			for (int i = 0; i < extensions.getLength(); i++) {
				Element extension = (Element) extensions.item(i);
				String point = extension.getAttribute("point"); //$NON-NLS-1$
				NodeList all = extension.getElementsByTagName("*"); //$NON-NLS-1$
				for (int j = 0; j < all.getLength(); j++) {
					Element element = (Element) all.item(j);
					if (element.getAttribute("class").length() > 0) //$NON-NLS-1$
						check(element.getAttribute("class"), (String) TYPES.get(point), folder + point); //$NON-NLS-1$
					String icon = element.getAttribute("icon"); //$NON-NLS-1$
					if (icon.length() > 0)
						assertTrue(folder + point + ": icon " + icon, new File(folder + icon).isFile()); //$NON-NLS-1$
				}
			}
		}
	}
}
