/*
 * Groups a VIP visitor's happy, sad and idle clips with their clip set and visitor info.
 */
package com.cm.gfarm.api.zooview.impl.animator;

import com.cm.gfarm.api.visitor.model.info.VisitorInfo;

import lorvario.common.gdx.api.spine.SpineClip;
import lorvario.common.gdx.api.spine.SpineClipSet;

public class VipVisitorClips {
    public SpineClipSet clipSet;
    public SpineClip happy;
    public SpineClip sad;
    public SpineClip idle0;
    public VisitorInfo info;
}
