/*
 * Zoo size tiers, each carrying the minimum size at which it begins.
 */
package com.cm.gfarm.api.zoo.model.easter;

public enum EasterZooSize {
    S(0),
    M(7),
    L(21),
    XL(36);

    public final int minSize;

    EasterZooSize(int minSize) {
        this.minSize = minSize;
    }
}
