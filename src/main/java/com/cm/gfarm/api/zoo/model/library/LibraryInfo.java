/*
 * Identified info record holding the zooLevelRpRarityMultiplier integer array.
 */
package com.cm.gfarm.api.zoo.model.library;

import lorvario.util.lang.AbstractIdEntity;

public class LibraryInfo extends AbstractIdEntity {


    public int[] zooLevelRpRarityMultiplier;

}
