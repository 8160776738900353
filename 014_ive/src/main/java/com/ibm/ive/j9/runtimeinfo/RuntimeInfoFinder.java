package com.ibm.ive.j9.runtimeinfo;

import com.ibm.ive.j9.J9Plugin;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Reads the XML files in the IVE's runtimes directory with a DOM parser.
 * (Instantation of this class causes the files to be read.)
 */
class RuntimeInfoFinder {
    /**
     * Root tag names that select how a file under runtimes is interpreted; other roots are
     * ignored.
     */
    private static final String LIBDESCRIPTION_TAG = "library"; //$NON-NLS-1$
    private static final String LIBIMPLEMENTATION_TAG = "libraryimpl"; //$NON-NLS-1$
    private static final String LIBBUILD_TAG = "librarybuild"; //$NON-NLS-1$
    private static final String PLATFORM_TAG = "platform"; //$NON-NLS-1$

    private static final String PROPERTY_EXT = "properties"; //$NON-NLS-1$

    /**
     * External DTDs and entities are switched off so parsing reads only the file itself.
     */
    private static final String READ_EXTERNAL_DTD = "http://apache.org/xml/features/nonvalidating/load-external-dtd"; //$NON-NLS-1$
    private static final String EXTERNAL_GENERAL_ENTITIES = "http://xml.org/sax/features/external-general-entities"; //$NON-NLS-1$
    private static final String EXTERNAL_PARAMETER_ENTITIES = "http://xml.org/sax/features/external-parameter-entities"; //$NON-NLS-1$
    
    private File fIveDir;
    private File fRuntimeDir;

    /**
     * Later files with the same key replace earlier ones, so the last file visited wins.
     */
    private Map fPlatforms; // Map of shortName -> PlatformSpecification objects
    private Map fLibraries; // Map of libName -> LibrarySpecification objects
    private Map fLibrariesImpl; // Map of libName -> List of LibraryImplementation objects
    private Map fLibrariesBuild; // Map of libName -> List of LibraryBuild objects
    
    /**
     * Constructor.  Scans the 'runtimes' subdir of the passed in
     * directory, parsing each *.xml file as it goes.
     * 
     * @param osIvePath OS path to the root of the IVE installation.
     */
    RuntimeInfoFinder(String osIvePath) {
        // All maps are created before the scan so the getters return empty maps, never null, when
        // there is no runtimes directory.
        fIveDir = new File(osIvePath);
        fPlatforms = new HashMap();
        fLibraries = new HashMap();
        fLibrariesImpl = new HashMap();
        fLibrariesBuild = new HashMap();
        
        fRuntimeDir = new File(osIvePath + File.separator + "runtimes"); //$NON-NLS-1$
        if (fRuntimeDir.exists() && fRuntimeDir.isDirectory()) {
        	visitDirectory(fRuntimeDir);
        	// Runs once after every file has been read, since implementations may be visited
        	// before their library descriptions.
        	normalize();
        }
    }
    
    /**
     * Make certain that we have implementations for all libraries
     * and that there isn't an implementation for a library that
     * was never described.
     */
    private void normalize() {
    	Iterator specNameImplIter = fLibrariesImpl.keySet().iterator();
    	// Keys are collected first and removed afterwards because removing while iterating the key
    	// set would throw ConcurrentModificationException.
    	List implNamesToRemove = new ArrayList();
    	
    	while (specNameImplIter.hasNext()) {
    		String specName = (String) specNameImplIter.next();
    		if (fLibraries.get(specName) == null) {
    			implNamesToRemove.add(specName);
    		}
    	}
    	
    	Iterator delIter = implNamesToRemove.iterator();
    	while (delIter.hasNext()) {
    		String implsToRemove = (String) delIter.next();
    		fLibrariesImpl.remove(implsToRemove);
    	}
    	
    	Iterator specNameIter = fLibraries.keySet().iterator();
    	while (specNameIter.hasNext()) {
    		String specName = (String) specNameIter.next();
    		if (fLibrariesImpl.get(specName) == null) {
    			// The shared immutable empty list is used, so lists in this map must not be added
    			// to for libraries with no implementations.
    			fLibrariesImpl.put(specName, Collections.EMPTY_LIST);
    		}
    	}
    }
    
    /**
     * Retrieves the platforms mapping.
     * @return Map of String short names to PlatformSpecification
     */
    Map getPlatforms() {
        return fPlatforms;
    }
    
    /**
     * Retrieves the library descriptions mapping.
     * @return Map of String library names to LibrarySpecification objects
     */
    Map getLibraries() {
    	return fLibraries;
    }
    
    /**
     * Retrieves the library implementations mapping.
     * @return Map of String library names to List of LibraryImplementation objects
     */
    Map getLibrariesImpl() {
    	return fLibrariesImpl;
    }

    /**
     * Retrieves the library build mapping.
     * @return Map of String library names to List of LibraryBuild objects
     */
    Map getLibrariesBuild() {
    	return fLibrariesBuild;
    }

