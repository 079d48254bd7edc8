package com.cm.gfarm.api.zoo.model;

/**
 * The player's usual zoo, a friend's zoo being visited, or an island zoo.
 */
public enum ZooType {

    LOCAL // usual zoo
    , VISIT // friend visiting
    , ISLAND // zoo on a separate island

}
