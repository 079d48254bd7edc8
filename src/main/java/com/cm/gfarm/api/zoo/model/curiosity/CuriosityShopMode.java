/*
 * A two-value switch between showing curiosities and showing fragments.
 */
package com.cm.gfarm.api.zoo.model.curiosity;

public enum CuriosityShopMode {
    curiosities,
    fragments,
}
