/*
 * Holds one level-up unlock entry; image is set to the unlocked game or dish id.
 */
package com.cm.gfarm.ui.components.levelup;

public class LevelUpUnlockItemModel {
    public String image;
}
