package com.ibm.ive.j9.runtimeinfo.parser;

import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.j9.runtimeinfo.PlatformSpecification;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.xerces.parsers.AbstractDOMParser;
import org.apache.xerces.parsers.DOMParser;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.launching.IVMInstall;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Finds all of the relevant runtime information files in a Java runtime and
 * fills the provided library data object with that data.
 */
public class RuntimeInfoFinder
{
  /** XML tag for platform specifications */
  private static final String PLATFORM_TAG = "platform";

  /** XML tag for native definitions */
  private static final String NATIVE_TAG = "native";

  /** File extension for attached Eclipse properties document for XML */
  private static final String PROPERTY_EXT = "properties";

  /**
   * Xerces feature flag; when false, a DOCTYPE pointing at an external DTD is not fetched, so
   * files parse without the DTD being present.
   */
  private static final String READ_EXTERNAL_DTD = "http://apache.org/xml/features/nonvalidating/load-external-dtd";
  
  /**
   * Install directory of the VM being examined.
   */
  private File fBaseDir;
  
  /**
   * Sized for ten entries but nothing in this class adds to it.
   */
  private List fNativeDesc;
  
  private UniversalLibReader reader;
  private UnlinkedLibraryData unlinkedData;
  private IParseErrorListener listener;
  
  /**
   * Walks install location plus pathExtension at construction time; every XML file found is parsed
   * into output, and problems go to errorListener rather than being thrown.
   */
  public RuntimeInfoFinder(String pathExtension,
                           UnlinkedLibraryData output,
                           IVMInstall requiredVm,
                           IParseErrorListener errorListener)
  {
    listener = errorListener;
 
    IPath baseDir = new Path(requiredVm.getInstallLocation().getPath());
    fBaseDir = new File(baseDir.toOSString());
    unlinkedData = output;
    fNativeDesc = new ArrayList(10);

    // Readers are asked in the order added, so the first one whose supportsFormat accepts a
    // document handles it.
    reader = new UniversalLibReader();
    //import old formats
    reader.addReader(new LibraryBuildParser(new Path(fBaseDir.getPath()), requiredVm));
    reader.addReader(new LibraryImplParser(new Path(fBaseDir.getPath()), requiredVm));
    reader.addReader(new LibrarySpecParser());

    File runtimeFile = new File(baseDir.append(pathExtension).toOSString());
    
    // A missing or non-directory path leaves output untouched and raises no error.
    if (runtimeFile.exists() && runtimeFile.isDirectory())
    {
      visitDirectory(runtimeFile);
    }
  }
  
  /**
   * Parses a platform element found as the root of an XML file and adds the
   * resulting platform specification to the output.
   * 
   * @param file XML file containing the element.
   * @param platformSpec The platform element.
   * @param props NLS properties for the file.
   */  
  private void visitPlatformElement(File file, Element platformSpec, Properties props) 
  {
    try
    {
      PlatformSpecification spec = PlatformSpecParser.readElement(new Path(file.getPath()), new Path(fBaseDir.getPath()), platformSpec, props, listener);
      unlinkedData.addPlatform(spec);
    }
    catch (ParseError e)
    {
      listener.log(e);
    }
  }

  /**
   * Parses an XML file, together with its optional properties file holding
   * NLS strings, and hands the root element either to the platform parser or
   * to a library reader that supports its format.
   * 
   * @param   xmlFile XML file to parse.
   */
  private void visitXmlFile(final File xmlFile) 
  {
    try 
    {
      // For example runtimes/foo.xml pairs with runtimes/foo.properties in the same directory.
      IPath propPath = new Path(xmlFile.getAbsolutePath()).removeFileExtension().addFileExtension(PROPERTY_EXT);
      /* Reports parser problems to the error listener */
      ErrorHandler parseErrorHandler= new ErrorHandler() {
        public void error(SAXParseException exception) {
          handleException(exception);
        }
        public void warning(SAXParseException exception) {
          handleException(exception);
        }
        public void fatalError(SAXParseException exception) {
          handleException(exception);
        }
        // Every SAX problem, including fatal ones, is logged against the XML file being parsed.
        public void handleException(SAXParseException exception) {
          listener.log(new ParseError(
              exception.getMessage(),  
              new Path(xmlFile.getPath()),
              exception.getLineNumber()));        
        } 
      }; 
      
      File props = new File(propPath.toOSString());
      
      Properties xmlProperties = new Properties();
      
      // Absent or unreadable properties give an empty table, so %key attribute values stay
      // unresolved.
      if (props.exists() && props.canRead()) {
        xmlProperties.load(new FileInputStream(props));
      }
      
      DOMParser xmlParser = new DOMParser();
      xmlParser.setErrorHandler(parseErrorHandler);      
      // External entities are disabled along with the DTD so parsing never reads files or URLs
      // named inside the document.
      xmlParser.setFeature(READ_EXTERNAL_DTD, false);
      xmlParser.setFeature("http://xml.org/sax/features/external-general-entities", false);
      xmlParser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

      InputSource source = new InputSource(new FileInputStream(xmlFile));
      // The system id lets the parser resolve relative references and report the file in messages.
      source.setSystemId(xmlFile.getPath());
      
      xmlParser.parse(source);
      Document xmlDoc = xmlParser.getDocument();
      
      Element docElt = xmlDoc.getDocumentElement();
      
      // A platform root bypasses the library readers entirely.
      if (PLATFORM_TAG.equals(docElt.getTagName()))
      {
        visitPlatformElement(xmlFile, docElt, xmlProperties);
      }
      else
      {
        XmlParseContext context = new XmlParseContext(new Path(xmlFile.getPath()), docElt, xmlProperties);
        // Documents no reader supports are skipped silently here, so UnknownFormatError from
        // loadFile is never reached on this path.
        if (reader.supportsFormat(context))
          reader.loadFile(context, unlinkedData, listener);
      }
    }
    catch (com.ibm.ive.j9.runtimeinfo.parser.ParseError e)
    {
      listener.log(e);
    }
    catch (SAXException e) 
    {
      J9Plugin.log(e);
      // Parse failures reach the plugin log, not the listener, and the file is skipped.
      J9Plugin.logErrorMessage(J9Plugin.getString("RuntimeInfo.While_visiting_file__5") + xmlFile);
    } 
    catch (IOException e)
    {
      J9Plugin.log(e);
    }          
  }
  
  /**
   * Checks to see if the given file is an XML file (by looking for the .xml
   * extension on the file).
   * 
   * @param f File to check
   * 
   * @return <code>true</code> if File f has an .xml extension.
   */
  private boolean isXmlFile( File f ) 
  {
    // Lower-casing makes FOO.XML match as well.
    String name = f.getName().toLowerCase();
    return( name.endsWith( ".xml" ) );
  }
    
  /**
   * Recursively visits the given directory, parsing every XML file found.
   * 
   * @param   dir Directory to search for XML files
   */  
  private void visitDirectory(File dir)
  { 
    final File[] children = dir.listFiles();
    // listFiles returns null for an unreadable directory or an I/O error; that subtree is skipped.
    if (children == null)
    {
      return;
    }
    
    for( int i = 0; i < children.length; ++i) 
    {
      if (children[i].isDirectory())
      {
        visitDirectory(children[i]);
      }
      else if (isXmlFile(children[i])) 
      {
        visitXmlFile(children[i]);
      }
    }
  }
    
}
