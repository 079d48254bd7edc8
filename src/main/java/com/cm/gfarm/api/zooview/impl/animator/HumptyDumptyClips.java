/*
 * Holds the named spine clips for a Humpty Dumpty character, including idle, gate and talk
 * variants, alongside their clip set.
 */
package com.cm.gfarm.api.zooview.impl.animator;

import lorvario.common.gdx.api.spine.SpineClip;
import lorvario.common.gdx.api.spine.SpineClipSet;

public class HumptyDumptyClips {
    public SpineClip idle;
    public SpineClip idle_attention;
    public SpineClip idle_attention_0;
    public SpineClip gate_idle;
    public SpineClip gate_talk;
    public SpineClip talk;
    public SpineClipSet clipSet;
}
