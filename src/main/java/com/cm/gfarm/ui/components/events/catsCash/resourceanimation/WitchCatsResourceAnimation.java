/*
 * Resource animation for the cats event that plays when a reward visitor is unlocked; it holds no
 * amount holder and builds no per-holder view model. While bound, it listens to the zoo's event
 * manager. On an unlock it switches the main view to its zoo icon, takes a free resource anchor,
 * scales that anchor by the visitor's scaleZoo and starts a one-item animation that carries the
 * visitor info.
 */
package com.cm.gfarm.ui.components.events.catsCash.resourceanimation;

import com.cm.gfarm.api.resourceanimations.ResourceAnimationManager;
import com.cm.gfarm.api.resourceanimations.ResourceHolderAnimation;
import com.cm.gfarm.api.resourceanimations.ResourceModifiedViewModel;
import com.cm.gfarm.api.visitor.model.info.VisitorInfo;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zooview.ResourceAnchor;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.events.witch.WitchEventViewInfo;

import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Info;
import lorvario.util.lang.Callable;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.value.MLongHolder;

public class WitchCatsResourceAnimation extends ResourceHolderAnimation {


    @Autowired
    public ZooViewApi zooViewApi;

    @Info
    public WitchEventViewInfo info;


    @Override
    public MLongHolder getResourceAmountHolder() {
        return null;
    }

    @Override
    public void onBind(ResourceAnimationManager model) {
        super.onBind(model);

        model.getModel().getZoo().getEventManager().addListener(zooEventListener);
    }

    @Override
    public void onUnbind(ResourceAnimationManager model) {
        model.getModel().getZoo().getEventManager().removeListener(zooEventListener);
        super.onUnbind(model);
    }

    @Override
    public Object initResourceModifiedViewModel(HolderView<?> holder, int index, ResourceAnchor anchor, ResourceModifiedViewModel viewModel) {
        return null;
    }


    /**
     * Kept in a final field, so the same instance is added in onBind and removed in onUnbind.
     */
    final Callable.CP<PayloadEvent> zooEventListener = new Callable.CP<PayloadEvent>() {
        @Override
        public void call(PayloadEvent param) {
            ZooEventType type = param.getType();
            switch (type){
                case eventRewardVisitorUnlocked:
                    VisitorInfo visitorInfo = param.getPayload();
                    // The icon switch happens before the anchor check, so it runs even when no
                    // animation follows.
                    if(mainView instanceof WitchHudCatsView) {
                        ((WitchHudCatsView) mainView).showZoo();
                    }
                    ResourceAnchor anchor = resourceAnchorManager.popResourceAnchor();
                    // without a free anchor (no touch made one) no animation starts, as in ResourceHolderAnimation
                    if (anchor == null) {
                        break;
                    }
                    // The anchor takes the visitor's scaleZoo on both axes. objectInfo tells the
                    // animation view model which visitor to show, and the amount passed to
                    // startAnimation is 1.
                    anchor.scaleX = visitorInfo.scaleZoo;
                    anchor.scaleY = visitorInfo.scaleZoo;
                    ResourceModifiedViewModel resourceModifiedViewModel = getModel().obtainModelForResourceAnimation(anchor);
                    resourceModifiedViewModel.objectInfo = visitorInfo;
                    startAnimation(resourceModifiedViewModel, 1, anchor);
                break;
            }
        }
    };

}
