package com.cm.gfarm.api.zoo.model.xmas.wishes;

import com.cm.gfarm.api.zoo.model.xmas.info.XmasWishInfo;

import lorvario.util.lang.GenericBean;

/**
 * Represents collected wishes of one type.
 */
public class XmasCollectedWishes extends GenericBean {

    /**
     * How many wishes of {@link #wishInfo} has been collected.
     * The same wishes are folds to 1 instance of this class (one instance per wish type).
     */
    public int amount;

    /**
     * Type of wish. Use {@link #wishInfo}.{@link XmasWishInfo#wishPoints} to know how much wish points the wish represents.
     */
    public XmasWishInfo wishInfo;
}
