/*
 * Animates the cat unit of the witch event. Binding reads the WitchCat part from the unit model,
 * runs the base movable binding, then attaches the inherited clip listener to the cat's state.
 * getClip picks the first idle or walk clip for the current facing and movement, and replaces it
 * with the first front act clip while the cat is activating a sanctuary.
 */
package com.cm.gfarm.api.zooview.impl.witch;

import com.cm.gfarm.api.zoo.model.events.witch.units.WitchCat;
import com.cm.gfarm.api.zoo.model.events.witch.units.WitchCatState;
import com.cm.gfarm.api.zooview.impl.common.CharacterFaceType;
import com.cm.gfarm.api.zooview.impl.common.MovableViewAdapter;

import lorvario.common.api.clip.model.AbstractClip;
import lorvario.common.gdx.api.unitview.model.UnitView;
import lorvario.util.math.Dir;

public class WitchCatViewAdapter extends MovableViewAdapter {

	WitchCat witch;

	// Bind -----------------------------------------------------------

	@Override
	protected void onBind(UnitView unitView) {
		// unit and witch are set before super.onBind; onUnbind and getClip rely on witch being
		// non-null.
		unit = unitView.getModel();
		witch = unit.get(WitchCat.class);

		super.onBind(unitView);

		witch.state.addListener(updateClipListener, true);
	}

	@Override
	protected void onUnbind(UnitView unitView) {
		witch.state.removeListener(updateClipListener);

		witch = null;

		super.onUnbind(unitView);
	}

	// Simple methods -----------------------------------------------------------

	@Override
	protected AbstractClip getClip() {
		// Movable clips are loaded lazily from the cat's info on first use and kept in the
		// inherited field.
		if (clips == null) {
			clips = zooViewApi.getMovableClips(witch.info);
		}

		Dir dir = movable.dir.get();
		boolean moving = movable.moving.getBoolean();
		// Facing decides between the front and back lists, and movement between walk and idle.
		boolean front = CharacterFaceType.isFront(dir);

		AbstractClip idleClip = (front ? clips.idlesFront : clips.idlesBack).get(0);
		AbstractClip clip = moving ? (front ? clips.walksFront : clips.walksBack).get(0) : idleClip;

		// The sanctuary clip always comes from the front acts, whatever the facing.
		if (witch.state.get() == WitchCatState.activatingSanctuary) {
			clip = clips.actsFront.get(0);
		}

		return clip;
	}
}
