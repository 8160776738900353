package com.ibm.ive.jxe.builder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;

/**
 * This class is used to translate Operating System specific code
 * from UTF8 to the native character set
 */
public class ConvertUTF8ToNative {
  /**
     * This method converts a string from UTF8 to the native format
     * @param inputStringUTF8Format - This parameter represents the UTF8 characters to be converted
     * @return - The translated characters will be returned be in the native format
     */
public static String convertUTF8ToNative(String inputStringUTF8Format ) {
    String outputStringNativeFormat = "";
    String propertyValue = "a"; //$NON-NLS-1$

    try {
      // The line is wrapped as a property and read back through a properties bundle, which applies
      // property-file escape handling such as backslash u escapes.
      String tmpStringAsProperty = propertyValue + ": " + inputStringUTF8Format; //$NON-NLS-1$
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      DataOutputStream dos = new DataOutputStream(baos);
      // getBytes uses the platform default encoding.
      dos.write(tmpStringAsProperty.getBytes());
      ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
      PropertyResourceBundle prb = new PropertyResourceBundle(bais);
      // On failure the empty string is returned.
      outputStringNativeFormat = prb.getString(propertyValue);
    } catch( MissingResourceException e) {
      e.printStackTrace();
    } catch( IOException e) {
      e.printStackTrace();
    }
    return(outputStringNativeFormat);

  }
}
