/*
 * Creates objects of classes named at runtime and turns any failure into null.
 */
package com.nordetix.layoutlib.manager;

import android.util.Log;

public class ReflectManager {

    /**
     * Creates an object of the named class with its no-argument constructor, or returns null.
     */
    public static Object getObject(String className) {
        if (className == null) {
            return null;
        }
        try {
            // A missing or abstract class, or an absent, non-public or throwing no-argument
            // constructor, all end in a logged null. Errors are not caught.
            return Class.forName(className).newInstance();
        } catch (Exception e) {
            Log.w("LAYOUTLIB", "cannot create " + className, e);
            return null;
        }
    }
}
