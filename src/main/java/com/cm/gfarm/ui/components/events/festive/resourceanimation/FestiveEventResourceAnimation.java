/*
 * Animates festive rewards flying to a resource holder, in response to zoo events from the zoo's
 * event manager. For a collected festive object, the flight starts at the centre of the object's
 * model bounds and copies the object's look. The first heart or static adapter on its unit view
 * decides which renderer to use. For purchases and ad rewards, it pops a free anchor and animates
 * a randomly picked festive object along a randomized curve. Each path builds a SpineClipRenderer,
 * stores it as the view model's raw renderer and calls startAnimation with the point count.
 */
package com.cm.gfarm.ui.components.events.festive.resourceanimation;

import com.cm.gfarm.api.resourceanimations.ResourceHolderAnimation;
import com.cm.gfarm.api.resourceanimations.ResourceModifiedViewModel;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.flyingobjects.FlyingObject;
import com.cm.gfarm.api.zoo.model.common.flyingobjects.FlyingObjectInfo;
import com.cm.gfarm.api.zoo.model.events.festive.FestiveEvent;
import com.cm.gfarm.api.zoo.model.events.festive.obj.FestiveEventObjInfo;
import com.cm.gfarm.api.zooview.ResourceAnchor;
import com.cm.gfarm.api.zooview.impl.flying.FlyingObjectClips;
import com.cm.gfarm.api.zooview.impl.valentine.FestiveStaticObjAdapter;
import com.cm.gfarm.api.zooview.impl.valentine.ValentineHeartViewAdapter;

import lorvario.common.gdx.api.spine.SpineClipRenderer;
import lorvario.common.gdx.api.unitview.model.UnitView;
import lorvario.common.gdx.api.unitview.model.UnitViewAdapter;
import lorvario.context.annotations.Bean;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodEvents;
import lorvario.util.lang.event.PayloadEvent;

@Bean
public class FestiveEventResourceAnimation extends ResourceHolderAnimation {

    @BindMethodEvents(@Bind("zoo.eventManager"))
    public void onZooEvent(PayloadEvent event) {
        ZooEventType type = event.getType();
        switch (type) {
            case festiveEventObjCollected: {
                FlyingObject flyingObj = event.getPayload();
                Obj obj = flyingObj.get(Obj.class);
                ResourceAnchor anchor = resourceAnchorManager.obtainResourceAnchorFromModelPos(obj.bounds.getCenterX(), obj.bounds.getCenterY());
                ResourceModifiedViewModel modifiedViewModel = getModel().obtainModelForResourceAnimation(anchor);
                UnitView view = model.getModel().unitViewManager.findView(flyingObj.getUnit());
                // Without a unit view there is no adapter to copy the look from, so no animation
                // starts.
                if (view == null) {
                    break;
                }
                // Adapters are checked in list order and the first heart or static adapter wins.
                // If neither type is present, nothing is animated.
                for (UnitViewAdapter adapter : view.adapters) {
                    if (adapter instanceof ValentineHeartViewAdapter) {
                        animateFestiveFlyingObject(((ValentineHeartViewAdapter) adapter), anchor, flyingObj.getInfo(), modifiedViewModel);
                        return;
                    }
                    if (adapter instanceof FestiveStaticObjAdapter) {
                        animateFestiveStaticObject((FestiveStaticObjAdapter) adapter, anchor, flyingObj.getInfo(), modifiedViewModel);
                        return;
                    }

                }
                break;
            }
            case festiveEventObjPurchase:
            case festiveEventObjAdReward: {
                FestiveEvent event1 = (FestiveEvent) event.getPayload();
                // Only animated while the event has a stage, since purchase points are read from
                // that stage.
                if (event1.stage.isNotNull()) {
                    ResourceAnchor anchor = resourceAnchorManager.popResourceAnchor();
                    anchor.underneath = true;
                    anchor.delay = 0.05f;
                    // Purchases animate the stage's purchasedObjCount points, and ad rewards
                    // animate the event's ad object count.
                    int toPoints = type == ZooEventType.festiveEventObjPurchase ?//
                            event1.stage.get().stageInfo.purchasedObjCount : //
                            event1.getAdObjCount();

                    ResourceModifiedViewModel modifiedViewModel = getModel().obtainModelForResourceAnimation(anchor);
                    // The heart art comes from a festive object chosen at random by index from
                    // festiveEventObjs.
                    modifiedViewModel.rawRenderer = animateValentineHeart(event1.festiveEventObjs.getByIndex(getModel().getModel().getZoo().getRandomizer()
                            .randomInt(event1.festiveEventObjs.size())));
                    // These flights move 1.35 times as fast as getSpeed(1) alone.
                    modifiedViewModel.speed = getSpeed(1) * 1.35f;
                    // Both curvature values are randomized. If the rolls are 300 each, the first
                    // becomes 300 - 500 = -200 and the second becomes -200 - 300 = -500.
                    startAnimation(modifiedViewModel, toPoints, anchor).setCustomCurvature(getModel().getModel().getZoo().getRandomizer().randomFloat(1000f) - 500f,
                            -200f - getModel().getModel().getZoo().getRandomizer().randomFloat(1000f));

                }
                break;
            }
        }
    }

