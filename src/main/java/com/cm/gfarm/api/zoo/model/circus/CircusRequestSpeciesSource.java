/*
 * Where a circus request species comes from: a warehouse slot or a habitat.
 */
package com.cm.gfarm.api.zoo.model.circus;

public enum CircusRequestSpeciesSource {
    WAREHOUSE, HABITAT 
}
