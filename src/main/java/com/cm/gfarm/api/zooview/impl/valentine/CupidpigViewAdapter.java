/*
 * Drives the animation of a festive event NPC unit. On bind it looks up the unit's FestiveEventNpc
 * component, listens to that component's state holder and to the unit's events, and asks any
 * bubble adapter to send its events again. getClip chooses an idle or walk clip by facing and
 * movement; while the NPC is in the action state, the NPC's action clip from the front set is used
 * instead. Every state change re-runs updateClip, and each bubble is centred on the unit and
 * shifted by the NPC info's bubble offsets.
 */
package com.cm.gfarm.api.zooview.impl.valentine;

import com.cm.gfarm.api.zoo.model.events.festive.npc.FestiveEventNpc;
import com.cm.gfarm.api.zoo.model.events.festive.npc.FestiveEventNpcState;
import com.cm.gfarm.api.zooview.impl.bubble.BubbleUnitEvent;
import com.cm.gfarm.api.zooview.impl.common.BubbleViewAdapter;
import com.cm.gfarm.api.zooview.impl.common.CharacterFaceType;
import com.cm.gfarm.api.zooview.impl.common.MovableViewAdapter;

import lorvario.common.api.clip.model.AbstractClip;
import lorvario.common.api.unit.AbstractUnitEvent;
import lorvario.common.api.unit.Unit;
import lorvario.common.api.unit.UnitEventListener;
import lorvario.common.gdx.api.unitview.model.UnitView;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.math.Dir;

public class CupidpigViewAdapter extends MovableViewAdapter implements UnitEventListener, HolderListener<FestiveEventNpcState> {

    FestiveEventNpc cupidpig;

    @Override
    protected void onBind(UnitView view) {
        // unit and cupidpig are assigned before super.onBind, so they already hold values while
        // the superclass binds.
        unit = view.getModel();
        cupidpig = unit.get(FestiveEventNpc.class);

        super.onBind(view);

        cupidpig.state.addListener(this, true);

        unit.addEventListener(this);
        // Resending bubble events routes a bubble that was raised earlier through unitEvent, so it
        // is positioned as well.
        BubbleViewAdapter bubbleViewAdapter = view.findAdapter(BubbleViewAdapter.class);
        if (bubbleViewAdapter != null)
            bubbleViewAdapter.resendEvents();
    }

    @Override
    protected void onUnbind(UnitView view) {
        // Teardown runs in reverse order: both listeners are removed, then the NPC reference is
        // cleared, and only then does the superclass unbind.
        unit.removeEventListener(this);
        cupidpig.state.removeListener(this);
        cupidpig = null;
        super.onUnbind(view);
    }

    @Override
    protected AbstractClip getClip() {
        // The clip set is fetched once, on first use, and then cached in the inherited clips field
        // for later calls.
        if (clips == null) {
            clips = zooViewApi.getMovableClips(cupidpig.info);
        }

        Dir dir = movable.dir.get();
        boolean moving = movable.moving.getBoolean();
        boolean front = CharacterFaceType.isFront(dir);

        // Only the first clip of each idle or walk list is used, so every list needs at least one
        // entry.
        AbstractClip idleClip = (front ? clips.idlesFront : clips.idlesBack).get(0);
        AbstractClip resultClip = moving ? (front ? clips.walksFront : clips.walksBack).get(0) : idleClip;

        // The action state overrides movement and facing, and the clip is always taken from the
        // front set.
        if( cupidpig.state.get() == FestiveEventNpcState.action) {
            resultClip = clips.front.getClip(cupidpig.action);
        }

        return resultClip;
    }

    @Override
    public void unitEvent(Unit unit, AbstractUnitEvent event) {
        if (event instanceof BubbleUnitEvent) {
            BubbleUnitEvent e = (BubbleUnitEvent) event;

            zooView.centerRenderer(e.bubble.spineRenderer, unit)
                .translate(cupidpig.info.bubbleOffsetX, cupidpig.info.bubbleOffsetY);
        }
    }

    @Override
    public void beforeSet(HolderView<FestiveEventNpcState> holderView, FestiveEventNpcState newValue,
                          FestiveEventNpcState oldValue) {
    }

    @Override
    public void afterSet(HolderView<FestiveEventNpcState> holderView, FestiveEventNpcState newValue,
                         FestiveEventNpcState oldValue) {
        // Any state transition, in either direction, makes the adapter choose its clip again.
        updateClip();
    }
}
