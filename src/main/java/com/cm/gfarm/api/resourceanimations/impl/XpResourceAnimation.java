/*
 * Animates XP against the zoo's XP level progress, showing the progress within the current level.
 * When an animation is discarded, its amount is reported to the metrics. The flag keeps the value
 * change caused by that report from being passed to the base afterSet.
 */
package com.cm.gfarm.api.resourceanimations.impl;

import com.cm.gfarm.api.resourceanimations.ResourceModifiedView;
import com.cm.gfarm.api.resourceanimations.ResourceModifiedViewModel;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zooview.ResourceAnchor;

import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.LevelProgressLong;
import lorvario.util.lang.value.MLong;
import lorvario.util.lang.value.MLongHolder;

public class XpResourceAnimation extends ResourceTypeAnimation {

    /**
     * True only while discardAnimation calls xpAnimationFinished.
     */
    private boolean animatedValueInProgress = false;

    @Override
    public Object initResourceModifiedViewModel(HolderView<?> holder, int i, ResourceAnchor anchor, ResourceModifiedViewModel model) {
        model.resourceType = getResourceType();
        return getZoo().metrics.xpLevel;
    }

    @Override
    public MLongHolder getResourceAmountHolder() {
        return getZoo().metrics.xpLevel.valueAnimated;
    }

    @Override
    protected void updateVisualValue() {
        LevelProgressLong lp = getZoo().metrics.xpLevel;
        // Example: a level minimum of 100 and a progress value of 160 show 60.
        long min = lp.getProgressMinLong();
        long max = lp.getProgressValueLong();
        visualValue.setLong(max - min);
    }
    
    @Override
    public void afterSet(HolderView<MLong> view, MLong obj, MLong oldObj) {
        // Skipped during the finish report, since that change comes from the animation ending.
        if (!animatedValueInProgress)
            super.afterSet(view, obj, oldObj);
    }
    
    @Override
    public void discardAnimation(ResourceModifiedView view) {        
        animatedValueInProgress = true;
        ResourceModifiedViewModel model = view.getModel();
        int xpAmount = model.amount;
        
        // model.amount is this animation's XP, reported as finished before the base class discards
        // the view.
        getZoo().metrics.xpAnimationFinished(xpAmount);
        
        animatedValueInProgress = false;
        super.discardAnimation(view);
    }
    
    public Zoo getZoo() {
        // The model three levels up is the Zoo.
        return getModel().getModel().getModel();
    }

}
