/*
 * Plain holder of the Spine clips for one object info and skin: front and back clip sets, plus
 * idle, walk and act clip lists for each facing, with no behaviour of its own.
 */
package com.cm.gfarm.api.zooview.impl.common;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;

import lorvario.common.gdx.api.spine.SpineClip;
import lorvario.common.gdx.api.spine.SpineClipSet;

public class MovableClips {
    public ObjInfo info;
    public String skin;

    public SpineClipSet front;
    public SpineClipSet back;

    /**
     * The lists are final with initial capacity 2, so only their contents can change.
     */
    public final Array<SpineClip> idlesFront = new Array<SpineClip>(2);
    public final Array<SpineClip> idlesBack = new Array<SpineClip>(2);

    public final Array<SpineClip> walksFront = new Array<SpineClip>(2);
    public final Array<SpineClip> walksBack = new Array<SpineClip>(2);

    public final Array<SpineClip> actsFront = new Array<SpineClip>(2);
    public final Array<SpineClip> actsBack = new Array<SpineClip>(2);
}
