/*
 * For saves at or below the V_5_4_7 code, forces the rate-us component to refresh sea species
 * settle rewards before start.
 */
package com.cm.gfarm.api.player.model.update;

import com.cm.gfarm.api.zoo.model.ZooVersion;

public class ZooUpdateZOO10014 extends ZooUpdate {

    @Override
    public boolean accept(int version, int versionCode) {
        return version <= ZooVersion.V_5_4_7.code();
    }

    @Override
    public boolean beforeStart() {
        zoo.rateUs.forceUpdateSeaSpeciesSettleRewards();
        return true;
    }
}