    /**
     * Loops the fly clip from the zoo's current time, or the clip set's first clip when there is
     * no fly clip. The info's skin is applied only when it is set, and the renderer is scaled by
     * the info's scaleZoo.
     */
    private SpineClipRenderer animateValentineHeart(FlyingObjectInfo info) {
        FlyingObjectClips flyingObjectClips = model.zooViewApi.getFlyingObjectClips(info);
        SpineClipRenderer clipRenderer = model.zooViewApi.spineApi.getSpineRenderer();
        clipRenderer.clipSet = flyingObjectClips.clipSet;
        Zoo zoo = model.getModel().getZoo();
        clipRenderer.player.loop(//
                zoo.time, //
                flyingObjectClips.fly != null ? flyingObjectClips.fly : flyingObjectClips.clipSet.getFirstClip() //
        );
        if (info.spineSkin != null) {
            clipRenderer.spinePlayer.state.setSkin(info.spineSkin);
        }
        clipRenderer.postTransform.setToScale(info.scaleZoo);
        return clipRenderer;
    }

    /**
     * Unlike the heart path, no clip set is assigned here. It loops the adapter's own clip, scaled
     * by the decor's festive info.
     */
    private SpineClipRenderer animateStaticObj(FestiveStaticObjAdapter adapter) {
        SpineClipRenderer clipRenderer = model.zooViewApi.spineApi.getSpineRenderer();
        Zoo zoo = model.getModel().getZoo();
        clipRenderer.player.loop(//
                zoo.time, //
                adapter.getClip() //
        );
        clipRenderer.postTransform.setToScale(adapter.decor.festiveInfo.scaleZoo);
        return clipRenderer;
    }

    private void animateFestiveStaticObject(FestiveStaticObjAdapter adapter, ResourceAnchor anchor, FlyingObjectInfo info, ResourceModifiedViewModel modifiedViewModel) {
        modifiedViewModel.rawRenderer = animateStaticObj(adapter);
        // heartPoints is read by casting the info to FestiveEventObjInfo, so a collected object
        // must carry that info type.
        startAnimation(modifiedViewModel, ((FestiveEventObjInfo) info).heartPoints, anchor);
    }

    private void animateFestiveFlyingObject(ValentineHeartViewAdapter adapter, ResourceAnchor anchor, FlyingObjectInfo info, ResourceModifiedViewModel modifiedViewModel) {
        SpineClipRenderer clipRenderer = animateValentineHeart(info);
        // A negative X scale on the on-screen heart's renderer means it is mirrored, so the new
        // renderer is flipped to match.
        boolean flip = adapter.clipRenderer.postTransform.getScaleX() < 0;
        if (flip) {
            clipRenderer.flipHorizontal();
        }
        modifiedViewModel.rawRenderer = clipRenderer;
        startAnimation(modifiedViewModel, ((FestiveEventObjInfo) info).heartPoints, anchor);
    }
}
