/*
 * Holds the spine clip set for one butterfly, its info, and its collapse, fly and idle clips.
 */
package com.cm.gfarm.api.zooview.impl.butterfly;

import com.cm.gfarm.api.zoo.model.butterflies.ButterflyInfo;

import lorvario.common.gdx.api.spine.SpineClip;
import lorvario.common.gdx.api.spine.SpineClipSet;

public class ButterflyClips {
    public SpineClipSet clipSet;

    public ButterflyInfo info;

    public SpineClip collapse;
    public SpineClip fly;
    public SpineClip idle;

}
