/*
 * Scene view for universal packs that picks one themed decoration group from the offer's scene
 * view name and the zoo's active events. It also picks the rewards panel class from the kinds of
 * reward the offer holds. onBind first hides all groups and resets the sticker to its default
 * look, then reveals one group. The Valentine and independence themes also start a looping spine
 * effect, which onUnbind stops.
 */
package com.cm.gfarm.ui.components.offers.universal;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.offers.Offer;
import com.cm.gfarm.api.zooview.impl.visitor.VisitorClips;
import com.cm.gfarm.ui.components.offers.AbstractOfferSceneView;
import com.cm.gfarm.ui.components.offers.common.OfferAbstractRewardsContainerView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.spine.SpineActor;
import lorvario.common.gdx.api.spine.SpineClipSet;
import lorvario.context.annotations.Autowired;

@Layout
public class UniversalPackSceneView extends AbstractOfferSceneView {

    /**
     * Animated effect used by the Valentine and independence themes.
     */
    @Autowired
    public SpineActor spineEffectActor;
    public Group marchGroup;
    public Group coverGroup;
    public Group hlwnGroup;
    public Group xmasGroup;
    public Group valentinesGroup;
    public Group independenceGroup;
    public Group easterGroup;

    @Override
    public void onBind(Offer model) {
        super.onBind(model);
        // Every group is hidden first so a rebind never leaves a previous theme showing.
        marchGroup.setVisible(false);
        coverGroup.setVisible(false);
        hlwnGroup.setVisible(false);
        xmasGroup.setVisible(false);
        valentinesGroup.setVisible(false);
        independenceGroup.setVisible(false);
        easterGroup.setVisible(false);
        sticker.stickerPin.setVisible(true);
        sticker.stickerBg.setVisible(true);
        sticker.stickerEasterBg.setVisible(false);
        Zoo zoo = model.offers.getZoo();
        // Themes are tried in a fixed order and the first match wins: a "halloweenPack" shown
        // while Christmas is active gets the Christmas group. Only the "marchPack" check ignores
        // events, and "default" or any unmatched name shows the cover group.
        if (!("default".equals(model.offerData.getSceneView()))) {
            if (("marchPack".equals(model.offerData.getSceneView()))) {
                marchGroup.setVisible(true);
            } else if (zoo.xmas.isActive() || "xmasPack".equals(model.offerData.getSceneView())) {
                xmasGroup.setVisible(true);
            } else if (zoo.halloween.isActive() || "halloweenPack".equals(model.offerData.getSceneView())) {
                hlwnGroup.setVisible(true);
            }else if (zoo.easter.isActive() || "easterPack".equals(model.offerData.getSceneView())) {
                // Easter swaps the regular sticker pin and background for the Easter background.
                sticker.stickerPin.setVisible(false);
                sticker.stickerBg.setVisible(false);
                sticker.stickerEasterBg.setVisible(true);
                easterGroup.setVisible(true);
            }   else if (zoo.valentine.isActive() || "valentinePack".equals(model.offerData.getSceneView())) {
                valentinesGroup.setVisible(true);
                VisitorClips visitorClips = zooViewApi.getVisitorClips("valentineCupig");
                spineEffectActor.setClipSet(visitorClips.clipSetFront);
                spineEffectActor.playAndLoop("talk", "idle");
            }  else if ("independencePack".equals(model.offerData.getSceneView())) {

                independenceGroup.setVisible(true);
                SpineClipSet clipSet = zooViewApi.getMiscSpineClipSet("misc-independenceEagle");
                spineEffectActor.setClipSet(clipSet);
                spineEffectActor.playAndLoop("idle-0", "idle");

            } else {
                coverGroup.setVisible(true);
            }
        } else {
            coverGroup.setVisible(true);
        }

    }

    @Override
    public void onUnbind(Offer model) {
        // Stopped every time, even when no theme started an effect.
        spineEffectActor.renderer.player.stop();
        super.onUnbind(model);
    }

    @Override
    protected Class<? extends OfferAbstractRewardsContainerView> getRewardsContentClass(Offer offer) {
        // Offers with no building rewards and no building skin get the resource-only panel.
        // Otherwise an empty resource list means decorations only, and both kinds mean the
        // combined panel.
        if (model.buildingRewards.isEmpty() && model.buildingSkinReward == null) {
            return UniversalPackResourceOnlyRewardsView.class;
        } else if (model.resourceRewards.isEmpty()) {
            return UniversalPackDecorationsOnlyRewardsView.class;
        } else {
            return UniversalPackResourceAndDecorationsRewardsView.class;
        }
    }

}
