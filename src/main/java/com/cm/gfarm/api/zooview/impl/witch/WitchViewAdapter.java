/*
 * Animates the witch unit and places its speech bubble. Binding reads the Witch part, runs the
 * base movable binding, then listens to the witch's state and to the unit's events. getClip picks
 * idle or walk by facing and movement, and in the action state uses the front clip named by
 * witch.action. Bubble events center the bubble renderer on the unit and shift it by the witch
 * info's offsets.
 */
package com.cm.gfarm.api.zooview.impl.witch;

import com.cm.gfarm.api.zoo.model.events.witch.units.Witch;
import com.cm.gfarm.api.zoo.model.events.witch.units.WitchState;
import com.cm.gfarm.api.zooview.impl.bubble.BubbleUnitEvent;
import com.cm.gfarm.api.zooview.impl.common.BubbleViewAdapter;
import com.cm.gfarm.api.zooview.impl.common.CharacterFaceType;
import com.cm.gfarm.api.zooview.impl.common.MovableViewAdapter;

import lorvario.common.api.clip.model.AbstractClip;
import lorvario.common.api.unit.AbstractUnitEvent;
import lorvario.common.api.unit.Unit;
import lorvario.common.api.unit.UnitEventListener;
import lorvario.common.gdx.api.unitview.model.UnitView;
import lorvario.util.math.Dir;

public class WitchViewAdapter extends MovableViewAdapter implements UnitEventListener {

	Witch witch;

	// Bind -----------------------------------------------------------

	@Override
	protected void onBind(UnitView unitView) {
		// unit and witch must be set before super.onBind; the listeners below depend on witch
		// being set.
		unit = unitView.getModel();
		witch = unit.get(Witch.class);

		super.onBind(unitView);

		witch.state.addListener(updateClipListener, true);
		unit.addEventListener(this);

		// An attached bubble adapter is asked to resend its events only after this adapter has
		// registered for unit events, so unitEvent can place bubbles already shown.
		final BubbleViewAdapter bubbleAdapter = unitView.findAdapter(BubbleViewAdapter.class);
		if (bubbleAdapter != null) {
			bubbleAdapter.resendEvents();
		}
	}

	@Override
	protected void onUnbind(UnitView unitView) {
		// Listeners are removed before witch is cleared, since removal reads witch.state.
		unit.removeEventListener(this);
		witch.state.removeListener(updateClipListener);

		witch = null;

		super.onUnbind(unitView);
	}

	// Simple methods -----------------------------------------------------------

	@Override
	protected AbstractClip getClip() {
		if (clips == null) {
			clips = zooViewApi.getMovableClips(witch.info);
		}

		Dir dir = movable.dir.get();
		boolean moving = movable.moving.getBoolean();
		boolean front = CharacterFaceType.isFront(dir);

		AbstractClip idleClip = (front ? clips.idlesFront : clips.idlesBack).get(0);
		AbstractClip clip = moving ? (front ? clips.walksFront : clips.walksBack).get(0) : idleClip;

		if (witch.state.get() == WitchState.action) {
			// The action clip is looked up by the witch's action id in the front clip set,
			// ignoring the current facing.
			AbstractClip actionClip = clips.front.getClip(witch.action);
			clip = actionClip;
		}

		return clip;
	}

	@Override
	public void unitEvent(Unit unit, AbstractUnitEvent event) {
		if (event instanceof BubbleUnitEvent) {
			BubbleUnitEvent bubbleUnitEvent = (BubbleUnitEvent) event;
			// The bubble renderer is first centered on the unit, then moved by bubbleOffsetX and
			// bubbleOffsetY from the witch info.
			zooView.centerRenderer(bubbleUnitEvent.bubble.spineRenderer, unit).translate(witch.info.bubbleOffsetX, witch.info.bubbleOffsetY);
		}
	}
}
