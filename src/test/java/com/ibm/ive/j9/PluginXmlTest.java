package com.ibm.ive.j9;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Every class the plug-ins of the device development parts name in their plugin.xml is built
 * and has the type its extension point needs.
 */
public class PluginXmlTest {

	private static final String[] PLUGINS= {
		"014_ive/src/main/resources/plugin.xml", //$NON-NLS-1$
		"014_ive/src/main/resources/org.eclipse.jdt.launching.j9/plugin.xml", //$NON-NLS-1$
		"027_buildtool/src/main/resources/plugin.xml", //$NON-NLS-1$
		"103_wsdd/src/main/resources/plugin.xml", //$NON-NLS-1$
		"107_util/src/main/resources/plugin.xml"}; //$NON-NLS-1$

	private static final Map TYPES= new HashMap();
	static {
		TYPES.put("org.eclipse.core.resources.natures", "org.eclipse.core.resources.IProjectNature"); //$NON-NLS-1$ //$NON-NLS-2$
		TYPES.put("org.eclipse.core.resources.builders", "org.eclipse.core.resources.IncrementalProjectBuilder"); //$NON-NLS-1$ //$NON-NLS-2$
		TYPES.put("org.eclipse.jdt.core.classpathContainerInitializer", "org.eclipse.jdt.core.ClasspathContainerInitializer"); //$NON-NLS-1$ //$NON-NLS-2$
		TYPES.put("org.eclipse.ui.views", "org.eclipse.ui.IViewPart"); //$NON-NLS-1$ //$NON-NLS-2$
		TYPES.put("org.eclipse.ui.preferencePages", "org.eclipse.ui.IWorkbenchPreferencePage"); //$NON-NLS-1$ //$NON-NLS-2$
		TYPES.put("org.eclipse.ui.propertyPages", "org.eclipse.ui.IWorkbenchPropertyPage"); //$NON-NLS-1$ //$NON-NLS-2$
		TYPES.put("org.eclipse.jdt.launching.vmInstallTypes", "org.eclipse.jdt.launching.IVMInstallType"); //$NON-NLS-1$ //$NON-NLS-2$
		TYPES.put("org.eclipse.jdt.launching.vmConnectors", "org.eclipse.jdt.launching.IVMConnector"); //$NON-NLS-1$ //$NON-NLS-2$
		TYPES.put("com.ibm.ive.j9.deviceTypes", "com.ibm.ive.j9.deviceconfig.IDeviceType"); //$NON-NLS-1$ //$NON-NLS-2$
		TYPES.put("com.ibm.ive.j9.applicationFinder", "com.ibm.ive.j9.launchconfig.ILaunchableFinder"); //$NON-NLS-1$ //$NON-NLS-2$
		TYPES.put("org.eclipse.debug.core.launchConfigurationTypes", "org.eclipse.debug.core.model.ILaunchConfigurationDelegate"); //$NON-NLS-1$ //$NON-NLS-2$
		TYPES.put("org.eclipse.jdt.launching.classpathProviders", "org.eclipse.jdt.launching.IRuntimeClasspathProvider"); //$NON-NLS-1$ //$NON-NLS-2$
		TYPES.put("org.eclipse.ant.core.antTasks", "org.apache.tools.ant.Task"); //$NON-NLS-1$ //$NON-NLS-2$
		TYPES.put("org.eclipse.ant.core.antTypes", "org.apache.tools.ant.types.DataType"); //$NON-NLS-1$ //$NON-NLS-2$
		TYPES.put("com.ibm.ive.j9.deviceFinder", "com.ibm.ive.j9.deviceconfig.IDeviceFinder"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private static void check(String className, String typeName, String where) throws Exception {
		ClassLoader loader= PluginXmlTest.class.getClassLoader();
		Class cls;
		try {
			cls= Class.forName(className, false, loader);
		} catch (ClassNotFoundException e) {
			fail(where + ": class " + className + " is not built"); //$NON-NLS-1$ //$NON-NLS-2$
			return;
		}
		if (typeName != null) {
			assertTrue(where + ": " + className + " is no " + typeName, Class.forName(typeName, false, loader).isAssignableFrom(cls)); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	@Test
	public void everyNamedClassIsBuiltWithItsType() throws Exception {
		for (int p= 0; p < PLUGINS.length; p++) {
			Document doc= DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(PLUGINS[p]));
			Element plugin= doc.getDocumentElement();
			if (plugin.getAttribute("class").length() > 0) { //$NON-NLS-1$
				check(plugin.getAttribute("class"), "org.eclipse.core.runtime.Plugin", PLUGINS[p]); //$NON-NLS-1$ //$NON-NLS-2$
			}
			NodeList extensions= plugin.getElementsByTagName("extension"); //$NON-NLS-1$
			for (int i= 0; i < extensions.getLength(); i++) {
				Element extension= (Element) extensions.item(i);
				String point= extension.getAttribute("point"); //$NON-NLS-1$
				NodeList all= extension.getElementsByTagName("*"); //$NON-NLS-1$
				for (int j= 0; j < all.getLength(); j++) {
					Element element= (Element) all.item(j);
					String className= element.getAttribute("class").length() > 0 ? element.getAttribute("class") : element.getAttribute("delegate"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					if (className.length() > 0) {
						check(className, (String) TYPES.get(point), PLUGINS[p] + " " + point); //$NON-NLS-1$
					}
				}
			}
		}
	}
}
