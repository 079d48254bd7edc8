/*
 * Plain data entity holding a seed's drop amount and energy-to-plant cost.
 */
package com.cm.gfarm.api.zoo.model.islands.seeds;

import lorvario.util.lang.AbstractIdEntity;

public class SeedsInfo extends AbstractIdEntity {
  
  public int dropAmount;
  
  public int energyToPlant;

}
