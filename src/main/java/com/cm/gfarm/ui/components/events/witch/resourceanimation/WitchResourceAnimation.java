/*
 * Turns witch-event collection events from the zoo into resource animations and chooses which icon
 * the HUD notification shows. While the class is bound to a ResourceAnimationManager, its listener
 * is registered with the zoo's event manager. Each handled event gets a ResourceAnchor from a
 * model position, a building or a popped free anchor. It then fills a ResourceModifiedViewModel
 * with a spine renderer, object info or image and passes it to startAnimation.
 * animateConversionResult offers the same flow for an Image the caller supplies.
 */
package com.cm.gfarm.ui.components.events.witch.resourceanimation;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cm.gfarm.api.resourceanimations.ResourceAnimationManager;
import com.cm.gfarm.api.resourceanimations.ResourceHolderAnimation;
import com.cm.gfarm.api.resourceanimations.ResourceModifiedViewModel;
import com.cm.gfarm.api.visitor.model.info.VisitorInfo;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.common.Bubble;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.events.witch.WitchTaskType;
import com.cm.gfarm.api.zoo.model.events.witch.conversionmachine.ConversionMachine;
import com.cm.gfarm.api.zoo.model.events.witch.tasks.s3.CollectKioskResources;
import com.cm.gfarm.api.zoo.model.events.witch.units.WitchRope;
import com.cm.gfarm.api.zoo.model.events.witch.units.WitchSpeciesResource;
import com.cm.gfarm.api.zooview.ResourceAnchor;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.api.zooview.model.info.BubbleInfo;
import com.cm.gfarm.ui.components.events.witch.WitchEventViewInfo;

import lorvario.common.gdx.api.spine.SpineClipRenderer;
import lorvario.common.gdx.api.spine.SpineClipSet;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Info;
import lorvario.util.lang.Callable;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.value.MLongHolder;

public class WitchResourceAnimation extends ResourceHolderAnimation {

    @Info
    public WitchEventViewInfo info;

    @Autowired
    public ZooViewApi         zooViewApi;

    /**
     * Kept as one final instance so that onUnbind removes exactly the listener onBind added.
     * Events are handled only when the main view is a WitchHudNotificationView, and event types
     * without a case here do nothing.
     */
    final Callable.CP<PayloadEvent> zooEventListener = new Callable.CP<PayloadEvent>() {

                                                   @Override
                                                   public void call(PayloadEvent event) {
                                                       if (mainView instanceof WitchHudNotificationView) {
                                                           WitchHudNotificationView view = (WitchHudNotificationView) mainView;
                                                           // The payload's class depends on this type, and each
                                                           // case casts getPayload() to the matching model
                                                           // class.
                                                           ZooEventType et = (ZooEventType) event.getType();
                                                           switch (et) {
                                                           case witchRopeCollected:
                                                               WitchRope witchRope = (WitchRope) event.getPayload();
                                                               Obj obj = witchRope.getObj();

                                                               // The animation starts from the centre of the rope
                                                               // object's bounds, in model coordinates.
                                                               ResourceAnchor anchor = resourceAnchorManager.obtainResourceAnchorFromModelPos(obj.bounds.getCenterX(), obj.bounds.getCenterY());
                                                               // The rope's Bubble component id selects the
                                                               // BubbleInfo whose spine clip flies to the HUD.
                                                               Bubble bubble = witchRope.get(Bubble.class);
                                                               BubbleInfo bi = zooViewApi.bubbleInfos.getById(bubble.id);
                                                               createAnimationForBubbleInfo(bi, anchor);
                                                               // The anchor is released right after the animation
                                                               // has been started from it.
                                                               resourceAnchorManager.releaseResourceAnchor(anchor);
                                                               // Rope, species and kiosk collections all show the
                                                               // sanctuary icon.
                                                               view.showSanctuary();
                                                               break;
                                                           case witchSpeciesResourceCollected:
                                                               WitchSpeciesResource speciesResource = (WitchSpeciesResource) event.getPayload();
                                                               obj = speciesResource.getObj();

                                                               anchor = resourceAnchorManager.obtainResourceAnchorFromModelPos(obj.bounds.getCenterX(), obj.bounds.getCenterY());
                                                               // If the habitat holding this unit has no adult
                                                               // species, the anchor's delay is set to 0.6;
                                                               // otherwise the delay stays as obtained.
                                                               if (speciesResource.task.findMyHabitat(speciesResource.getUnit()).getAdultSpeciesCount() == 0) {
                                                                   anchor.delay = 0.6f; 
                                                               }

                                                               // Unlike the rope case, the bubble is chosen by the
                                                               // task's resourceId rather than by a component of
                                                               // the collected unit.
                                                               bi = zooViewApi.bubbleInfos.getById(speciesResource.task.info.resourceId);
                                                               createAnimationForBubbleInfo(bi, anchor);
                                                               resourceAnchorManager.releaseResourceAnchor(anchor);
                                                               view.showSanctuary();
                                                               break;
                                                           case witchKioskResourceCollected:

                                                               CollectKioskResources task = (CollectKioskResources) event.getPayload();
                                                               // The animation starts from the building whose
                                                               // profit was collected, not from a model position.
                                                               anchor = resourceAnchorManager.obtainResourceAnchorFromBuilding(task.buildingProfitCollected.building);
                                                               // The local variable model shadows the inherited
                                                               // model field, which is why the zoo is reached
                                                               // through WitchResourceAnimation.this.model two
                                                               // lines below.
                                                               ResourceModifiedViewModel model = getModel().obtainModelForResourceAnimation(anchor);
                                                               model.startImmediately = true;
                                                               Zoo z = WitchResourceAnimation.this.model.getModel().getZoo();
                                                               SpineClipSet spineClipSet = zooViewApi.getSpineClipSet(info.resourceAnimationsSpineClipSet, info.resourceAnimationsAtlas);
                                                               // Two renderers are used: playBeforeMovement plays
                                                               // the fade-in once, and rawRenderer loops the idle
                                                               // clip. Both are scaled by
                                                               // info.kioskResourcesAnimationScale.
                                                               SpineClipRenderer r = model.playBeforeMovement = zooViewApi.spineApi.getSpineRenderer();
                                                               model.playBeforeMovement.postTransform.setToScale(info.kioskResourcesAnimationScale);

                                                               SpineClipRenderer r2 = zooViewApi.spineApi.getSpineRenderer();
                                                               model.rawRenderer = r2;
                                                               model.rawRenderer.postTransform.setToScale(info.kioskResourcesAnimationScale);

                                                               // Clip names are the task's resourceId plus a
                                                               // suffix, so an id of abc needs abc-fadeIn and
                                                               // abc-idle in the clip set. Both clips start at the
                                                               // zoo's current time.
                                                               r.player.play(z.time, spineClipSet.getClip(task.info.resourceId + "-fadeIn"));
                                                               r2.player.loop(z.time, spineClipSet.getClip(task.info.resourceId + "-idle"));
                                                               // The amount here is
                                                               // task.buildingResourcesCollected, whereas the other
                                                               // cases pass 1.
                                                               startAnimation(model, task.buildingResourcesCollected, anchor);
                                                               resourceAnchorManager.releaseResourceAnchor(anchor);
                                                               view.showSanctuary();
                                                               break;
                                                           case witchConversionCollected:

                                                               ConversionMachine conversionMachine = (ConversionMachine) event.getPayload();
                                                               // Only the icon changes and no animation starts. The
                                                               // result's task type decides the icon:
                                                               // createBatteries shows the beaver, and any other
                                                               // type shows the broken chariot.
                                                               WitchTaskType type = conversionMachine.result.get().info.type;
                                                               if (type == WitchTaskType.createBatteries) {
                                                                   view.showBeaver();
                                                               } else {
                                                                   view.showBrokenChariot();
                                                               }

                                                               break;
                                                           case eventRewardVisitorUnlocked:
                                                               VisitorInfo v = (VisitorInfo) event.getPayload();
                                                               view.showZoo();
                                                               anchor = resourceAnchorManager.popResourceAnchor();
                                                               // without a free anchor (no touch made one) no animation starts, as in WitchCatsResourceAnimation
                                                               if (anchor == null) {
                                                                   break;
                                                               }
                                                               // Both anchor axes take the visitor's scaleZoo.
                                                               anchor.scaleX = v.scaleZoo;
                                                               anchor.scaleY = v.scaleZoo;
                                                               ResourceModifiedViewModel m = getModel().obtainModelForResourceAnimation(anchor);
                                                               // The visitor info is what gets drawn, instead of a
                                                               // renderer or an image.
                                                               m.objectInfo = v;
                                                               startAnimation(m, 1, anchor);
                                                               break;
                                                           }
                                                       }
                                                   }
                                               };

