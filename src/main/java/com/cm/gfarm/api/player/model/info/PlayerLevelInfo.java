/*
 * Extends a reward description with a level number and its xp. It stores a list of building ids as
 * hashes, which are turned back into ids through playerApi's building registry on first request.
 */
package com.cm.gfarm.api.player.model.info;

import com.cm.gfarm.api.player.PlayerApi;

import lorvario.util.lang.StringHelper;

public class PlayerLevelInfo extends GenericRewardInfo {
    public int level;
    public long xp;

    public transient PlayerApi playerApi;

    // building ids are stored as hashes and resolved lazily
    public int[] buildingsAddMaxHashes;
    String[] buildingsAddMaxIds;

    public String[] getBuildingsAddMax() {
        // Resolves only once and caches the ids; playerApi must be set before the first call
        // whenever hashes are present.
        if (buildingsAddMaxIds == null && buildingsAddMaxHashes != null) {
            buildingsAddMaxIds = playerApi.buildingApi.buildings.ids(buildingsAddMaxHashes);
        }
        return buildingsAddMaxIds;
    }

    public void setBuildingsAddMax(String[] buildingsAddMax) {
        buildingsAddMaxHashes = StringHelper.hashes(buildingsAddMax);
    }

}
