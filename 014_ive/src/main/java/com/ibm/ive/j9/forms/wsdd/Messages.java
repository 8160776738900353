package com.ibm.ive.j9.forms.wsdd;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
    private static final String BUNDLE_NAME= "com.ibm.ive.j9.J9Resources"; //$NON-NLS-1$

    private static final ResourceBundle RESOURCE_BUNDLE= ResourceBundle.getBundle(BUNDLE_NAME);

    private Messages() {
        //Do nothing
    }

    /**
     * Returns the resource string for the given key.
     * The key enclosed in '!' is returned where no String exists.
     */
    public static String getString(String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            return '!' + key + '!';
        }
    }
}
