package com.ibm.ive.eccomm.server.framework.common;

import com.ibm.ive.eccomm.server.framework.interfaces.ServerException;
import com.ibm.ive.eccomm.server.framework.services.Config;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A Server Applications instance maintains application information loaded from a configuration table.
 */
public class ServerApplications {

  //*****************************************************
  // Instance fields.
  //*****************************************************

  private Hashtable applicationInfoTable = null;
  private String superClassName = "";
  private String tableName = null;

  //*****************************************************
  // Construction methods.
  //*****************************************************

  /**
   * Constructs a ServerApplications object based on a class. Loads the application info for all the entries in the named table, for all classes
   * that extend the specified class. The values of the entries in the named table must be valid class names.
   */
  public ServerApplications( String tableName, Class clazz ) throws ClassCastException, ClassNotFoundException, ServerException {
    this.tableName = tableName;
    superClassName = clazz.getName();
    loadApplicationProperties();
  }

  /**
   * Constructs a ServerApplications object based on a class name. Loads the application info for all the entries in the named table, for all
   * classes that extend the specified class. The values of the entries in the named table must be valid class names.
   */
  public ServerApplications( String tableName, String superClassName ) throws ClassCastException, ClassNotFoundException, ServerException {
    this.tableName = tableName;
    this.superClassName = superClassName;
    loadApplicationProperties();
  }

  //*****************************************************
  // General Utility methods.
  //*****************************************************

  private String decodeType( String type ) {
    // Turns a JVM class name into source form for arrays only, e.g. "[[I" becomes "int[][]" and
    // "[Ljava.lang.String;" becomes "java.lang.String[]"; a name without a leading '[' is returned
    // unchanged.
    String delta = "";
    while ( type.startsWith( "[" ) ) {
      delta = delta + "[]";
      type = type.substring( 1 );
    }
    if ( delta.length() != 0 ) {
      String tmpType = null;
      switch ( type.charAt( 0 ) ) {
        case 'B': 
          tmpType = "byte";
          break;
        case 'C': 
          tmpType = "char";
          break;
        case 'I': 
          tmpType = "int";
          break;
        case 'D': 
          tmpType = "double";
          break;
        case 'F': 
          tmpType = "float";
          break;
        case 'J': 
          tmpType = "long";
          break;
        case 'L': 
          // Strips the leading 'L' and the trailing ';' of an object element descriptor.
          tmpType = type.substring( 1, type.length() - 1 );
          break;
        case 'S': 
          tmpType = "short";
          break;
        case 'Z': 
          tmpType = "boolean";
          break;
        case 'E':
        case 'G':
        case 'H':
        case 'K':
        case 'M':
        case 'N':
        case 'O':
        case 'P':
        case 'Q':
        case 'R':
        case 'T':
        case 'U':
        case 'V':
        case 'W':
        case 'X':
        case 'Y':
        default: 
          // Any other element code only loses its first character, so the result is not a real
          // type name.
          tmpType = type.substring( 1 );
          break;
      }
      type = tmpType + delta;
    }
    return ( type );
  }

  //*****************************************************
  // Information access methods.
  //*****************************************************

  /**
   * Returns the ApplicationInfo corresponding to an applicationId if present.
   */
  public ApplicationInfo getApplicationInfo( String applicationId ) {
    // Returns null for an unknown id; throws NullPointerException if loading never completed.
    return ( (ApplicationInfo) applicationInfoTable.get( applicationId ) );
  }

  private String getModifierString( int mod ) {
    return ( Modifier.toString( mod ) );
  }

  private String getParameterString( Class[] params ) {
    String parmStr = "";
    for ( int i = 0; i < params.length; ++i ) {
      if ( i > 0 )
        parmStr = parmStr + ", ";
      parmStr = parmStr + decodeType( params[ i ].getName() );
    }
    return ( parmStr );
  }

  //*****************************************************
  // Application Properties methods.
  //*****************************************************

