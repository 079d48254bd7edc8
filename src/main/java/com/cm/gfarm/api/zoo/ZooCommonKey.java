/*
 * Keys for common localized messages; ZooApi passes their names as keys under the "common" prefix.
 */
package com.cm.gfarm.api.zoo;

public enum ZooCommonKey {
    comingSoon,
    habitatIsFull,
    shellWateredByFriend,
    speciesAlreadyExists,
    unlockAtLevel,
    unlockAtStatus,
    unlockWhenOpen,
    unlockWithSpecies,
    // lab
    labClosedAnimal,
    labNotCompatible,
    labUpgrade,
    labNoAd,
    labExperimentSpeedUp,
    labExperimentNoVideo,
}
