/*
 * Single missing-resource entry for pearls: it reports the missing count and names the pearl
 * currency drawable for display.
 */
package com.cm.gfarm.missingresource;

public class MissingPearlItem implements MissingResourceItem {
    
    public final int missingPearls;
    
    public MissingPearlItem(int missingPearls) {
        this.missingPearls = missingPearls;
    }

    @Override
    public int getNumMissingResources() {
        return missingPearls;
    }

    @Override
    public String getResourceDrawable() {
        return "hudCurrencyPearl";
    }
}
