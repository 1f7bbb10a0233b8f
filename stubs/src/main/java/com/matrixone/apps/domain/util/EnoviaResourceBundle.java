/*
 * Stand-in for the host framework's string resources: the classpath properties "<bundle>.properties"
 * and their locale variants ("<bundle>_<language>.properties", ...). A key found in none is answered
 * with the key itself.
 */
package com.matrixone.apps.domain.util;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import matrix.db.Context;

public class EnoviaResourceBundle {
    public static String getProperty(Context c, String bundleName, Locale locale, String key) {
        try {
            return ResourceBundle.getBundle(bundleName, locale == null ? Locale.ROOT : locale,
                    ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES)).getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }
}