    /**
     * Parse the contents of a "platform" element and store the results.
     * @param platformSpec "platform" element to be parsed
     */
    private void visitPlatformElement(File file, Element platformSpec, ResourceBundle props) {
        // A bad platform file is logged and skipped so the remaining files still load.
        try {
			PlatformSpecification spec = PlatformSpecParser.readElement(file, fRuntimeDir.getPath(), platformSpec, props);
			fPlatforms.put(spec.getShortName(), spec);
        } catch (IllegalPlatformException e) {
        	J9Plugin.log(e);
        }
    }
    
    private void visitLibDescriptionElement(File file, Element libSpec, ResourceBundle props) {
        LibrarySpecParser parser;
        try {
        	parser = new LibrarySpecParser(fIveDir, file, libSpec, props);
            LibrarySpecification spec = parser.parseLibSpecification();
            fLibraries.put(spec.getLibraryName(), spec);
        } catch (IllegalLibException e) {
        	J9Plugin.log(e);
        }
    }
    
    private void visitLibImplementationElement(File file, Element libSpec, ResourceBundle props) {
        LibraryImplParser parser;
        try {
        	parser = new LibraryImplParser(fIveDir, file, libSpec, props);
            LibraryImplementation spec = parser.parseLibImpl();
            addLibraryImplementation(spec);
        } catch (IllegalLibException e) {
        	J9Plugin.log(e);
        }
    }

    private void visitLibBuildElement(File file, Element libSpec, ResourceBundle props) {
        LibraryBuildParser parser;
        try {
        	parser = new LibraryBuildParser(fIveDir, file, libSpec, props);
            LibraryBuild spec = parser.parseLibImpl();
            addLibraryBuild(spec);
        } catch (IllegalLibException e) {
        	J9Plugin.log(e);
        }
    }
    
    private void addLibraryImplementation(LibraryImplementation impl) {
        // Several implementation files may name the same library; they are appended in visiting
        // order.
        List libImpls = (List) fLibrariesImpl.get(impl.getLibraryName());
        if (libImpls == null) {
            libImpls = new ArrayList();
        }
        libImpls.add(impl);
        fLibrariesImpl.put(impl.getLibraryName(), libImpls);
    }

    private void addLibraryBuild(LibraryBuild build) {
        List libBuilds = (List) fLibrariesBuild.get(build.getLibraryName());
        if (libBuilds == null) {
            libBuilds = new ArrayList();
        }
        libBuilds.add(build);
        fLibrariesBuild.put(build.getLibraryName(), libBuilds);
    }
    
    private void visitXmlFile(File xmlFile) {
    	// load the bundle file if exists
    	try {
    		// Files without a matching properties bundle are parsed with a null bundle, which
    		// makes "%key" values stay literal.
    		ResourceBundle i18nbundle = null;
    		try {
    			i18nbundle = FileResourceBundle.getBundle(xmlFile);
    		} catch (MissingResourceException e) {
    			i18nbundle = null;
    		}
    		
        	DOMParser xmlParser = new DOMParser();
        	xmlParser.setFeature(READ_EXTERNAL_DTD, false);
        	xmlParser.setFeature(EXTERNAL_GENERAL_ENTITIES, false);
        	xmlParser.setFeature(EXTERNAL_PARAMETER_ENTITIES, false);
        	FileInputStream in = new FileInputStream(xmlFile);
        	// The stream is closed even if parsing fails.
        	try {
        		xmlParser.parse(new InputSource(in));
        	} finally {
        		in.close();
        	}
            Document xmlDoc = xmlParser.getDocument();
            
            Element docElt = xmlDoc.getDocumentElement();
            if (LIBDESCRIPTION_TAG.equals(docElt.getTagName())) {
                visitLibDescriptionElement(xmlFile, docElt, i18nbundle);
            } else if (LIBIMPLEMENTATION_TAG.equals(docElt.getTagName())) {
                visitLibImplementationElement(xmlFile, docElt, i18nbundle);
            } else if (LIBBUILD_TAG.equals(docElt.getTagName())) {
                visitLibBuildElement(xmlFile, docElt, i18nbundle);
            } else if (PLATFORM_TAG.equals(docElt.getTagName())) {
                visitPlatformElement(xmlFile, docElt, i18nbundle);
            }
    	} catch (SAXException e) {
    		J9Plugin.log(e);
    		J9Plugin.logErrorMessage(J9Plugin.getString("RuntimeInfo.While_visiting_file__5") + xmlFile); //$NON-NLS-1$
    	} catch (IOException e) {
    		J9Plugin.log(e);
    	}
    }
    
    private boolean isXmlFile(File f) {
        // Lowercased so ".XML" files are also picked up.
        String name = f.getName().toLowerCase();
        return name.endsWith(".xml"); //$NON-NLS-1$
    }

    private void visitDirectory(File dir) {
    	// listFiles returns null if the directory cannot be read, which would throw here.
    	File[] children = dir.listFiles();
    	for (int i = 0; i < children.length; i++) {
    		if (children[i].isDirectory()) {
    			visitDirectory(children[i]);
    		} else if (isXmlFile(children[i])) {
    			visitXmlFile(children[i]);
    		}
    	}
    }
}
