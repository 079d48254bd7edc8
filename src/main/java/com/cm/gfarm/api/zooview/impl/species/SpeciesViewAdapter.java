/*
 * Binds the base species behaviour to an adult Species component and the regular clip set. It also
 * raises bubbles above the creature: on every bubble event, the bubble's pre-transform is reset
 * and then shifted up by the species' bounding-box height times its current scale.
 */
package com.cm.gfarm.api.zooview.impl.species;

import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.habitats.Species;
import com.cm.gfarm.api.zooview.SpeciesClipSet;
import com.cm.gfarm.api.zooview.impl.bubble.BubbleUnitEvent;

import lorvario.common.api.unit.AbstractUnitEvent;
import lorvario.common.api.unit.Unit;
import lorvario.common.gdx.util.GdxAffineTransform;
import lorvario.util.math.RectFloat;

public class SpeciesViewAdapter extends AbstractSpeciesViewAdapter {
    @Override
    public SpeciesClipSet getSpeciesClips(SpeciesInfo info) {
        return zooViewApi.getSpeciesClips(info);
    }

    @Override
    public Species getSpeciesComponent() {
        return unit.get(Species.class);
    }

    // ---------------------------------------------------
    // Event handlers
    // ---------------------------------------------------

    @Override
    public void unitEvent(Unit unit, AbstractUnitEvent event) {
        if (event instanceof BubbleUnitEvent) {
            BubbleUnitEvent be = (BubbleUnitEvent) event;
            Species species = unit.find(Species.class);
            if (species != null) {
                // The box is measured at scale 1 and multiplied by the live scale below; for
                // example, h 40 and scale 1.5 give an offset of 60.
                RectFloat boundingBox = zooViewApi.getBoundingBox(species.librarySpecies.info, 1, null, false);
                GdxAffineTransform preTransform = be.bubble.spineRenderer.preTransform;
                // Reset to identity first so that repeated events do not stack their offsets.
                preTransform.setToIdentity();
                preTransform.translate(0, boundingBox.h * species.scale.getFloat());
            }
        }
    }

}
