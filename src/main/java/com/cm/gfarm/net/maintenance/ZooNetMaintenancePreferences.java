/*
 * Persisted maintenance window bounds and last check time, in epoch milliseconds; 0 means none.
 */
package com.cm.gfarm.net.maintenance;

import lorvario.util.lang.AbstractPrefs;

public class ZooNetMaintenancePreferences extends AbstractPrefs {

    public long maintenanceBegin;

    public long maintenanceEnd;

    public long maintenanceCheckTime;
}
