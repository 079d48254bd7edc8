/*
 * Plays the collect animation for babies in nursery cradles. On bind it takes the zoo's nursery
 * and listens to its cradle registry. afterAdd then listens to each added cradle's count, and
 * beforeRemove drops that listener again. Unbind removes all of these listeners before it clears
 * the nursery. When a count rises, initResourceModifiedViewModel finds the cradle that owns the
 * holder and starts a looping Spine clip of the baby species. It scales the anchor by that
 * species' placement and returns the nursery.
 */
package com.cm.gfarm.api.resourceanimations.impl;

import com.cm.gfarm.api.resourceanimations.ResourceAnimationManager;
import com.cm.gfarm.api.resourceanimations.ResourceHolderAnimation;
import com.cm.gfarm.api.resourceanimations.ResourceModifiedViewModel;
import com.cm.gfarm.api.species.SpeciesApi;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.nursery.Cradle;
import com.cm.gfarm.api.zoo.model.nursery.Nursery;
import com.cm.gfarm.api.zooview.ResourceAnchor;
import com.cm.gfarm.api.zooview.SpeciesClipSet;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.api.zooview.model.ZooView;

import lorvario.common.gdx.api.spine.SpineClipPlayer;
import lorvario.common.gdx.api.spine.SpineClipRenderer;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.registry.RegistryListener;
import lorvario.util.lang.registry.RegistryView;
import lorvario.util.lang.value.MIntHolder;

public class NurseryResourceAnimation extends ResourceHolderAnimation implements RegistryListener<Cradle> {

    public Nursery nursery;

    @Autowired
    public SpeciesApi speciesApi;

    @Autowired
    public ZooViewApi zooViewApi;

    /**
     * No single amount holder exists here, because the watched amounts are the count holders of
     * the cradles, registered in afterAdd.
     */
    @Override
    public MIntHolder getResourceAmountHolder() {
        return null;
    }

    @Override
    public void onBind(ResourceAnimationManager model) {
        super.onBind(model);
        Zoo zoo=model.getModel().getZoo();
        nursery = zoo.nursery;
        nursery.cradles.addListener(this, true);
    }

    @Override
    public void onUnbind(ResourceAnimationManager model) {
        // Removes the registry listener first and then the count listener of each cradle, so no
        // callback reaches this object after nursery is set to null below.
        nursery.cradles.removeListener(this);
        for(Cradle cradle : nursery.cradles) {
            cradle.count.removeListener(this);
        }
        nursery = null;
        super.onUnbind(model);
    }

    @Override
    public Object initResourceModifiedViewModel(HolderView<?> amountHolder, int amount, ResourceAnchor resourceAnchor, ResourceModifiedViewModel modelForResourceAnimation) {
        // Finds the cradle whose count holder is the changed holder, compared by identity. Only
        // increases are animated, so a decrease, a zero amount or a holder owned by no cradle
        // returns null.
        for (int i = 0; i < nursery.cradles.size(); i++) {
            Cradle cradle = nursery.cradles.get(i);
            if(cradle.count == amountHolder && amount > 0) {
                Zoo zoo = model.getModel().getZoo();
                SpeciesClipSet speciesClips = zooViewApi.getBabySpeciesClips(cradle.ls.info);
                // Loops the species' main clip from the zoo's current time on the shared Spine
                // renderer, and that renderer is later handed to the view model as its raw
                // renderer.
                SpineClipRenderer spineClipRenderer = zooViewApi.spineApi.getSpineRenderer();
                ((SpineClipPlayer) spineClipRenderer.player).loop(zoo.time, speciesClips.mainClip);

                // Selects this species in the placements so that the ms read in
                // applyBabySpeciesPlacementScale is its own; this must come before the scale
                // lines.
                speciesApi.getSpeciesPlacements().selectSpecies(cradle.ls.info.id);

                // Both the current and the target scales are mapped, so the anchor starts and ends
                // at the same placement size.
                resourceAnchor.scaleX = applyBabySpeciesPlacementScale(resourceAnchor.scaleX);
                resourceAnchor.scaleY = applyBabySpeciesPlacementScale(resourceAnchor.scaleY);
                resourceAnchor.targetScaleX = applyBabySpeciesPlacementScale(resourceAnchor.targetScaleX);
                resourceAnchor.targetScaleY = applyBabySpeciesPlacementScale(resourceAnchor.targetScaleY);

                modelForResourceAnimation.rawRenderer = spineClipRenderer;

                // Returns the nursery as the result for a matched cradle.
                return nursery;
            }
        }
        return null;
    }

    @Override
    public float getSpeed(int amount) {
        // Increases move at the zoo view info's babySpeciesCollectSpeed, while zero or negative
        // amounts use the parent's speed.
        return amount > 0 ? ((ZooView)getModel().getModel()).info.babySpeciesCollectSpeed : super.getSpeed(amount);
    }

    @Override
    public void beforeAdd(RegistryView<Cradle> registry, Cradle element, int index) {}

    @Override
    public void afterAdd(RegistryView<Cradle> registry, Cradle element, int index) {
        // Watches each new cradle's count so that its changes reach this animation.
        element.count.addListener(this);
    }

    @Override
    public void beforeRemove(RegistryView<Cradle> registry, Cradle element, int index) {
        // Drops the count listener before the cradle leaves the registry, matching afterAdd.
        element.count.removeListener(this);
    }

    @Override
    public void afterRemove(RegistryView<Cradle> registry, Cradle element, int index) {}

    @Override
    public void afterUpdate(RegistryView<Cradle> registry, Cradle element, int index) {}
    
    /**
     * Replaces the scales 0 and 1 with the selected species' placement scale ms, and -1 with its
     * negative, and lets any other value pass. For example, with ms 0.8, 1 becomes 0.8, -1 becomes
     * -0.8 and 2 stays 2.
     */
    private float applyBabySpeciesPlacementScale(float originalScale) {
        if (originalScale == 0 || originalScale == 1) {
            //Placement scale will be used
            originalScale = speciesApi.getSpeciesPlacements().ms;
        } else if (originalScale == -1) {
            //Mirrored placement scale
            originalScale = -speciesApi.getSpeciesPlacements().ms;
        }
        return originalScale;
    }
}
