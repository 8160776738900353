package com.ibm.ive.analyzer;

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
 * The trace analyzer's plugin.xml: every class it names is built and has the type its extension
 * point needs, and every icon it names is there.
 */
public class AnalyzerPluginXmlTest {

	private static final String FOLDER = "009_ibm/src/main/resources/"; //$NON-NLS-1$

	private static final Map TYPES = new HashMap();
	static {
		TYPES.put("org.eclipse.ui.perspectives", "org.eclipse.ui.IPerspectiveFactory"); //$NON-NLS-1$ //$NON-NLS-2$
		TYPES.put("org.eclipse.ui.views", "org.eclipse.ui.IViewPart"); //$NON-NLS-1$ //$NON-NLS-2$
		TYPES.put("org.eclipse.ui.actionSets", "org.eclipse.ui.IWorkbenchWindowActionDelegate"); //$NON-NLS-1$ //$NON-NLS-2$
		TYPES.put("org.eclipse.ui.preferencePages", "org.eclipse.ui.IWorkbenchPreferencePage"); //$NON-NLS-1$ //$NON-NLS-2$
		TYPES.put("org.eclipse.debug.core.launchConfigurationTypes", "org.eclipse.debug.core.model.ILaunchConfigurationDelegate"); //$NON-NLS-1$ //$NON-NLS-2$
		TYPES.put("org.eclipse.debug.ui.launchConfigurationTabGroups", "org.eclipse.debug.ui.ILaunchConfigurationTabGroup"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private static void check(String className, String typeName, String where) throws Exception {
		ClassLoader loader = AnalyzerPluginXmlTest.class.getClassLoader();
		Class cls = null;
		try {
			cls = Class.forName(className, false, loader);
		} catch (ClassNotFoundException e) {
			fail(where + ": class " + className + " is not built"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		assertTrue(where + ": " + className + " is no " + typeName, Class.forName(typeName, false, loader).isAssignableFrom(cls)); //$NON-NLS-1$
	}

	@Test
	public void namedClassesAreBuiltWithTheirTypes() throws Exception {
		Element plugin = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(FOLDER + "plugin.xml")).getDocumentElement(); //$NON-NLS-1$
		check(plugin.getAttribute("class"), "org.eclipse.core.runtime.Plugin", "plugin"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		NodeList extensions = plugin.getElementsByTagName("extension"); //$NON-NLS-1$
		for (int i = 0; i < extensions.getLength(); i++) {
			Element extension = (Element) extensions.item(i);
			String point = extension.getAttribute("point"); //$NON-NLS-1$
			NodeList all = extension.getElementsByTagName("*"); //$NON-NLS-1$
			for (int j = 0; j < all.getLength(); j++) {
				Element element = (Element) all.item(j);
				String className = element.getAttribute("class").length() > 0 ? element.getAttribute("class") : element.getAttribute("delegate"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				if (className.length() > 0)
					check(className, (String) TYPES.get(point), point);
				String icon = element.getAttribute("icon"); //$NON-NLS-1$
				if (icon.length() > 0)
					assertTrue(point + ": icon " + icon, new File(FOLDER + icon).isFile()); //$NON-NLS-1$
			}
		}
	}
}
