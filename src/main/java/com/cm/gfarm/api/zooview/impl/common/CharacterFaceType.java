/*
 * Splits facing directions into two faces: N or E count as back, every other direction as front.
 */
package com.cm.gfarm.api.zooview.impl.common;

import lorvario.util.math.Dir;

public enum CharacterFaceType {
    
    front,

    back;
    
    public static final int LENGTH = CharacterFaceType.values().length;

    public static CharacterFaceType valueOf(Dir dir) {
        return dir.is(Dir.N, Dir.E) ? back : front;
    }
    
    public static boolean isFront(Dir dir) {
        return valueOf(dir) == front;
    }
    
}
