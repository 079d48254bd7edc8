/*
 * Contract for one missing-resource entry: its count and drawable name.
 */
package com.cm.gfarm.missingresource;

public interface MissingResourceItem{
    public int getNumMissingResources();
    public String getResourceDrawable();
}
