/*
 * Configuration entry for one island: resource lists per category, the seeds icon, the tutorial
 * steps that gate magic dust, and the island type resolved from its id.
 */
package com.cm.gfarm.api.zoo.model.islands;

import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.tutorial.TutorStepType;

import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.lang.LangHelper;

public class IslandInfo extends AbstractIdEntity {
    static final ResourceType[] EMPTY_RESOURCES = new ResourceType[0];

    public ResourceType[] islandResources;
    public ResourceType[] keyResources;
    public ResourceType[] seedsResources;
    public String                   seedsIcon;
    public TutorStepType            magicDustVideoAdAfterTutorStep;
    public TutorStepType            dropMagicDustAfterTutorStep;
    
    IslandType       type;

    /**
     * Resolved lazily with IslandType.valueOf(id) and then cached, so the id must equal a constant
     * name such as island0. Any other id makes valueOf throw.
     */
    public IslandType getType() {
        if (type == null) {
            type = IslandType.valueOf(id);
        }
        return type;
    }
    
    /**
     * A null list becomes the shared zero-length array, so callers can iterate the result without
     * checking it.
     */
    public ResourceType[] getIslandResources(IslandResourceType resourceType) {
        switch (resourceType) {
            case RESOURCES:
                return LangHelper.nvl(islandResources, EMPTY_RESOURCES);
            case KEY:
                return LangHelper.nvl(keyResources, EMPTY_RESOURCES);
            case SEEDS:
                return LangHelper.nvl(seedsResources, EMPTY_RESOURCES);
        }
        return EMPTY_RESOURCES;
    }

}
