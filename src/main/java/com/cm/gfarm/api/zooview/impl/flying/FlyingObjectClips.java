/*
 * Plain holder that groups a flying object's info with a Spine clip set and the idle, collapse and
 * fly clips.
 */
package com.cm.gfarm.api.zooview.impl.flying;

import com.cm.gfarm.api.zoo.model.common.flyingobjects.FlyingObjectInfo;

import lorvario.common.gdx.api.spine.SpineClip;
import lorvario.common.gdx.api.spine.SpineClipSet;

public class FlyingObjectClips {
	public FlyingObjectInfo info;
	public SpineClipSet clipSet;
	public SpineClip idle;
	public SpineClip collapse;
	public SpineClip fly;
}
