/*
 * Plays a resource animation each time the request held in circusRequest is fulfilled by a
 * species. onBind subscribes this object to the zoo's unit manager events and onUnbind
 * unsubscribes it, so events arrive only while it is bound. A matching circusSpeciesFulfill event
 * pops a resource anchor, puts the fulfilled species info on a view model and starts the animation
 * at that anchor. If no anchor is left, nothing is shown.
 */
package com.cm.gfarm.api.resourceanimations.impl;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.cm.gfarm.api.resourceanimations.ResourceAnimation;
import com.cm.gfarm.api.resourceanimations.ResourceAnimationManager;
import com.cm.gfarm.api.resourceanimations.ResourceModifiedViewModel;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.circus.CircusRequest;
import com.cm.gfarm.api.zoo.model.circus.CircusSpeciesFulfill;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zooview.ResourceAnchor;

import lorvario.common.api.unit.model.UnitManager;
import lorvario.common.api.unit.model.UnitManagerEvent;
import lorvario.common.api.unit.model.UnitManagerEventListener;

public class CircusRequestFulfilledAnimation extends ResourceAnimation implements UnitManagerEventListener {
    public CircusRequest circusRequest;
    public Actor mainActor;

    @Override
    public void onBind(ResourceAnimationManager model) {
        super.onBind(model);
        Zoo zoo = model.getModel().getZoo();
        zoo.unitManager.addEventListener(this);
    }

    @Override
    public void onUnbind(ResourceAnimationManager model) {
        Zoo zoo = model.getModel().getZoo();
        zoo.unitManager.removeEventListener(this);
        super.onUnbind(model);
    }

    @Override
    public void unitManagerEvent(UnitManager notifier, UnitManagerEvent event) {
        ZooEventType type = event.getType();
        switch (type) {
        case circusSpeciesFulfill: {
            CircusSpeciesFulfill payload = event.getPayload();
            // Compared by reference on purpose. CircusRequest.equals matches any request with the
            // same type, rarity, species and genes, so equals could also react to a different
            // request with the same requirements.
            if (payload.request == circusRequest) {
                ResourceAnchor resourceAnchor = resourceAnchorManager.popResourceAnchor();
                if (resourceAnchor != null) {
                    ResourceModifiedViewModel modelForResourceAnimation = getModel().obtainModelForResourceAnimation(resourceAnchor);
                    modelForResourceAnimation.objectInfo = payload.speciesInfo;
                    startAnimation(modelForResourceAnimation, 1, resourceAnchor);
                }
            }
            break;
        }
        }
    }
}
