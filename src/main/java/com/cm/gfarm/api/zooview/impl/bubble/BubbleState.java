/*
 * States of a bubble's animation; none means no state clip is active.
 */
package com.cm.gfarm.api.zooview.impl.bubble;

public enum BubbleState {
    none,
    fadeIn,
    idle,
    attention,
    fadeOut
}
