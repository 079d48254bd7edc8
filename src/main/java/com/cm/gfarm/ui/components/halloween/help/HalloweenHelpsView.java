/*
 * Help panel for the Halloween event. On bind it fills the autowired spine actors with looping
 * animations: monster fly clips, a misc hand clip, and two building clips, one with a skin. Each
 * helper looks up a clip set through ZooViewApi by id and loops one clip on the given actor. The
 * shine3 group is given an endless rotation.
 */
package com.cm.gfarm.ui.components.halloween.help;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.cm.gfarm.api.zoo.model.halloween.Halloween;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.api.zooview.impl.flying.FlyingObjectClips;
import com.cm.gfarm.ui.components.common.ClosableView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.spine.SpineActor;
import lorvario.common.gdx.api.spine.SpineClip;
import lorvario.common.gdx.api.spine.SpineClipPlayer;
import lorvario.common.gdx.api.spine.SpineClipSet;
import lorvario.context.annotations.Autowired;

@Layout
public class HalloweenHelpsView extends ClosableView<Halloween> {

	@Autowired
	public SpineActor spineEffectActor1;
	@Autowired
	public SpineActor spineEffectActor2;
	@Autowired
	public SpineActor spineEffectActor3;
	@Autowired
	public SpineActor spineEffectActor4;	
	@Autowired
	public SpineActor spineEffectActor5;	
	@Autowired
	public SpineActor spineEffectActor6;
	
	@Autowired
	public ZooViewApi zooViewApi;

	public Group shine3 = new Group();
	
	@Override
	protected void onBind(Halloween model) {
		super.onBind(model);
		setMonster(spineEffectActor6, "monster-ghost");
		setMonster(spineEffectActor5, "monster-witch");
		setMonster(spineEffectActor4, "monster-bat");
		
		setMisc(spineEffectActor1, "misc-coreloopHand","idleTab");
		setMonster(spineEffectActor4, "monster-bat");
		
		setBuilding(spineEffectActor2, "bus", null, "HALLOWEEN");
		
		setBuilding(spineEffectActor3, "halloween2Portal", null, null);
		
		// One full turn every 9 seconds, repeated forever; a new action is added on each bind.
		shine3.addAction(Actions.forever(Actions.rotateBy(360, 9)));		
	}

	/**
	 * Loops the set's first clip when clipId is null, otherwise the named clip. A non-null skin is
	 * then set on the player's animation state, for example HALLOWEEN for the bus. The cast
	 * assumes the renderer's player is a SpineClipPlayer.
	 */
	void setBuilding(SpineActor spineEffectActor, String id, String clipId, String skin) {
		SpineClipSet clips = zooViewApi.spineCacheBuildings.get(id);
		spineEffectActor.loop(clipId == null ? clips.getClip(0) : clips.getClip(clipId));		
		if (skin != null) {
			((SpineClipPlayer) spineEffectActor.renderer.player).state.setSkin(skin);
		}
	}

	/**
	 * Monsters loop the fly clip from their flying clip set.
	 */
	void setMonster(SpineActor spineActor, String id) {
		FlyingObjectClips clips = zooViewApi.getHalloweenMonsterClips(id);
		spineActor.loop(clips.fly);
	}

	/**
	 * Misc clips are found by set id and then by clip name, for example idleTab from
	 * misc-coreloopHand.
	 */
	void setMisc(SpineActor spineActor, String id, String clipId) {
		SpineClipSet clips = zooViewApi.getMiscSpineClipSet(id);
		SpineClip clip = clips.getClip(clipId);
		spineActor.loop(clip);
	}

}
