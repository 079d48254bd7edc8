package com.cm.gfarm.api.zoo.model.info;

/**
 * 
 *  Info describing generic Creature
 */
public abstract class CreatureInfo extends ObjInfo {

    public float velocity;

}
