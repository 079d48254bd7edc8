/*
 * Shows the circus reward bubble while at least one pending circus reward is fulfilled, and hides
 * it otherwise. Binding registers for additions to and removals from the pending rewards. Each
 * such event re-runs syncRewardBubble, which compares the wanted state with the bubbles currently
 * shown.
 */
package com.cm.gfarm.api.zooview.impl.bubble;

import com.cm.gfarm.api.zoo.model.circus.CircusReward;
import com.cm.gfarm.api.zooview.impl.common.ZooUnitViewAdapter;

import lorvario.common.gdx.api.unitview.model.UnitView;
import lorvario.util.lang.registry.RegistryListener;
import lorvario.util.lang.registry.RegistryView;

public class CircusBubbleViewAdapter extends ZooUnitViewAdapter implements RegistryListener<CircusReward> {

    private String circusRewardBubbleId;

    @Override
    protected void onBind(UnitView model) {
        super.onBind(model);

        // Resolved once and kept across rebinds, because onUnbind leaves it set.
        if (circusRewardBubbleId == null) {
            circusRewardBubbleId = zoo.circus.info.circusRewardBubbleId;
        }

        zoo.circus.pendingRewards.addListener(this, true);
    }

    @Override
    protected void onUnbind(UnitView model) {
        zoo.circus.pendingRewards.removeListener(this);
        super.onUnbind(model);
    }

    @Override
    public void beforeAdd(RegistryView<CircusReward> registry, CircusReward element, int index) {
    }

    @Override
    public void afterAdd(RegistryView<CircusReward> registry, CircusReward element, int index) {
        syncRewardBubble();
    }

    @Override
    public void beforeRemove(RegistryView<CircusReward> registry, CircusReward element, int index) {
    }

    @Override
    public void afterRemove(RegistryView<CircusReward> registry, CircusReward element, int index) {
        syncRewardBubble();
    }

    /**
     * Updates are ignored, so a reward that becomes fulfilled in place changes nothing until a
     * reward is added or removed.
     */
    @Override
    public void afterUpdate(RegistryView<CircusReward> registry, CircusReward element, int index) {
    }
    
    private void syncRewardBubble() {

        boolean needToShowBubble = false;

        // A reward whose fulfilled value is null counts as unfulfilled; the scan stops at the
        // first fulfilled one.
        for (int i = zoo.circus.pendingRewards.size() - 1; i >= 0; i--) {
            CircusReward circusReward = zoo.circus.pendingRewards.get(i);
            if (circusReward.fulfilled.get() != null  &&  circusReward.fulfilled.get()) {
                needToShowBubble = true;
                break;
            }
        }

        boolean bubbleExists = false;
        // Shown bubbles are matched by id against the cached circus reward bubble id.
        for (BubbleRendererAdapter bubbleRendererAdapter : bubbleHelper.bubbles) {
            if (bubbleRendererAdapter.getModel().getId().equals(circusRewardBubbleId)) {
                bubbleExists = true;
                break;
            }
        }

        // Acts only when the wanted and actual states differ, so repeated events never add a
        // second bubble; rewards [unfulfilled, fulfilled] show it, and removing the fulfilled one
        // hides it.
        if (needToShowBubble) {
            if (!bubbleExists) {
                bubbleHelper.showBubble(circusRewardBubbleId, true);
            }
        } else {
            if (bubbleExists) {
                bubbleHelper.hideBubble(circusRewardBubbleId);
            }
        }
    }
}
