/*
 * Picks the Spine clip for a movable pet unit. The unit's ObjInfo is looked up once and cached
 * until unbind. The facing direction then chooses the front or back clip set, and the moving flag
 * chooses walk over idle.
 */
package com.cm.gfarm.api.zooview.impl.witch;

import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.api.zooview.impl.common.CharacterFaceType;
import com.cm.gfarm.api.zooview.impl.common.MovableClips;
import com.cm.gfarm.api.zooview.impl.common.MovableViewAdapter;

import lorvario.common.api.clip.model.AbstractClip;
import lorvario.common.gdx.api.spine.SpineClip;
import lorvario.common.gdx.api.unitview.model.UnitView;
import lorvario.util.math.Dir;

public class PetMovableViewAdapter extends MovableViewAdapter {
	
	private ObjInfo info;

	@Override
	protected AbstractClip getClip() {
		// Lazy cache; onUnbind clears it so that a rebound unit looks up its own info instead of
		// reusing the old one.
		if (info == null) {
			info = unit.find(Obj.class).info;
		}
		MovableClips clips = zooViewApi.getMovableClips(info);
		Dir dir = movable.dir.get();
		boolean moving = movable.moving.getBoolean();
		boolean faceFront = CharacterFaceType.isFront(dir);
		SpineClip idle = faceFront ? clips.idleFront : clips.idleBack;
		
		// For example, a front-facing pet that is not moving gets idleFront, and a back-facing
		// moving pet gets walkBack.
		return (moving ? (faceFront ? clips.walkFront : clips.walkBack) : idle);
	}
	
	@Override
	protected void onBind(UnitView model) {
		super.onBind(model);
	}
	
	@Override
	protected void onUnbind(UnitView model) {
		super.onUnbind(model);
		info = null;
	}
}
