/*
 * Picks the pirate unit's clip from its movement and state, and positions speech bubbles over it.
 * Binding caches the Pirate component and subscribes to its state and to unit events. It then asks
 * any attached bubble adapter to resend its events, so an existing bubble passes through unitEvent
 * and gets placed. Unbinding removes both subscriptions before clearing the reference.
 */
package com.cm.gfarm.api.zooview.impl.pirate;

import com.cm.gfarm.api.zoo.model.events.pirate.Pirate;
import com.cm.gfarm.api.zoo.model.events.pirate.PirateState;
import com.cm.gfarm.api.zooview.impl.bubble.BubbleUnitEvent;
import com.cm.gfarm.api.zooview.impl.common.BubbleViewAdapter;
import com.cm.gfarm.api.zooview.impl.common.CharacterFaceType;
import com.cm.gfarm.api.zooview.impl.common.MovableClips;
import com.cm.gfarm.api.zooview.impl.common.MovableViewAdapter;

import lorvario.common.api.clip.model.AbstractClip;
import lorvario.common.api.unit.AbstractUnitEvent;
import lorvario.common.api.unit.Unit;
import lorvario.common.api.unit.UnitEventListener;
import lorvario.common.gdx.api.unitview.model.UnitView;
import lorvario.util.math.Dir;

public class PirateViewAdapter extends MovableViewAdapter implements UnitEventListener {

	Pirate pirate;
	
	@Override
	protected void onBind(UnitView view) {
		unit = view.getModel();
		pirate = unit.get(Pirate.class);

		super.onBind(view);
		
		pirate.state.addListener(updateClipListener, true);
		unit.addEventListener(this);
		BubbleViewAdapter bubbleAdapter = view.findAdapter(BubbleViewAdapter.class);
		if (bubbleAdapter != null) {
			bubbleAdapter.resendEvents();
		}
	}	
	
	@Override
	protected void onUnbind(UnitView view) {
		unit.removeEventListener(this);
		pirate.state.removeListener(updateClipListener);
		pirate = null;
		
		super.onUnbind(view);
	}
	
	@Override
	protected AbstractClip getClip() {
		// Clips load lazily from the pirate's info on the first call and are reused afterwards.
		if (clips == null) {
			clips = zooViewApi.getMovableClips(pirate.info);
		}
		
		Dir dir = movable.dir.get();
		boolean moving = movable.moving.getBoolean();
		boolean front = CharacterFaceType.isFront(dir);
		AbstractClip clip;
		
		clip = (front ? clips.idlesFront : clips.idlesBack).get(0);
		
		if (moving) {
			clip = (front ? clips.walksFront : clips.walksBack).get(0);
		} 
		// The action state overrides both idle and walking, and takes its clip from the front set
		// keyed by pirate.action, whatever the facing.
		if (pirate.state.get() == PirateState.action) {
			clip = clips.front.getClip(pirate.action);
		}
		return clip;
	}
	
	@Override
	public void unitEvent(Unit unit, AbstractUnitEvent event) {
		if (event instanceof BubbleUnitEvent) {
			BubbleUnitEvent bubbleEvent = (BubbleUnitEvent)event;
			// Centres the bubble's renderer on this unit, then shifts it by the per-pirate offsets
			// from info.
			zooView.centerRenderer(bubbleEvent.bubble.spineRenderer, unit)
				.translate(pirate.info.bubbleOffsetX, pirate.info.bubbleOffsetY);
		}
	}
}
