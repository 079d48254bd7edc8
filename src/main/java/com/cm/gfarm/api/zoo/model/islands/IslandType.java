/*
 * Lists the islands and pairs each with the IslandAdapter subclass that drives it and the player
 * view shown while it loads.
 */
package com.cm.gfarm.api.zoo.model.islands;

import com.cm.gfarm.api.player.model.PlayerView;
import com.cm.gfarm.api.zoo.model.islands.island0.Island0;
import com.cm.gfarm.api.zoo.model.islands.island1.Island1;

public enum IslandType {
    island0(Island0.class, PlayerView.IslandLoading),
    island1(Island1.class, PlayerView.IslandLoadingXmas);
    
    public final Class<? extends IslandAdapter> adapterType;
    public final PlayerView             loadingViewType;
    
    private IslandType(Class<? extends IslandAdapter> adapterType, PlayerView loadingViewType){
        this.adapterType = adapterType;
        this.loadingViewType = loadingViewType;
    }

    /**
     * Built from the constant name, so island1 gives islands/island1.
     */
    public String getTemplateLocation() {
        return "islands/" + name();
    }
    
}
