package com.cm.purchase.check;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Snapshot of permissions taken at construction; later grants or revocations are not seen.
 */
final class PermissionCheck {

    // --------------------------------------------------------------------------
    // variables
    // --------------------------------------------------------------------------
    
    /** The context. */
    private Context context;
    
    /** The is inet available. */
    private boolean isInetAvailable;
    
    /** The is ans available. */
    private boolean isAnsAvailable;
    
    /** The is biling available. */
    private boolean isBilingAvailable;

    // --------------------------------------------------------------------------
    // constructor
    // --------------------------------------------------------------------------
    
    /**
     * Builds the class that checks required permissions.
     *
     * @param context the android context
     */
    public PermissionCheck(Context context) {
        // The context must be non-null, since permissions are read right here.
        this.context = context;
        checkPermissions();
    }

    // --------------------------------------------------------------------------
    // privates
    // --------------------------------------------------------------------------
    
    /**
     * Check validity of permissions.
     */
    private void checkPermissions() {

        String packageName = context.getPackageName();
        PackageManager pm = context.getPackageManager();

        // Each flag is true only when the package manager reports PERMISSION_GRANTED for this
        // package.
        isInetAvailable = (pm.checkPermission("android.permission.INTERNET", packageName) == PackageManager.PERMISSION_GRANTED);
        isAnsAvailable = (pm.checkPermission("android.permission.ACCESS_NETWORK_STATE", packageName) == PackageManager.PERMISSION_GRANTED);
        // Google Play billing permission; checked like the two platform permissions above.
        isBilingAvailable = pm.checkPermission("com.android.vending.BILLING", packageName) == PackageManager.PERMISSION_GRANTED;
    }
    
    // --------------------------------------------------------------------------
    // API
    // --------------------------------------------------------------------------
    
    /**
     * Checks if is BILLING available.
     *
     * @return true, if is BILLING available
     */
    public final boolean isBilingAvailable() {
        return isBilingAvailable;
    }

    /**
     * Checks if is INTERNET available.
     *
     * @return true, if is INTERNET available
     */
    public final boolean isInetAvailable() {
        return isInetAvailable;
    }
    
    /**
     * Checks if is ACCESS_NETWORK_STATE available.
     *
     * @return true, if is ACCESS_NETWORK_STATE available
     */
    public final boolean isAnsAvailable() {
        return isAnsAvailable;
    }

}
