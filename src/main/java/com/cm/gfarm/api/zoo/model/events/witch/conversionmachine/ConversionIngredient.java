/*
 * Represents one required item of a conversion recipe. Its task info supplies the id, the required
 * count and the drawable, and ingredientsCollected tracks how many the player holds.
 */
package com.cm.gfarm.api.zoo.model.events.witch.conversionmachine;

import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.events.witch.WitchEventTaskInfo;
import com.cm.gfarm.missingresource.MissingResourceItem;

import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.IdAware;
import lorvario.util.lang.value.MIntHolder;

public class ConversionIngredient extends AbstractEntity implements MissingResourceItem, IdAware<String> {

    public ConversionGenerator generator;
    public WitchEventTaskInfo info;

    public MIntHolder ingredientsCollected = new MIntHolder(0);

    @Override
    public String getId() {
        return this.info.id;
    }

    /**
     * The amount may be negative, as when a conversion consumes ingredients. Each call fires a
     * collected event through the owning generator, so generator must be set first.
     */
    public void addIngredient(int amount) {
        ingredientsCollected.add(amount);
        generator.fireZooEvent(ZooEventType.witchConversionIngredientCollected, this);
    }

    @Override
    public int getNumMissingResources() {
        // Goes negative when more than needed is collected; for example, 5 required and 7
        // collected gives -2.
        return info.ingredientCount - ingredientsCollected.getInt();
    }

    @Override
    public String getResourceDrawable() {
        return info.resourceId;
    }

}
