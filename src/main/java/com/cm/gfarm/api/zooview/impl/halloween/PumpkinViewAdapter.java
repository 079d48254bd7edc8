/*
 * Drives a pumpkin unit's animation and the placement of its bubble. On bind it resolves the
 * pumpkin component, subscribes to the pumpkin's state and to unit events, then asks an attached
 * bubble adapter to resend its events. Unbind removes the listeners and clears the pumpkin before
 * the base unbind runs. The clip is chosen from facing, movement and state, and every state change
 * refreshes it.
 */
package com.cm.gfarm.api.zooview.impl.halloween;

import com.cm.gfarm.api.zoo.model.halloween.Pumpkin;
import com.cm.gfarm.api.zoo.model.halloween.PumpkinState;
import com.cm.gfarm.api.zooview.impl.bubble.BubbleUnitEvent;
import com.cm.gfarm.api.zooview.impl.common.BubbleViewAdapter;
import com.cm.gfarm.api.zooview.impl.common.CharacterFaceType;
import com.cm.gfarm.api.zooview.impl.common.MovableViewAdapter;

import lorvario.common.api.clip.model.AbstractClip;
import lorvario.common.api.unit.AbstractUnitEvent;
import lorvario.common.api.unit.Unit;
import lorvario.common.api.unit.UnitEventListener;
import lorvario.common.gdx.api.unitview.model.UnitView;
import lorvario.common.gdx.util.GdxAffineTransform;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.math.Dir;

public class PumpkinViewAdapter extends MovableViewAdapter implements UnitEventListener, HolderListener<PumpkinState> {

    Pumpkin pumpkin;

    @Override
    protected void onBind(UnitView model) {
        // unit and pumpkin are assigned before super.onBind, so both are set while the base bind
        // runs.
        unit = model.getModel();
        pumpkin = unit.get(Pumpkin.class);

        super.onBind(model);

        pumpkin.state.addListener(this, true);
        unit.addEventListener(this);

        // Events are resent only after addEventListener, so the bubble events reach this adapter's
        // handler.
        BubbleViewAdapter bva = model.findAdapter(BubbleViewAdapter.class);
        if (bva != null) {
            bva.resendEvents();
        }
    }

    @Override
    protected void onUnbind(UnitView model) {
        unit.removeEventListener(this);
        pumpkin.state.removeListener(this);
        pumpkin = null;
        super.onUnbind(model);
    }

    @Override
    protected AbstractClip getClip() {
        // The movable clip set is loaded on the first request and reused afterwards.
        if (clips == null) {
            clips = zooViewApi.getMovableClips(pumpkin.info);
        }
        AbstractClip clip;
        Dir dir = movable.dir.get();
        boolean moving = movable.moving.getBoolean();

        // Later choices override earlier ones: idle, then walk when moving, then the action clip
        // in the action state. For example, a moving pumpkin facing back in the action state plays
        // clips.front's clip for pumpkin.action, not walksBack.
        boolean front = CharacterFaceType.isFront(dir);
        if (front) {
            clip = clips.idlesFront.get(0);
        } else {
            clip = clips.idlesBack.get(0);

        }
        if (moving) {
            if (front) {
                clip = clips.walksFront.get(0);
            } else {
                clip = clips.walksBack.get(0);
            }

        }
        PumpkinState state = pumpkin.state.get();
        if (state == PumpkinState.action) {
            clip = clips.front.getClip(pumpkin.action);
        }

        return clip;
    }

    // special handling for buble movement
    @Override
    public void unitEvent(Unit unit, AbstractUnitEvent event) {
        if (event instanceof BubbleUnitEvent) {
            BubbleUnitEvent bubbleUnitEvent = (BubbleUnitEvent) event;
            // The bubble is centred on the unit and then shifted by the pumpkin info's bubble
            // offsets.
            GdxAffineTransform tx = zooView.centerRenderer(bubbleUnitEvent.bubble.spineRenderer, unit);
            tx.translate(pumpkin.info.bubbleOffsetX, pumpkin.info.bubbleOffsetY);
        }
    }

    @Override
    public void beforeSet(HolderView<PumpkinState> holder, PumpkinState newValue, PumpkinState oldValue) {
    }

    @Override
    public void afterSet(HolderView<PumpkinState> holder, PumpkinState newValue, PumpkinState oldValue) {
        updateClip();
    }
}
