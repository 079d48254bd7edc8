/*
 * Island resource categories, each flagging whether zero amounts are shown; only SEEDS does.
 */
package com.cm.gfarm.api.zoo.model.islands;

public enum IslandResourceType {
    RESOURCES(false), KEY(false), SEEDS(true);

    public final boolean showZero;

    private IslandResourceType(boolean showZero) {
        this.showZero = showZero;
    }

}
