/*
 * Renders a halloween monster as a flying object and refreshes its clip whenever the monster's
 * moving or moveFlip value changes. The monster whose info id equals the halloween info's
 * demonMonsterId uses demon clips and is not flipped. Every other monster uses the first clip of
 * its flying-object clip set, flipped horizontally.
 */
package com.cm.gfarm.api.zooview.impl.halloween;

import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.common.flyingobjects.FlyingObject;
import com.cm.gfarm.api.zoo.model.halloween.Halloween;
import com.cm.gfarm.api.zoo.model.halloween.monsters.HalloweenMonster;
import com.cm.gfarm.api.zooview.impl.flying.FlyingObjectClips;
import com.cm.gfarm.api.zooview.impl.flying.FlyingObjectViewAdapter;

import lorvario.common.api.unit.Unit;
import lorvario.common.gdx.api.spine.SpineClip;
import lorvario.common.gdx.api.unitview.model.UnitView;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MBoolean;

public class HalloweenMonsterViewAdapter extends FlyingObjectViewAdapter {

    public HalloweenMonster halloweenMonster;
    
    public HolderListener<MBoolean> movingListener = new HolderListener.Adapter<MBoolean>() {

        public void afterSet(HolderView<MBoolean> holder, MBoolean newValue, MBoolean oldValue) {  
            updateClip();
        }
        
    };

    @Override
    public void onBind(UnitView model) {
        Unit unit = model.getModel();
        // The monster is set and subscribed before super.onBind and cleared only after
        // super.onUnbind, so it is available through the whole base bind and unbind.
        halloweenMonster = unit.get(HalloweenMonster.class);

        halloweenMonster.moveFlip.addListener(movingListener);
        halloweenMonster.moving.addListener(movingListener);

        super.onBind(model);
    }
    
    @Override
    public void onUnbind(UnitView model) {
        super.onUnbind(model);
        
        halloweenMonster.moveFlip.removeListener(movingListener);
        halloweenMonster.moving.removeListener(movingListener);

        halloweenMonster = null;
    }
    
    @Override
    public boolean isFlying() {
        return true;
    }

    @Override
    public FlyingObject getFlyingObject() {
        return halloweenMonster;
    }

    @Override
    public SpineClip getClip() {
        SpineClip clip;
        //Demon monster ID start
        if (isDemonMonster()) {
            // Demon clips are built from the monster's own info combined with the species info for
            // the fixed "haloweenDemon" id.
            SpeciesInfo demonSpecieInfo = halloweenMonster.getZoo().speciesApi.getSpeciesInfo("haloweenDemon");
            FlyingObjectClips speciesClipSet = zooViewApi.getHalloweenDemonClips(halloweenMonster.info, demonSpecieInfo);
            clip = speciesClipSet.fly;
        } else {
            FlyingObjectClips clips = zooViewApi.getFlyingObjectClips(halloweenMonster.info);
            clip = clips.clipSet.getFirstClip();
        }
        //Demon monster ID end
        return clip;
    }

    private boolean isDemonMonster()
    {
        // The model of the monster's owning collection is cast to Halloween to reach the
        // configured demon id.
        return ((Halloween)halloweenMonster.halloweenMonsters.getModel()).halloweenInfo.demonMonsterId.equals(halloweenMonster.info.id);
    }

    @Override
    public void updateClip() {
        super.updateClip();
        // The flip is reapplied after the base update on each refresh, so non-demon monsters are
        // mirrored relative to the raw clip.
        if (!isDemonMonster()) {
            clipRenderer.postTransform.flipHorizontal();
        }
    }
}
