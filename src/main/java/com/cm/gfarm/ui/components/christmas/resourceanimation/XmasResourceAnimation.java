/*
 * Turns Christmas zoo events into flying resource animations. A wish purchase launches one flight
 * from a popped anchor, showing a randomly chosen wish kind. A collected wish launches one flight
 * from the centre of the wish object, mirrored the way that wish is drawn. Both cases build a
 * spine renderer that loops the wish's first flying clip with its skin and zoo scale, then pass it
 * to startAnimation with the point amount. Event types other than these two are ignored.
 */
package com.cm.gfarm.ui.components.christmas.resourceanimation;

import com.cm.gfarm.api.resourceanimations.ResourceHolderAnimation;
import com.cm.gfarm.api.resourceanimations.ResourceModifiedViewModel;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.xmas.Xmas;
import com.cm.gfarm.api.zoo.model.xmas.info.XmasWishInfo;
import com.cm.gfarm.api.zoo.model.xmas.wishes.XmasWish;
import com.cm.gfarm.api.zooview.ResourceAnchor;
import com.cm.gfarm.api.zooview.impl.flying.FlyingObjectClips;
import com.cm.gfarm.api.zooview.impl.xmas.XmasWishViewAdapter;

import lorvario.common.gdx.api.spine.SpineClipPlayer;
import lorvario.common.gdx.api.spine.SpineClipRenderer;
import lorvario.common.gdx.api.unitview.model.UnitView;
import lorvario.common.gdx.api.unitview.model.UnitViewAdapter;
import lorvario.context.annotations.Bean;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodEvents;
import lorvario.util.lang.event.PayloadEvent;

@Bean
public class XmasResourceAnimation extends ResourceHolderAnimation {

    /**
     * The binding delivers zoo events of any type to this method, which is why the switch filters
     * them.
     */
    @BindMethodEvents({
            @Bind("zoo.eventManager")
    })
    public void onZooEvent(PayloadEvent event) {
        ZooEventType eventType = event.getType();
        switch (eventType) {
            case xmasWishesPurchase: {
                Xmas xmas = event.getPayload();
                // Without a current stage no purchase animation is made, because the purchased
                // count comes from the stage info.
                if (xmas.stage != null) {
                    int count = xmas.stage.stageInfo.purchasedWishCount;
                    ResourceAnchor anchor = resourceAnchorManager.popResourceAnchor();
                    // This anchor is drawn beneath other content and starts after a 0.05 delay.
                    anchor.underneath = true;
                    anchor.delay = 0.05f;

                    ResourceModifiedViewModel modifiedViewModel = model.obtainModelForResourceAnimation(anchor);

                    // The shown wish kind is picked by a random index from the zoo's randomizer,
                    // not taken from the purchase.
                    int index = model.getModel().getZoo().getRandomizer().randomInt(xmas.wishes.xmasWishesInfos.size());
                    XmasWishInfo xmasWishInfo = xmas.wishes.xmasWishesInfos.getByIndex(index);

                    FlyingObjectClips clips = model.zooViewApi.getFlyingObjectClips(xmasWishInfo);

                    SpineClipRenderer clipRenderer = model.zooViewApi.spineApi.getSpineRenderer();
                    clipRenderer.clipSet = clips.clipSet;

                    Zoo zoo = model.getModel().getZoo();
                    SpineClipPlayer clipPlayer = clipRenderer.player;
                    // Loops the clip set's first clip, starting from the current zoo time.
                    clipPlayer.loop(zoo.time, clips.clipSet.getFirstClip());
                    clipRenderer.postTransform.setToScale(xmasWishInfo.scaleZoo);

                    // The wish info id doubles as the spine skin name.
                    clipRenderer.spinePlayer.state.setSkin(xmasWishInfo.getId());

                    modifiedViewModel.rawRenderer = clipRenderer;

                    // Flies 1.35 times as fast as getSpeed(1).
                    modifiedViewModel.speed = getSpeed(1) * 1.35f;
                    // Example: 3 purchased wishes of a kind worth 10 points give an amount of 30.
                    int amount = count * xmasWishInfo.wishPoints;

                    // If randomFloat(1000) yields values from 0 to 1000, the curvature x falls in
                    // -500..500 and y in -1200..-200.
                    startAnimation(modifiedViewModel, amount, anchor).setCustomCurvature(
                            getModel().getModel().getZoo().getRandomizer().randomFloat(1000.0F) - 500,
                            -200 - getModel().getModel().getZoo().getRandomizer().randomFloat(1000.0F));
                }
                break;
            }
            case xmasWishCollected: {
                XmasWish xmasWish = event.getPayload();
                Obj obj = xmasWish.get(Obj.class);
                // The flight starts at the centre of the wish object's bounds, converted from
                // model coordinates.
                ResourceAnchor anchor = resourceAnchorManager.obtainResourceAnchorFromModelPos(obj.bounds.getCenterX(), obj.bounds.getCenterY());
                
                ResourceModifiedViewModel modifiedViewModel = model.obtainModelForResourceAnimation(anchor);

                // Scans the wish unit's view adapters for the first XmasWishViewAdapter; if there
                // is no view or no such adapter, no animation is started.
                UnitView unitView = model.getModel().unitViewManager.findView(xmasWish.getUnit());
                XmasWishViewAdapter wishAdapter = null;
                
                if (unitView != null){
                    for (UnitViewAdapter adapter : unitView.adapters){
                        if (adapter instanceof XmasWishViewAdapter){
                            wishAdapter = (XmasWishViewAdapter) adapter;
                            break;
                        }
                    }
                }
                
                if (wishAdapter != null){
                    FlyingObjectClips clips = model.zooViewApi.getFlyingObjectClips(xmasWish.info);
                    
                    SpineClipRenderer clipRenderer = model.zooViewApi.spineApi.getSpineRenderer();
                    clipRenderer.clipSet = clips.clipSet;

                    Zoo zoo = model.getModel().getZoo();
                    SpineClipPlayer clipPlayer = clipRenderer.player;
                    clipPlayer.loop(zoo.time, clips.clipSet.getFirstClip());
                    clipRenderer.postTransform.setToScale(xmasWish.info.scaleZoo);

                    clipRenderer.spinePlayer.state.setSkin(xmasWish.info.getId());
                    // A negative x scale on the wish's own renderer means it is drawn mirrored, so
                    // the flying copy is flipped to match.
                    boolean flip = wishAdapter.clipRenderer.postTransform.getScaleX() < 0;
                    if (flip) {
                        clipRenderer.flipHorizontal();
                    }
                    
                    modifiedViewModel.rawRenderer = clipRenderer;
                    
                    // A collected wish adds its info's wishPoints, for example 10 for a 10-point
                    // wish.
                    startAnimation(modifiedViewModel, xmasWish.info.wishPoints, anchor);
                    
                }
                
            }
        }
    }
}
