/*
 * Routes purchase-check log messages to android.util.Log when Android system classes load, and to
 * Apache Commons Logging otherwise. The choice is made once, in the static initializer. If neither
 * is available, messages are silently dropped.
 */
package com.cm.purchase.check;

import android.util.Log;

import org.apache.commons.logging.LogFactory;

public final class Logger {

    private static Object logger = null;
    
    private static boolean useInternalDebug = false;
    
    private static boolean useAndroidLog = false;
    
    static {
        // use android.util.Log only when android.os.SystemProperties can be loaded
        try {
            // Loading android.os.SystemProperties is used as the test for running on Android. Any
            // load or link failure leaves useAndroidLog false.
            Class<?> clz = Class.forName("android.os.SystemProperties");
            useAndroidLog = (clz != null) ? true : false;
        } catch (ClassNotFoundException e) {
        } catch (ExceptionInInitializerError err0) {
        } catch (LinkageError err1) {
        }
        
        // apache commons logging as fallback
        try {
            // Any Throwable here is swallowed and leaves logger null. The non-Android branches
            // below then log nothing.
            logger = LogFactory.getLog("[PurchaseCheck] ");
        } catch (Throwable t) {
        }
    }

    public static void logInternal(String string) {
        // logInternal writes only while useInternalDebug is true. It starts false, and nothing in
        // this class sets it.
        if (useInternalDebug) {
            if (useAndroidLog) {
                // On Android the prefix is passed as the tag. On the Commons path it is prepended
                // to the message text instead.
                Log.d("[PurchaseCheck] ", string);
            } else {
                if (logger != null)  {
                    ((org.apache.commons.logging.Log)logger).debug("[PurchaseCheck] " + string);
                }
            }
        }
    }

    public static void logDebug(String string) {
        if (useAndroidLog) {
            Log.d("[PurchaseCheck] ", string);
        } else {
            if (logger != null)  {
                ((org.apache.commons.logging.Log)logger).debug("[PurchaseCheck] " + string);
            }
        }
    }

    public static void logError(String string) {
        if (useAndroidLog) {
            Log.e("[PurchaseCheck] ", string);
        } else {
            if (logger != null)  {
                ((org.apache.commons.logging.Log)logger).error("[PurchaseCheck] " + string);
            }
        }
    }

    public static void logWarn(String string) {
        if (useAndroidLog) {
            Log.w("[PurchaseCheck] ", string);
        } else {
            if (logger != null)  {
                ((org.apache.commons.logging.Log)logger).warn("[PurchaseCheck] " + string);
            }
        }
    }

    public static void logWarn(String string, Throwable exc) {
        if (useAndroidLog) {
            Log.w("[PurchaseCheck] ", string, exc);
        } else {
            if (logger != null)  {
                ((org.apache.commons.logging.Log)logger).warn("[PurchaseCheck] " + string, exc);
            }
        }
    }
   
}
