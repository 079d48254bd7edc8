/*
 * An ObjView variant that, when binding a species to a Spine renderer, uses the clip set's shop
 * clip in place of the given clip whenever the set defines one, and otherwise keeps the given
 * clip.
 */
package com.cm.gfarm.ui.components.common;

import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zooview.SpeciesClipSet;

import lorvario.common.gdx.api.render.model.AbstractGdxRenderer;
import lorvario.common.gdx.api.spine.SpineClip;

public class ShopObjView extends ObjView {

    @Override
    protected AbstractGdxRenderer bindSpeciesToSpine(SpeciesInfo info, SpeciesClipSet clipSet, SpineClip clip, String skin) {
        return super.bindSpeciesToSpine(info, clipSet, clipSet.shopClip != null ? clipSet.shopClip : clip, skin);
    }

}
