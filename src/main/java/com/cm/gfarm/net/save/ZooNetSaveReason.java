/*
 * Reasons for a zoo save; the name is sent with each save request.
 */
package com.cm.gfarm.net.save;

public enum ZooNetSaveReason {

    islandBuildingUpgrade,
    islandKeyResourceHarvest,
    islandQuestCompleted,
    islandSeedsDrop,
    islandTutorStepComplete,

    levelUp,
    mergeAction(true),
    purchase,
    saveAction(true),
    statusUp,
    timer,
    zooOpen;
    
    /**
     * When true, saveToServer skips the auto-save permission check.
     */
    public final boolean userAction;

    private ZooNetSaveReason() {
        this.userAction = false;
    }

    private ZooNetSaveReason(boolean userAction) {
        this.userAction = userAction;
    }
}
