/*
 * Lab configuration: experience tables, duration and speedup tuning, a repair price, colours, and
 * timings for the species scroll animation.
 */
package com.cm.gfarm.api.zoo.model.lab;

import com.badlogic.gdx.graphics.Color;
import com.cm.gfarm.api.player.model.ResourceType;

import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.value.SecuredIntArray;

public class LabInfo extends AbstractEntity {
    public String laborantId;
    public SecuredIntArray xpExperimentStart;
    /**
     * Read by species rarity when an experiment result is viewed.
     */
    public SecuredIntArray xpExperimentComplete;
    public float experimentDurationMultiplier;
    public float minExperimentDurationAfterMovieSpeedup;
    public String[] disabledAmazingSpeciesIds;
    public long dailyMovieSpeedUpResetDelay;
    public ResourceType repairPriceType;
    public int repairPriceAmount;
    public Color[] speciesBackgroudColors;
    public float speedUpResultSelectionTimeLeftThreshold;
    public float minTimeToStartCooldown;
    /**
     * Applied to completion XP when the species was not owned before, then rounded to an int.
     */
    public float xpNewSpeciesMultiplier;
    public String bubbleExperimentInProgress;
    public String bubbleExperimentFinished;
    public Color labSpeciesNoBreedBg;
    public Color labSpeciesNoBreedSpecie;
    public Color labSpeciesNoBreedRarity;
    public Color labSpeciesNoBreedRaritySpine;
    public Color labSpeciesNoBreedFrame;
    public float speciesScrollFadeDuration;
    public float speciesScrollMoveDuration;
    public float speciesScrollMoveDistance;
    public float speciesScrollAddRemoveDuration;
}
