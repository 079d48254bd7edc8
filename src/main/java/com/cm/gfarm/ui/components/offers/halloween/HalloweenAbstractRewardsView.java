/*
 * Base for the Halloween offer reward panels. While an offer is bound, it shows a skeleton visitor
 * figure playing its idle animation, and it stops the player on unbind. It also places the bat
 * species inside its habitat by fixed proportions, returning null for any other species.
 */
package com.cm.gfarm.ui.components.offers.halloween;

import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.offers.Offer;
import com.cm.gfarm.api.zooview.impl.visitor.VisitorClips;
import com.cm.gfarm.ui.components.offers.common.OfferAbstractRewardsContainerView;

import lorvario.common.gdx.api.spine.SpineActor;
import lorvario.common.gdx.api.spine.SpineClipSet;
import lorvario.context.annotations.Autowired;
import lorvario.util.math.RectFloat;

public abstract class HalloweenAbstractRewardsView
        extends OfferAbstractRewardsContainerView {

    /**
     * The rectangle is static and shared, so each bat result is overwritten by the next bat call
     * from any instance; copy it before calling again.
     */
    public static final RectFloat tmp = new RectFloat();

    @Autowired
    public SpineActor visitorActor;

    @Override
    public void init() {
        super.init();
        // The front-facing clip set is looked up once at init and kept for every later bind.
        VisitorClips skeletonClips = zooViewApi.getVisitorClips("haloweenSkeleton");
        SpineClipSet actorClipSet = skeletonClips.clipSetFront;
        visitorActor.setClipSet(actorClipSet);
    }

    @Override
    public void onBind(Offer model) {
        super.onBind(model);
        visitorActor.playAndLoop("idle-0", "idle");
    }

    @Override
    public void onUnbind(Offer model) {
        visitorActor.renderer.player.stop();
        super.onUnbind(model);
    }

    @Override
    public RectFloat calculateSkinnedSpeciesPositionInHabitat(
            SpeciesInfo speciesInfo,
            float habitatX, float habitatY, float habitatWidth, float habitatHeight) {

        RectFloat rectFloat = null;
        if ("bat".equals(speciesInfo.id)) {
            // For a habitat at (0,0) of size 260x110, this gives x=100, y=20, width≈144.4,
            // height≈61.1.
            tmp.set(
                    habitatWidth / 2.6f + habitatX,
                    habitatHeight / 5.5f + habitatY,
                    habitatWidth / 1.8f,
                    habitatHeight / 1.8f
            );
            rectFloat = tmp;
        }
        return rectFloat;
    }
}
