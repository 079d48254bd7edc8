/*
 * Resource holder animation that reports HINT as its resource type; LootboxInfoView registers it
 * against the hint notification view.
 */
package com.cm.gfarm.ui.components.easter.lootbox;

import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.resourceanimations.ResourceHolderAnimation;

public class HintResourceAnimation extends ResourceHolderAnimation{

    @Override
    public ResourceType getResourceType() {
        return ResourceType.HINT;
    }
}
