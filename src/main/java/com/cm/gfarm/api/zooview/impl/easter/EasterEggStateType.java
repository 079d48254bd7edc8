/*
 * Lists the easter egg animation states; LENGTH caches the number of values to size the clip
 * tables.
 */
package com.cm.gfarm.api.zooview.impl.easter;

public enum EasterEggStateType {
    idle, walk, run, act, fadeIn, fadeOut;

    static final int LENGTH = values().length;
}
