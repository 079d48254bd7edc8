/*
 * Holds a Spine clip set together with its talking and idle clips.
 */
package com.cm.gfarm.api.zooview.impl.diver;

import lorvario.common.gdx.api.spine.SpineClip;
import lorvario.common.gdx.api.spine.SpineClipSet;

public class DiverVisitorClips {
	
	public SpineClipSet clipSet;
	public SpineClip talking;
	public SpineClip idle;
}