  /**
   * This method locates the application table in the current Config services, and loads information into our hashtable of types.
   */
  private void loadApplicationProperties() throws ClassNotFoundException, ClassCastException, ServerException {
    Hashtable entriesTable = null;
    String classStr = null;
    String applicationId = null;
    // Each entry of the table maps an application id to a class name; the table is read fresh on
    // every construction.
    entriesTable = Config.getTable( tableName );
    // Entries go into a local table first and replace applicationInfoTable only after every entry
    // loads, so a failure part way never leaves a partly filled table behind.
    Hashtable loadedTable = new Hashtable();
    for ( Enumeration e = entriesTable.keys(); e.hasMoreElements(); ) {
      applicationId = (String) e.nextElement();
      classStr = (String) entriesTable.get( applicationId );
      try {
        ApplicationInfo tmpAppInfo = new ApplicationInfo( classStr );
        Class thisClazz = tmpAppInfo.getApplicationClass();
        Class superClazz = thisClazz.getSuperclass();
        boolean isOK = false;
        Class lastClazz = null;
        // Walks the whole superclass chain up to java.lang.Object, recording every ancestor even
        // after a match is found, so the stored chain is always complete.
        while ( superClazz != null ) {
          String superClazzName = superClazz.getName();
          // Matching is by exact class name, so only a superclass counts; the loaded class itself
          // and any interfaces never satisfy the check.
          if ( superClazzName.equals( superClassName ) ) {
            isOK = true;
          }
          lastClazz = superClazz;
          tmpAppInfo.addSuperClass( superClazzName );
          superClazz = lastClazz.getSuperclass();
        }
        if ( !isOK ) {
          StringBuffer sb = new StringBuffer();
          sb.append( "ApplicationID: " );
          sb.append( applicationId );
          sb.append( " -  Class: " );
          sb.append( "'" );
          sb.append( classStr );
          sb.append( "'" );
          sb.append( "  Does Not Extend: " );
          sb.append( "'" );
          sb.append( superClassName );
          sb.append( "'" );
          String errorText = sb.toString();
          // One bad entry aborts the whole load and the constructor throws, so no entries are
          // kept.
          throw new ClassCastException( errorText );
        }
        // Assuming it is OK, add it to our ApplicationInfo table.
        Method declaredMethodsArray [] = thisClazz.getDeclaredMethods();
        for ( int index = 0; index < declaredMethodsArray.length; ++index ) {
          // Get the method information.
          String methodName = declaredMethodsArray[ index ].getName();
          String methodReturnTypeName = declaredMethodsArray[ index ].getReturnType().getName();
          String methodModifierString = getModifierString( declaredMethodsArray[ index ].getModifiers() );
          String methodParameterListString = getParameterString( declaredMethodsArray[ index ].getParameterTypes() );
          // Add the method information to our table.
          StringBuffer methodSB = new StringBuffer();
          methodSB.append( "" );
          methodSB.append( methodModifierString );
          methodSB.append( " " );
          methodSB.append( decodeType( methodReturnTypeName ) );
          methodSB.append( " " );
          methodSB.append( methodName );
          methodSB.append( "(" );
          methodSB.append( methodParameterListString );
          methodSB.append( ")" );
          // Each method is stored as a signature string such as "public static int[]
          // foo(java.lang.String, byte[])".
          tmpAppInfo.addMethod( methodSB.toString() );
        }
        loadedTable.put( applicationId, tmpAppInfo );
      }
      catch ( ClassNotFoundException cnfEx ) {
        StringBuffer sb = new StringBuffer();
        sb.append( "ApplicationID: " );
        sb.append( applicationId );
        sb.append( " -  Class: " );
        sb.append( "'" );
        sb.append( classStr );
        sb.append( "'" );
        sb.append( "  Not Found" );
        // The message built above is never attached; the original exception is rethrown unchanged.
        throw cnfEx;
      }
    }
    applicationInfoTable = loadedTable;
  }

} // End-Of-Class
