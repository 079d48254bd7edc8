/*
 * Base for the universal pack reward panels. It adds a looping beaver animation unless an Easter
 * or Valentine event is active or the offer's scene view names one of those packs. The beaver uses
 * the XMAS skin when Christmas is active or the scene view is "xmasPack", otherwise BASE, and
 * unbinding stops the animation before the superclass unbind.
 */
package com.cm.gfarm.ui.components.offers.universal;

import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.offers.Offer;
import com.cm.gfarm.ui.components.offers.common.OfferAbstractRewardsContainerView;

import lorvario.common.gdx.api.spine.SpineActor;
import lorvario.common.gdx.api.spine.SpineClipSet;
import lorvario.context.annotations.Autowired;
import lorvario.util.math.RectFloat;

public abstract class UniversalPackAbstractRewardsView extends OfferAbstractRewardsContainerView {
    @Autowired
    public SpineActor visitorActor;

    @Override
    public void onBind(Offer model) {
        super.onBind(model);
        // The beaver is skipped if any of the four conditions holds, so an "xmasPack" shown during
        // Easter gets no beaver.
        if (!model.offers.getZoo().easter.isActive() && !"easterPack".equals(model.offerData.getSceneView())
                && !model.offers.getZoo().valentine.isActive() && !"valentinePack".equals(model.offerData.getSceneView())) {
            SpineClipSet actorClipSet = zooViewApi.getMiscSpineClipSet("misc-universalBeaver");
            visitorActor.setClipSet(actorClipSet);
            String skin = "BASE";
            if (model.offers.getZoo().xmas.isActive() || "xmasPack".equals(model.offerData.getSceneView())) {
                skin = "XMAS";
            }

            visitorActor.renderer.spineSkin = skin;
            visitorActor.playAndLoop("action", "idle");
        }
    }

    @Override
    public void onUnbind(Offer model) {
        // Stops the player whether or not onBind started an animation.
        visitorActor.renderer.player.stop();
        super.onUnbind(model);
    }

    @Override
    public RectFloat calculateSkinnedSpeciesPositionInHabitat(SpeciesInfo speciesInfo, float habitatX, float habitatY, float habitatWidth, float habitatHeight) {
        return null;
    }
}
