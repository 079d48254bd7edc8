/*
 * Declares a static exitApp entry point that receives an Android Context.
 */
package com.zenbevio.exit;

import android.content.Context;

public class AppExit {

    public static void exitApp(Context context)
    {
    }
}
