/*
 * Chooses Spine clips for a pet's unit view and positions speech bubbles above the pet. getClip
 * lazily resolves the object's info and the clip set, then picks a front or back clip by facing
 * and a walk or idle clip by movement. Binding registers this adapter for unit events and asks any
 * bubble adapter to resend its events. As a result, unitEvent places bubbles that existed before
 * binding.
 */
package com.cm.gfarm.ui.components.pets;

import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.api.zooview.impl.bubble.BubbleUnitEvent;
import com.cm.gfarm.api.zooview.impl.common.BubbleViewAdapter;
import com.cm.gfarm.api.zooview.impl.common.CharacterFaceType;
import com.cm.gfarm.api.zooview.impl.common.MovableViewAdapter;

import lorvario.common.api.clip.model.AbstractClip;
import lorvario.common.api.unit.impl.AbstractUnitEvent;
import lorvario.common.api.unit.model.Unit;
import lorvario.common.api.unit.model.UnitEventListener;
import lorvario.common.gdx.api.spine.SpineClip;
import lorvario.common.gdx.api.unitview.model.UnitView;
import lorvario.common.gdx.util.GdxAffineTransform;
import lorvario.util.math.Dir;
import lorvario.util.math.RectFloat;

public class PetMovableViewAdapter extends MovableViewAdapter implements UnitEventListener {

    private ObjInfo info;

    @Override
    protected AbstractClip getClip() {
        // info is cached until unbind, and clips stay cached once loaded.
        if(info == null) {
            info = unit.find(Obj.class).info;
        }
        if (clips == null) {
            clips = zooViewApi.getMovableClips(info);
        }
        Dir dir = movable.dir.get();
        boolean moving = movable.moving.getBoolean();

        boolean front = CharacterFaceType.isFront(dir);

        // idle
        SpineClip idleClip = null;
        // Only the first clip of each list is used, so each list must be non-empty.
        idleClip = front ? clips.idlesFront.get(0) : clips.idlesBack.get(0);

        // walk
        if (moving) {
            return front ? clips.walksFront.get(0) : clips.walksBack.get(0);
        }

        // idle
        return idleClip;
    }

    @Override
    public String getSkinId() {
        // clips is filled only by getClip, so this must not be called before a clip has been
        // requested.
        return clips.skin;
    }
    
    @Override
    protected void onBind(UnitView unitView) {
        super.onBind(unitView);
        unitView.getModel().addEventListener(this);
        
        BubbleViewAdapter adapter = unitView.findAdapter(BubbleViewAdapter.class);
        if (adapter != null) {
            adapter.resendEvents();
        }
    }

    @Override
    protected void onUnbind(UnitView unitView) {
        unitView.getModel().removeEventListener(this);
        super.onUnbind(unitView);
        // Resets info so the next bind resolves it again from the new unit's Obj.
        info = null;
    }

	@Override
	public void unitEvent(Unit unit, AbstractUnitEvent event) {
	    if (event instanceof BubbleUnitEvent) {
            BubbleUnitEvent bEvent = (BubbleUnitEvent) event;
            Obj obj = unit.find(Obj.class);
            if (obj != null) {
                RectFloat bb = zooViewApi.getBoundingBox(obj.info, 1, false);
                GdxAffineTransform m = bEvent.bubble.spineRenderer.preTransform;
                // The transform is reset before translating so repeated bubble events do not add
                // up their offsets.
                m.setToIdentity();
                // place the bubble relative to the top of the model's bounding box
                m.translate(25 + 3, bb.h * obj.info.scaleZoo - 70 + 4);
            }
        }
	}
}
