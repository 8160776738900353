/*
 * Holds a device's SDK property values and display labels in two HashMaps that live as attributes
 * on a DeviceConfigurationInfo, so every manager built from the same info reads and writes the
 * same maps. getPropertyManager creates the maps on first use and wraps them.
 * findAndParseInformationFiles needs "topdir" to be set first: it scans that directory and fills
 * the maps from an XML file and from .properties files. Values are stored raw; getPropertyValue
 * expands %name% references and [condition|value] blocks each time it is read.
 */
package com.ibm.ive.nokia;

import com.ibm.ive.j9.deviceconfig.DeviceConfigurationInfo;
import com.ibm.ive.nokia.deviceconfig.INokiaDeviceConfigurationConstants;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Set;

import org.apache.xerces.parsers.AbstractDOMParser;
import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class NokiaPropertyManager implements INokiaDeviceConfigurationConstants {
	/**
	 * Both maps are the caller's objects, not copies, so every put here changes the
	 * DeviceConfigurationInfo attribute directly.
	 */
	public HashMap propertyLabelMap;
	public HashMap propertyValueMap;
	public static final boolean DEBUG = false;
	
	private NokiaPropertyManager(HashMap alreadyExistingPropertyValues, HashMap alreadyExistingPropertyLabels) {
		this.propertyLabelMap = alreadyExistingPropertyLabels;
		this.propertyValueMap = alreadyExistingPropertyValues;
	}
	
	/**
	 * An unknown name gives "", and an expanded reference to an unknown name also becomes "".
	 */
	public String getPropertyValue(String name) {
		String returnValue = (String) propertyValueMap.get(name); 
		if (returnValue == null)
			return ""; //$NON-NLS-1$
		else
			return parsePropertyValue(returnValue);
	}
	
	//Replaces each %propName% with that property's value, then resolves
	//conditional expressions of the form [condition|value]
	public String parsePropertyValue(String propVal) {
		// Example: with a = "C:/sdk", the value "%a%/lib" becomes "C:/sdk/lib" before slash
		// conversion. Each reference is resolved through getPropertyValue, so nested references
		// expand as well. The scan restarts at index 0 after every replacement.
		int percentFirst = 0;
		int percentSecond = 0;
		//replace all property names (i.e. "%propName%" strings) with their values sequentially
		while ((percentFirst = propVal.indexOf('%')) != -1){
			percentSecond = propVal.indexOf('%', percentFirst+1);
			String subPropName = propVal.substring(percentFirst+1, percentSecond);
			propVal =  propVal.substring(0, percentFirst)+ getPropertyValue(subPropName) + propVal.substring(percentSecond+1);
		}
		
		int condOpenBrace = 0;
		int conditionalClosingBracePostition = 0;
		int splitBetweenBooleanAndValue = 0;
		// Example: "run [true|-v ] x" becomes "run -v x". A condition of "false" or "" (for
		// instance, %flag% expanding to nothing) drops the whole block. The text around each block
		// is trimmed and rejoined with single spaces, so "[false|x]" alone yields " ".
		while ((condOpenBrace = propVal.indexOf('[')) != -1){
			splitBetweenBooleanAndValue = propVal.indexOf('|', condOpenBrace+1);
			conditionalClosingBracePostition = propVal.indexOf(']', splitBetweenBooleanAndValue+1);
			String bool = propVal.substring(condOpenBrace+1, splitBetweenBooleanAndValue);
			String value = propVal.substring(splitBetweenBooleanAndValue+1, conditionalClosingBracePostition);
			value = value.trim();
			if (!bool.equals("false") && !bool.equals("")){ //$NON-NLS-1$ //$NON-NLS-2$
				propVal = propVal.substring(0, condOpenBrace).trim() + " " + value + " " + propVal.substring(conditionalClosingBracePostition+1).trim(); //$NON-NLS-1$ //$NON-NLS-2$
			}
			else {
				//condition not met - throw away the conditional expression 
			    propVal = propVal.substring(0, condOpenBrace).trim() + " " + propVal.substring(conditionalClosingBracePostition+1).trim(); //$NON-NLS-1$
			}
		}		
		//convert '/' into platform specific separators
		return propVal.replace('/', File.separatorChar);
	}
	
	/**
	 * The default applies both when the name is absent and when its expansion is empty.
	 */
	public String getPropertyValue(String name, String defaultValue) {
		String sReturn = getPropertyValue(name);
		if (sReturn.equals("")) //$NON-NLS-1$
			sReturn = defaultValue;
		return sReturn;
	}	
	/**
	 * Only the exact expanded text "true" counts; "TRUE" or "yes" give false.
	 */
	public boolean getPropertyValueAsBoolean(String name) {
		String stringValue = getPropertyValue(name, "false"); //$NON-NLS-1$
		return stringValue.equals("true"); //$NON-NLS-1$
	}	
	public String getPropertyLabel(String name){
		String returnValue = (String) propertyLabelMap.get(name); 
		if (returnValue == null)
			return ""; //$NON-NLS-1$
		else
			return returnValue;
	}
	public void setPropertyLabel(String name, String label){
		propertyLabelMap.put(name, label);
	}
	
	public void setPropertyValue(String name, String value){
		propertyValueMap.put(name,value);
	}	
	public void setPropertyValue(String name, boolean value){
		String stringVal = value?"true":"false";  //$NON-NLS-1$//$NON-NLS-2$
		propertyValueMap.put(name, stringVal);
	}	
	/**
	 * HashMap key sets are live views, so later puts show up in sets already returned.
	 */
	public Set getValueKeys() {
		return propertyValueMap.keySet();
	}
	public Set getLabelKeys() {
		return propertyLabelMap.keySet();
	}
	
	//returns TRUE if the properties were found AND parsing was succesful
	public boolean findAndParseInformationFiles(){
		boolean successPropFile = false;
		boolean successXMLFile = false;
		try {
			DOMParser myParser = new DOMParser();
			
			File topDirFile = new File(getPropertyValue("topdir")); //$NON-NLS-1$
			File[] files = topDirFile.listFiles();
		    for (int i = 0; i < files.length; i++) {
		    	File f = files[i];
		    	// Once one XML file succeeds, later .xml files are skipped. A file that fails is
		    	// logged, and the scan goes on. The directory listing order decides which file is
		    	// tried first.
		    	if (!successXMLFile && f.getName().endsWith(".xml")) //$NON-NLS-1$
		    		try {
		    			successXMLFile = parseXMLFile(myParser, f);
		    		} catch (Exception e) {
		    			NokiaPlugin.logErrorMessage(Messages.getString("Nokia.Could_not_parse_XML_file") + f); //$NON-NLS-1$
		    		}
		    		
		    	if (f.getName().endsWith(".properties")) //$NON-NLS-1$
		    		try{
		    			// Every .properties file is read, and the flag is overwritten each time. A
		    			// later file with no colon lines therefore clears an earlier success,
		    			// while a file that throws leaves the flag unchanged.
		    			successPropFile = parsePropertiesFile(f);
		    		} catch (Exception e) {
		    			NokiaPlugin.logErrorMessage(Messages.getString("Nokia.Could_not_parse_properties_file") + f); //$NON-NLS-1$
		    		}
		    }
		}catch (Exception e){
			NokiaPlugin.log(e);
		}
	
    // The maps are logged only on full success.
    if (successPropFile && successXMLFile){
    	NokiaPlugin.logInfoMessage(Messages.getString("NokiaPropertyManager.The_following_property_values_were_found___33") + propertyValueMap); //$NON-NLS-1$
    	NokiaPlugin.logInfoMessage(Messages.getString("NokiaPropertyManager.The_following_property_labels_were_found___34") + propertyLabelMap); //$NON-NLS-1$
    }
    if (successXMLFile && successPropFile){
		return true;
	}else {
		return false;
	}
	}

	/**
	 * Expects a root element <properties> containing group elements with name and label
	 * attributes, which in turn contain property elements with name, value and label attributes.
	 * The same parser is reused for each file, with external entities and external DTD loading
	 * turned off before parsing. A different root returns false without touching the maps.
	 */
	public boolean parseXMLFile(DOMParser myParser, File f) throws FileNotFoundException, SAXException, IOException{
		InputStream stream = new FileInputStream(f);
		//do not resolve external entities or DTDs
		myParser.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
		myParser.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
		myParser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
		myParser.parse(new InputSource(stream)); 
		Document myDocument = myParser.getDocument(); 
		Element rootElement = myDocument.getDocumentElement();
		if (!rootElement.getNodeName().equals("properties")) //$NON-NLS-1$
			return false;
		NodeList groups = rootElement.getChildNodes();
		NokiaPlugin.logInfoMessage(Messages.getString("NokiaPropertyManager.Loading___36")+f); //$NON-NLS-1$
		
		// Children are visited last to first. For duplicate names, the label from the earliest
		// element in the document is written last and therefore wins.
		for (int i = groups.getLength() - 1; i >= 0; i--){
			Node group = groups.item(i);
			if (group.getNodeType() == Node.ELEMENT_NODE){
				String id = ((Element)group).getAttribute("name"); //$NON-NLS-1$
				String displayName = ((Element)group).getAttribute("label"); //$NON-NLS-1$
				if (!displayName.equals("")) //$NON-NLS-1$
					setPropertyLabel(id,displayName);
				NodeList properties = ((Element)group).getChildNodes();
				
				for (int j = properties.getLength() - 1; j >= 0; j--){
					Node property = properties.item(j);
					if (property.getNodeType() == Node.ELEMENT_NODE){
						Element elemProp = (Element)property;
						String propId = elemProp.getAttribute("name"); //$NON-NLS-1$
						String propVal = (String)propertyValueMap.get(propId);
						// A non-empty value already in the map is kept, so XML values serve only
						// as defaults beneath values from .properties files or earlier sessions.
						// DOM returns "" for a missing value attribute.
						if ((propVal == null)||(propVal.equals(""))) //$NON-NLS-1$
							propVal = elemProp.getAttribute("value"); //$NON-NLS-1$
						//topdir must not be reset
						if (!propId.equals("topdir")) //$NON-NLS-1$
							setPropertyValue(propId,propVal);
						String propDisplayName = elemProp.getAttribute("label"); //$NON-NLS-1$
						if (!propDisplayName.equals(""))  //$NON-NLS-1$
							setPropertyLabel(propId,propDisplayName);
					}
				}
			}
		}
		return true;
	}
	
	/**
	 * Each line is read as "name: value" and split at the first colon. "path: C:/x:y" gives the
	 * name "path" and the trimmed value "C:/x:y". The name is not trimmed, lines without a colon
	 * are ignored, and existing values are overwritten.
	 */
	public boolean parsePropertiesFile(File f) throws FileNotFoundException, IOException{
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(f)));
    	String readLine = reader.readLine();
    	NokiaPlugin.logInfoMessage(Messages.getString("NokiaPropertyManager.Loading___46")+f); //$NON-NLS-1$
		boolean successPropFile = false;
    	while (readLine != null){
    		int colon = readLine.indexOf(':');
    		if (colon != -1){
    			String property = readLine.substring( 0, colon );
    			String value = readLine.substring( colon + 1 ).trim();    			
    			setPropertyValue(property,value);
    			successPropFile =  true;
    		}
    		readLine = reader.readLine();
    	}
    	return successPropFile;
	}

	/**
	 * Maps are stored under fixed attribute keys on first call. Later calls with the same info
	 * therefore reuse them, and values persist with that info object.
	 */
	static public NokiaPropertyManager getPropertyManager( DeviceConfigurationInfo attributedInfo){
		HashMap alreadyExistingPropertyValues = (HashMap)attributedInfo.getAttribute("nokia.sdk.property.values"); //$NON-NLS-1$
		HashMap alreadyExistingPropertyLabels = (HashMap)attributedInfo.getAttribute("nokia.sdk.property.labels"); //$NON-NLS-1$
		
		if (alreadyExistingPropertyValues == null){
			alreadyExistingPropertyValues = new HashMap();
			attributedInfo.setAttribute("nokia.sdk.property.values", alreadyExistingPropertyValues); //$NON-NLS-1$
		}
		if (alreadyExistingPropertyLabels == null){
			alreadyExistingPropertyLabels = new HashMap();
			attributedInfo.setAttribute("nokia.sdk.property.labels", alreadyExistingPropertyLabels); //$NON-NLS-1$
		}
		return new NokiaPropertyManager(alreadyExistingPropertyValues, alreadyExistingPropertyLabels); 
	}
}
