package com.ibm.ive.p3mltools;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.PropertyResourceBundle;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Every class the graphics tools, markup tools and XML editor plug-ins name in their plugin.xml
 * is built and has the type its extension point needs, and every %key of the plugin.xml is in the
 * plugin.properties beside it.
 */
public class ToolsPluginXmlTest {

	private static final String[] PLUGINS= {"028_ive", "088_p3mltools", "109_xml"}; //$NON-NLS-1$

	private static final Map TYPES= new HashMap();
	static {
		TYPES.put("org.eclipse.ui.editors", "org.eclipse.ui.IEditorPart"); //$NON-NLS-1$ //$NON-NLS-2$
		TYPES.put("org.eclipse.ui.views", "org.eclipse.ui.IViewPart"); //$NON-NLS-1$ //$NON-NLS-2$
		TYPES.put("org.eclipse.ui.preferencePages", "org.eclipse.ui.IWorkbenchPreferencePage"); //$NON-NLS-1$ //$NON-NLS-2$
		TYPES.put("org.eclipse.ui.newWizards", "org.eclipse.ui.INewWizard"); //$NON-NLS-1$ //$NON-NLS-2$
		TYPES.put("org.eclipse.ui.startup", "org.eclipse.ui.IStartup"); //$NON-NLS-1$ //$NON-NLS-2$
		TYPES.put("org.eclipse.ant.core.antTasks", "org.apache.tools.ant.Task"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private static void check(String className, String typeName, String where) throws Exception {
		ClassLoader loader= ToolsPluginXmlTest.class.getClassLoader();
		Class cls= null;
		try {
			cls= Class.forName(className, false, loader);
		} catch (ClassNotFoundException e) {
			fail(where + ": class " + className + " is not built"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (typeName != null) {
			assertTrue(where + ": " + className + " is no " + typeName, Class.forName(typeName, false, loader).isAssignableFrom(cls)); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	private static void checkKeys(Element element, PropertyResourceBundle properties, String where) {
		NodeList all= element.getElementsByTagName("*"); //$NON-NLS-1$
		for (int i= 0; i < all.getLength(); i++) {
			Element e= (Element) all.item(i);
			for (int a= 0; a < e.getAttributes().getLength(); a++) {
				String value= e.getAttributes().item(a).getNodeValue();
				if (value.startsWith("%")) { //$NON-NLS-1$
					assertNotNull(where + ": " + value, properties.handleGetObject(value.substring(1))); //$NON-NLS-1$
				}
			}
		}
	}

	@Test
	public void everyNamedClassIsBuiltWithItsType() throws Exception {
		for (int p= 0; p < PLUGINS.length; p++) {
			String where= PLUGINS[p] + "/plugin.xml"; //$NON-NLS-1$
			Element plugin= DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(where)).getDocumentElement();
			InputStream in= new FileInputStream(PLUGINS[p] + "/plugin.properties"); //$NON-NLS-1$
			PropertyResourceBundle properties= new PropertyResourceBundle(in);
			in.close();
			checkKeys(plugin, properties, where);
			if (plugin.getAttribute("class").length() > 0) { //$NON-NLS-1$
				check(plugin.getAttribute("class"), "org.eclipse.core.runtime.Plugin", where); //$NON-NLS-1$ //$NON-NLS-2$
			}
			NodeList extensions= plugin.getElementsByTagName("extension"); //$NON-NLS-1$
			for (int i= 0; i < extensions.getLength(); i++) {
				Element extension= (Element) extensions.item(i);
				String point= extension.getAttribute("point"); //$NON-NLS-1$
				NodeList all= extension.getElementsByTagName("*"); //$NON-NLS-1$
				for (int j= 0; j < all.getLength(); j++) {
					Element e= (Element) all.item(j);
					if (e.getAttribute("class").length() > 0) { //$NON-NLS-1$
						check(e.getAttribute("class"), (String) TYPES.get(point), where + " " + point); //$NON-NLS-1$ //$NON-NLS-2$
					}
					if (e.getAttribute("contributorClass").length() > 0) { //$NON-NLS-1$
						check(e.getAttribute("contributorClass"), "org.eclipse.ui.IEditorActionBarContributor", where); //$NON-NLS-1$ //$NON-NLS-2$
					}
				}
			}
		}
	}
}
