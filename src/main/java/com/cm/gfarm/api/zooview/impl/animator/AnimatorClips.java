/*
 * Holds the animator's idle, talking, refuse and action spine clips together with their clip set.
 */
package com.cm.gfarm.api.zooview.impl.animator;

import lorvario.common.gdx.api.spine.SpineClip;
import lorvario.common.gdx.api.spine.SpineClipSet;

public class AnimatorClips {
    public SpineClip idle;
    public SpineClip talking;
    public SpineClip refuse;
    public SpineClip action;
    public SpineClipSet clipSet;
}
