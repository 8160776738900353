/*
 * Keeps the class name, method name, offset and signatures of one selected method and formats them
 * for display. It is filled either from a JxeMethod or from an offset alone, with placeholder
 * names taken from the message bundle. displayString and toString give the full class name, while
 * shortDisplayString drops the package. The private signature helper turns a raw descriptor into a
 * comma-separated list of Java type names.
 */
package com.ibm.ive.analyzer.methodtraceprocessing;

import com.ibm.ive.analyzer.jxe.JxeMethod;

import java.io.Serializable;

/**
 * used to encapsulate a selected method.
 */
public class TracedMethod implements Serializable {
    public int offset;

    public String className;
    public String methodName;
    public String signature;
    public String rawSignature;

    public TracedMethod() {
    }

    /**
     * Used when only the offset is known: the names come from the message bundle and both
     * signatures are empty, so display strings end right after the method name.
     */
    public TracedMethod(int offset) {
        this.offset = offset;
        className = AnalyzerPluginMessages.getString("____1"); //$NON-NLS-1$
        methodName = AnalyzerPluginMessages.getString("____2"); //$NON-NLS-1$
        rawSignature = ""; //$NON-NLS-1$
        signature = ""; //$NON-NLS-1$
    }

    /**
     * A null method leaves every field at its default: offset 0 and null strings.
     */
    public TracedMethod(JxeMethod method) {
        if (method == null)
            return;

        className = method.getClassName();
        methodName = method.getMethodName();
        signature = method.getFormattedSignature();
        rawSignature = method.getRawSignature();
        offset = method.offset;
    }

    public String displayString() {
        StringBuffer full = new StringBuffer();

        full.append(className);
        full.append("."); //$NON-NLS-1$
        full.append(methodName);
        full.append(signature);

        return full.toString();
    }

    /**
     * Reads the descriptor one type at a time. Leading '[' characters count array dimensions, a
     * single letter names a primitive, and 'L' up to ';' names a class that is shortened to its
     * simple name. For example, "[ILjava/lang/String;" gives "int[],String". If the text ends
     * right after '[', or an 'L' type has no ';', the raw signature is returned unchanged. An
     * unknown letter gives "???".
     */
    private String fixUpSignature(String rawSignature) {
        String returnValue = ""; //$NON-NLS-1$

        char[] chars = rawSignature.toCharArray();
        int index = 0;
        
        signatureLoop: while (index < chars.length) {
            
               // java allows unlimited [][] arrays
                   int numArrays = 0;
                   while( '[' == chars[index] ) {
                       numArrays++;
                       if( ++index >= chars.length) {
                           return rawSignature;
                       }
                   }
                   switch (chars[index++]) {
                       case 'B' : returnValue += "byte"; //$NON-NLS-1$
                                  break;
                       case 'Z' : returnValue += "boolean"; //$NON-NLS-1$
                                  break;
                       case 'C' : returnValue += "char"; //$NON-NLS-1$
                                  break;
                       case 'S' : returnValue += "short"; //$NON-NLS-1$
                                  break;
                       case 'I' : returnValue += "int"; //$NON-NLS-1$
                                  break;
                       case 'F' : returnValue += "float"; //$NON-NLS-1$
                                  break;
                       case 'J' : returnValue += "long"; //$NON-NLS-1$
                                  break;
                       case 'D' : returnValue += "double"; //$NON-NLS-1$
                                  break;
                       case 'V' : returnValue += "void"; //$NON-NLS-1$
                                  break;
                       case 'L' : int periodIndex = index;
                                  while ( ';' != chars[periodIndex]) {
                                    if (++periodIndex >= chars.length)
                                        return rawSignature;
                                  }
                                  // Index points just past the 'L', so the substring is the class
                                  // path without the marker or the ';'.
                                  returnValue += shortClassName(rawSignature.substring(index, periodIndex));
                                  index = periodIndex + 1;
                                  break;
                       default  : returnValue += "???"; //$NON-NLS-1$
                       }
                       while (numArrays-- > 0) {
                           returnValue += "[]"; //$NON-NLS-1$
                       }
                       // A comma goes only between types, never after the last one.
                       if (index < chars.length) {
                           returnValue += ","; //$NON-NLS-1$
                       }
            }

        return returnValue;
    }

    /**
     * Slashes become dots before the search, so both "java/lang/String" and "java.lang.String"
     * give "String"; a name with no separator comes back whole.
     */
    private static String shortClassName(String className) {
        className = className.replace('/', '.');
        int pos = className.lastIndexOf('.');
        if (-1 == pos)
            return className;

        return className.substring(++pos, className.length());
    }

    public String shortDisplayString() {
        StringBuffer full = new StringBuffer();
        full.append(shortClassName(className));
        full.append("."); //$NON-NLS-1$
        full.append(methodName);
        full.append(signature); 
        return full.toString();
    }

    /**
     * Same text as displayString, but prefixed with a label from the message bundle.
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(AnalyzerPluginMessages.getString("TraceMethod___20")); //$NON-NLS-1$
        buffer.append(className);
        buffer.append("."); //$NON-NLS-1$
        buffer.append(methodName);
        buffer.append(signature);
        return buffer.toString();
    }
}
