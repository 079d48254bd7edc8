/*
 * Tom's tuning values: idle and animation delays, walk and run distance limits with run speed,
 * teleport split counts, planting scale timing, the fallback interaction type, and the limits of
 * the energy-lack video offer.
 */
package com.cm.gfarm.api.zoo.model.islands.tom;

import com.cm.gfarm.api.zoo.model.islands.islandobjs.IslandObjInteractionType;

import lorvario.util.lang.AbstractIdEntity;

public class TomInfo extends AbstractIdEntity {
  public String   npcId;

  public float    actionAnimationWeights[];
  public String   actionAnimationNames[];
  public float    actionAnimationSpeeds[];
  public float    animationDelayTime;
  public float    idleTime;
  public float    idle0AfterInteractProbability;
  public int      moveToMarinaPointerPos[];
  public int      moveToMarinaDistanceMax;
  /**
   * Paths up to distanceWalkMax are walked, those up to distanceRunMax are run, and longer ones
   * use a teleport-move.
   */
  public int      distanceWalkMax;
  public int      distanceRunMax;
  public float    runVelocity;
  public float    plantScaleDuration;
  public float    plantScaleDelay;
  public int      teleportPathBefore;
  public int      teleportPathAfter;
  public IslandObjInteractionType keyObjectInteractionType;
  
  public int energyLackHaveBoostersEnergyMax;
  public float energyLackTimeSinceAdHours;
  public float energyLackTimeSinceBoosterPurchaseHours;
  public int energyLackRewardMax;
}
