/*
 * Player choices in the card game: free or paid shots and restarts.
 */
package com.cm.gfarm.api.zoo.model.events.pirate.cardgame;

public enum PlayerSelection {

    shotFree,
    shotPaid,
    restartFree,
    restartPaid,
    restartPaidShotFree,
    restartPaidShotPaid,
    restartFreeShotFree

}