    /**
     * The listener is added to the zoo reached through the manager being bound, after the base
     * binding has run.
     */
    @Override
    public void onBind(ResourceAnimationManager model2) {
        super.onBind(model2);
        Zoo zoo = model2.getModel().getZoo();
        zoo.getEventManager().addListener(zooEventListener);
    }

    @Override
    public void onUnbind(ResourceAnimationManager model2) {
        Zoo zoo = model2.getModel().getZoo();
        // The listener is removed from the same zoo before super.onUnbind, in the reverse order of
        // onBind.
        zoo.getEventManager().removeListener(zooEventListener);
        super.onUnbind(model2);
    }

    /**
     * Obtains a view model for the anchor and loops the BubbleInfo's idle clip from its spine set
     * at the zoo's current time. It scales the renderer by bi.scale and starts the animation with
     * amount 1. The caller keeps the anchor and releases it afterwards.
     */
    void createAnimationForBubbleInfo(BubbleInfo bi, ResourceAnchor anchor) {
        ResourceModifiedViewModel m = getModel().obtainModelForResourceAnimation(anchor);
        // The clip set is looked up by the bubble's spine name, and the clip by its idle name.
        SpineClipSet spineClipSet = zooViewApi.getBubbleSpineClipSet(bi.spine);
        SpineClipRenderer r = zooViewApi.spineApi.getSpineRenderer();
        Zoo zoo = this.model.getModel().getZoo();
        r.player.loop(zoo.time, spineClipSet.getClip(bi.idle));
        r.postTransform.setToScale(bi.scale);
        m.rawRenderer = r;
        startAnimation(m, 1, anchor);
    }

    /**
     * Animates an existing Image from its on-screen position. The anchor comes from the actor, its
     * horizontal scale is set to 1, and the image itself is carried as rawImage with amount 1.
     */
    public void animateConversionResult(Image image) {
        ResourceAnchor anchor = resourceAnchorManager.obtainResourceAnchorFromActor(image);
        anchor.scaleX = 1.0f;
        ResourceModifiedViewModel model = getModel().obtainModelForResourceAnimation(anchor);
        model.startImmediately = true;
        model.rawImage = image;
        startAnimation(model, 1, anchor);
        // The anchor is released once the animation has been started.
        resourceAnchorManager.releaseResourceAnchor(anchor);
    }

    /**
     * Both overrides return null; every animation in this class is started directly through
     * startAnimation.
     */
    @Override
    public MLongHolder getResourceAmountHolder() {
        return null;
    }

    @Override
    public Object initResourceModifiedViewModel(HolderView<?> modifiedView, int value, ResourceAnchor r, ResourceModifiedViewModel m) {
        return null;
    }
}
