/*
 * Lists the mini game kinds; guidance is the only one defined.
 */
package com.cm.gfarm.api.zoo.model.minigames;

public enum MiniGameType {

    guidance,

    ;
}
