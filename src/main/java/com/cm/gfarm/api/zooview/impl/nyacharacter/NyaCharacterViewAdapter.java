/*
 * Chooses the animation clip for a character unit from its movement, facing and current action.
 * Binding fetches the unit's NyaCharacter component and subscribes the inherited clip-update
 * listener to its action property, so a changed action refreshes the clip. Unbinding removes that
 * listener before clearing the reference. Hit testing checks the unit's object footprint first and
 * uses the inherited test only on a miss.
 */
package com.cm.gfarm.api.zooview.impl.nyacharacter;

import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.nyacharacters.NyaCharacter;
import com.cm.gfarm.api.zooview.impl.common.CharacterFaceType;
import com.cm.gfarm.api.zooview.impl.common.MovableViewAdapter;

import lorvario.common.api.clip.model.AbstractClip;
import lorvario.common.gdx.api.unitview.model.UnitView;
import lorvario.util.math.Dir;
import lorvario.util.math.PointFloat;

public class NyaCharacterViewAdapter extends MovableViewAdapter {

	NyaCharacter character;

	@Override
	protected void onBind(UnitView view) {
		unit = view.getModel();
		character = unit.get(NyaCharacter.class);
		
		super.onBind(view);
		character.action.addListener(updateClipListener);
	}
	
	@Override
	protected void onUnbind(UnitView view) {
		character.action.removeListener(updateClipListener);
		character = null;
		super.onUnbind(view);
	}
	
	@Override
	public boolean hitTest(PointFloat point, PointFloat bottomLeft, PointFloat topRight) {
		boolean hit = zooView.hitTestObj(bottomLeft, topRight, unit.get(Obj.class));
		if (!hit) {
			hit = super.hitTest(point, bottomLeft, topRight);
		}
		return hit;
	}
	
	@Override
	protected AbstractClip getClip() {
		// Clips are looked up by the character's info id on every call rather than cached.
		NyaCharacterClips characterClips = zooViewApi.getNyaCharacterClips(character.info.id);
		Dir dir = movable.dir.get();
		boolean moving = movable.moving.getBoolean();
		boolean front = CharacterFaceType.isFront(dir);
		AbstractClip clip;
		
		// Idle is the fallback and walking replaces it whenever the character is moving. Only a
		// stationary character with an action other than -1 gets the action clip at that index,
		// e.g. action 2 facing back picks actsBack.get(2).
		clip = (front ? characterClips.idlesFront : characterClips.idlesBack).get(0);
		
		if (moving) {
			clip = (front ? characterClips.walksFront : characterClips.walksBack).get(0);
		} else {
			int act = character.action.getInt();
			if (act != -1) {
				clip = (front ? characterClips.actsFront : characterClips.actsBack).get(act);
			}
		}
		
		return clip;
	}
}
